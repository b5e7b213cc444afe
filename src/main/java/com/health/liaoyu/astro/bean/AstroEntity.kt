/*
 * Holds the data for drawing an astrology chart as a tree of mutable beans: radii and settings,
 * planet and house placements, zodiac cells, sectors, rectangles, aspects and marks. Every list
 * and nested object is nullable and starts as null, so readers must null-check each level.
 * Coordinates and sizes are Float fields that start at 0. The outer class implements ApiModel and
 * Serializable, as do most nested beans, but RadiusBean, ZodiacInfo, Sector and ChartRect and
 * their children implement neither.
 */
package com.health.liaoyu.astro.bean

import com.health.liaoyu.api.ApiModel
import java.io.Serializable

class AstroEntity : ApiModel, Serializable {
    /**
     * Radii and settings for the whole chart; null until filled.
     */
    var radius: RadiusBean? = null

    var planets: ArrayList<Planet>? = null

    /**
     * Same Planet type as planets; the two lists are set independently, so nothing here keeps one
     * a subset of the other.
     */
    var mainPlanets: ArrayList<Planet>? = null

    var houses: ArrayList<House>? = null

    var extraPlanets: ArrayList<Planet>? = null

    var zodiacs: ArrayList<ZodiacInfo>? = null

    var sectors: ArrayList<Sector>? = null

    var chartRects: ArrayList<ChartRect>? = null

    /**
     * Each aspect names its two planets by name string only, not by Planet.id, so a match against
     * planets has to compare names.
     */
    var aspects: ArrayList<Aspect>? = null

    var marks: ArrayList<Mark>? = null

    class RadiusBean {

        /**
         * Unset radius fields read as 0f, so a missing value cannot be told apart from a real
         * zero.
         */
        var innerRadius: Float = 0.toFloat()

        var outerRadius: Float = 0.toFloat()

        var signRadius: Float = 0.toFloat()

        var houseRadius: Float = 0.toFloat()

        var planetRadius: Float = 0.toFloat()

        var aspectRadius: Float = 0.toFloat()

        var markRadius: Float = 0.toFloat()

        /**
         * Settings are plain string key/value pairs with optional label, unit and description;
         * value is not parsed here.
         */
        var settings: ArrayList<AstroSetting>? = null


        class AstroSetting : Serializable {

            var key: String? = null

            var value: String? = null

            var label: String? = null

            var unit: String? = null

            var description: String? = null
        }
    }

    class Planet : Serializable {

        var name: String? = null

        var symbol: String? = null

        var sign: String? = null

        /**
         * Numeric id defaults to 0 when absent, while name, symbol and sign stay null.
         */
        var id: Int = 0

        var meaning: String? = null

        /**
         * A planet carries three separate coordinate beans, each nullable on its own.
         */
        var planetPosition: PlanetPositionBean? = null

        var showPosition: ShowPositionBean? = null

        var extendPosition: ExtendPositionBean? = null

        class PlanetPositionBean : Serializable {

            var positionX: Float = 0.toFloat()

            var positionY: Float = 0.toFloat()
        }

        /**
         * Unlike the house variant, this display bean also has an icon field.
         */
        class ShowPositionBean : Serializable {

            var showX: Float = 0.toFloat()

            var showY: Float = 0.toFloat()

            var color: String? = null

            var text: String? = null

            var icon: String? = null
        }

        class ExtendPositionBean : Serializable {

            var extendX: Float = 0.toFloat()

            var extendY: Float = 0.toFloat()
        }
    }

    class House : Serializable {

        var number: Int = 0

        var name: String? = null

        var sign: String? = null

        var meaning: String? = null

        /**
         * number and index are separate Int fields, both 0 when unset.
         */
        var index: Int = 0

        /**
         * A house has an inner point, an outer point and a display point, each nullable.
         */
        var inPosition: HouseInPositionBean? = null

        var outPosition: HouseOutPositionBean? = null

        var showPosition: ShowPositionBean? = null

        class HouseInPositionBean : Serializable {

            var inX: Float = 0.toFloat()

            var inY: Float = 0.toFloat()
        }

        class HouseOutPositionBean : Serializable {

            var outX: Float = 0.toFloat()

            var outY: Float = 0.toFloat()
        }

        /**
         * Separate from Planet.ShowPositionBean: same coordinates, text and color but no icon.
         */
        class ShowPositionBean : Serializable {

            var showX: Float = 0.toFloat()

            var showY: Float = 0.toFloat()

            var text: String? = null

            var color: String? = null
        }
    }

    class ZodiacInfo {

        var rect: ZodiacRect? = null

        var label: ZodiacLabel? = null

        var detail: ZodiacDetail? = null

        /**
         * Edges as left/top/right/bottom floats; nothing checks that left ≤ right or top ≤ bottom.
         */
        class ZodiacRect {

            var left: Float = 0.toFloat()

            var top: Float = 0.toFloat()

            var right: Float = 0.toFloat()

            var bottom: Float = 0.toFloat()
        }

        class ZodiacLabel {

            var labelX: Float = 0.toFloat()

            var labelY: Float = 0.toFloat()

            var name: String? = null

            var title: String? = null

            var symbol: String? = null

            var color: String? = null
        }

        class ZodiacDetail {

            var detailX: Float = 0.toFloat()

            var detailY: Float = 0.toFloat()

            var text: String? = null

            var hint: String? = null

            var color: String? = null
        }
    }

    /**
     * Each sector has a center, an offset, a name and an Int index defaulting to 0.
     */
    class Sector {

        var center: SectorCenter? = null

        var offset: SectorOffset? = null

        var name: String? = null

        var index: Int = 0

        class SectorCenter {

            var centerX: Float = 0.toFloat()

            var centerY: Float = 0.toFloat()
        }

        class SectorOffset {

            var offsetX: Float = 0.toFloat()

            var offsetY: Float = 0.toFloat()
        }
    }

    class ChartRect {

        var left: Float = 0.toFloat()

        var top: Float = 0.toFloat()

        var right: Float = 0.toFloat()

        var bottom: Float = 0.toFloat()
    }

    class Aspect : Serializable {

        var planetA: PlanetA? = null

        var planetB: PlanetB? = null

        var aspectName: String? = null

        /**
         * PlanetA and PlanetB are distinct classes with the same single name field.
         */
        class PlanetA : Serializable {

            var name: String? = null
        }

        class PlanetB : Serializable {

            var name: String? = null
        }
    }

    /**
     * A mark is a box at markX/markY with width, height and optional text.
     */
    class Mark : Serializable {

        var markX: Float = 0.toFloat()

        var markY: Float = 0.toFloat()

        var markWidth: Float = 0.toFloat()

        var markHeight: Float = 0.toFloat()

        var text: String? = null
    }

}
