/*
 * Draws a circular chart of signs, houses and planets whose lines and label positions all arrive
 * precomputed in an AstroEntity; the view itself only works out ring band widths and text
 * baselines. Callers pass radii through setSingleAstroRaduis or setDoubleAstroRaduis and content
 * through setSingleAstroData or setDoubleAstroData, and each of these invalidates. The single
 * setters fill one planet layer, the double setters an inner and an outer one, and onDraw draws
 * whichever lists are non-empty, from background and rings inward to the connecting lines. After
 * configureSave, the next draw also writes the finished view to a PNG file.
 */
package com.health.liaoyu.astro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.health.liaoyu.R;
import com.health.liaoyu.astro.bean.AstroEntity;
import com.health.liaoyu.astro.bean.AstroEntity.ChartRect;
import com.health.liaoyu.astro.bean.AstroEntity.House;
import com.health.liaoyu.astro.bean.AstroEntity.Mark;
import com.health.liaoyu.astro.bean.AstroEntity.Planet;
import com.health.liaoyu.astro.bean.AstroEntity.RadiusBean.AstroSetting;
import com.health.liaoyu.astro.bean.AstroEntity.Sector;
import com.health.liaoyu.astro.bean.AstroEntity.ZodiacInfo;
import com.health.liaoyu.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AstrolabeView extends View {

    /**
     * 是否用十六进制码点对应的符号显示文字
     */
    private boolean useSymbolText = true;

    /**
     * 圆心的坐标值
     */
    private float centerCoordinate;

    /**
     * 圆心坐标
     */
    private Point centerPoint;

    /**
     * 画笔
     */
    private Paint outlineRingPaint;

    /**
     * Strokes the circle at signRadius and the divider lines between signs.
     */
    private Paint signRingPaint;

    /**
     * Its stroke width is reset in every onDraw to the sign band width, so a single thick circle
     * fills the band.
     */
    private Paint signInnerRingPaint;

    /**
     * Also strokes each planet's extension line and, in double charts, the rings at innerRadius
     * and outerRadius.
     */
    private Paint planetRingPaint;
    private Paint planetInnerRingPaint;

    /**
     * innerRingPaint and outerRingPaint take planetInnerColor when created and get their stroke
     * widths from onDraw.
     */
    private Paint innerRingPaint;
    private Paint outerRingPaint;

    private Paint houseRingPaint;

    /**
     * Fills the central disc. Its color is set only from colorSettings, so with no settings it
     * keeps Paint's default color.
     */
    private Paint fillPaint;

    private Paint houseTextPaint;
    private Paint houseInnerRingPaint;
    /**
     * Draws the house axes from each house's in-point to the centre.
     */
    private Paint houseAxisPaint;

    /**
     * The stroke width of 4 sets the size of the dot that drawPoint makes at each planet position.
     */
    private Paint pointPaint;
    private Paint markPaint;
    /**
     * Its color and width are overwritten for every sector in drawAspectLines.
     */
    private Paint aspectLinePaint;
    /**
     * Draws the markLines in drawAspectLines with markColor, which no setting overrides.
     */
    private Paint secondaryLinePaint;
    private Paint spareLinePaint;
    private Paint signTextPaint;
    private Paint planetTextPaint;
    private Paint backgroundPaint;

    /**
     * 半径
     */
    private float outlineRadius;
    /**
     * outlineRadius is set only by the two radius setters, so it is 0 until one of them has run.
     */
    private float signRadius;
    private float houseRadius;
    private float planetRadius;
    /**
     * innerRadius and outerRadius are set only by setDoubleAstroRaduis. Single charts leave them
     * at 0 and never draw the layers that use them.
     */
    private float innerRadius;
    private float outerRadius;
    /**
     * 星座数据
     */
    private ArrayList<ZodiacInfo> aspects = new ArrayList<>();

    /**
     * 圆圈之间的距离
     */
    private float signRingWidth;

    /**
     * All five ring widths are derived from the radii and stroke widths at the start of every
     * onDraw and are not set anywhere else.
     */
    private float houseRingWidth;

    private float planetRingWidth;

    private float innerRingWidth;
    private float outerRingWidth;

    /**
     * Houses are used in three places: numbered dividers in drawHouses, and axes to the centre in
     * drawPlanets and drawOuterPlanets.
     */
    private ArrayList<House> houses = new ArrayList<>();

    private ArrayList<Planet> planets = new ArrayList<>();

    /**
     * innerPlanets and outerPlanets are filled only by setDoubleAstroData, and planets only by
     * setSingleAstroData, so only one planet mode draws at a time.
     */
    private ArrayList<Planet> innerPlanets = new ArrayList<>();

    private ArrayList<Planet> outerPlanets = new ArrayList<>();

    private ArrayList<Sector> aspectLines = new ArrayList<>();

    private ArrayList<ChartRect> markLines = new ArrayList<>();

    /**
     * Only the first entry is read, in onDraw, where its string fields are parsed as hex colors
     * for the rings.
     */
    private ArrayList<AstroSetting> colorSettings = new ArrayList<>();

    /**
     * Drawn as colored line segments at the end of drawHouses.
     */
    private ArrayList<Mark> marks = new ArrayList<>();


    /**
     * 各圈颜色
     */
    private int outlineColor;
    /**
     * These colors, and the stroke widths below, are read from XML attributes only by the
     * two-argument constructor. The other constructors leave them at 0.
     */
    private int signRingColor;
    private int signInnerColor;
    private int houseRingColor;
    private int houseInnerColor;
    private int houseTextColor;
    private int planetRingColor;
    private int planetInnerColor;
    private int markColor;

    /**
     * 描边宽度
     */
    private float outlineStrokeWidth;
    private float signStrokeWidth;
    private float houseStrokeWidth;
    private float planetStrokeWidth;
    private float markStrokeWidth;

    /**
     * 上下文
     */
    private Context context;

    /**
     * Used only inside the two-argument constructor and recycled there, so it must not be read
     * afterwards.
     */
    private TypedArray typedArray;

    /**
     * One-shot flag: configureSave sets it and saveToFile clears it on the next draw.
     */
    private boolean shouldSave;
    private File saveDir;
    private String saveFileName;

    /**
     * No attributes are read here, so colors, stroke widths and centerCoordinate stay 0 until the
     * setters and colorSettings supply values.
     */
    public AstrolabeView(Context context) {
        super(context);
        initPaints(context);
    }

    public AstrolabeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by raw index into the styleable array, so each index must follow the
        // attribute order declared for AstrolabeView. The second argument is the fallback used
        // when the attribute is absent.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.AstrolabeView);
        centerCoordinate = typedArray.getFloat(8, 529.2f);
        signRadius = typedArray.getFloat(16, 423.36002f);
        houseRadius = typedArray.getFloat(2, 343.97998f);
        planetRadius = typedArray.getFloat(12, 211.68001f);
        outlineColor = typedArray.getColor(7, ContextCompat.getColor(context, R.color.red));
        signRingColor = typedArray.getColor(15, ContextCompat.getColor(context, R.color.red));
        signInnerColor = typedArray.getColor(14, ContextCompat.getColor(context, R.color.red));
        houseRingColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.red));
        houseInnerColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.red));
        houseTextColor = typedArray.getColor(4, ContextCompat.getColor(context, R.color.red));
        planetRingColor = typedArray.getColor(11, ContextCompat.getColor(context, R.color.red));
        planetInnerColor = typedArray.getColor(10, ContextCompat.getColor(context, R.color.red));
        markColor = typedArray.getColor(5, ContextCompat.getColor(context, R.color.red));
        outlineStrokeWidth = typedArray.getDimension(9, getResources().getDimension(R.dimen.gap_4));
        signStrokeWidth = typedArray.getDimension(17, getResources().getDimension(R.dimen.gap_4));
        houseStrokeWidth = typedArray.getDimension(3, getResources().getDimension(R.dimen.gap_4));
        planetStrokeWidth = typedArray.getDimension(13, getResources().getDimension(R.dimen.gap_4));
        markStrokeWidth = typedArray.getDimension(6, getResources().getDimension(R.dimen.gap_4));
        // Every value has been copied into a field, so the array can be recycled before the paints
        // are built.
        typedArray.recycle();
        // Must come after the reads, because each paint copies the color and stroke width fields
        // when it is created.
        initPaints(context);
    }


    /**
     * Ignores attrs and defStyleAttr, so like the one-argument constructor it starts with zero
     * colors and stroke widths.
     */
    public AstrolabeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * 初始化画笔
     */
    private void initPaints(Context context) {
        this.context = context;
        // Enables the drawing cache that saveToFile compresses into the PNG.
        this.setDrawingCacheEnabled(true);
        // 圆心坐标
        centerPoint = new Point();
        // 最外面一层圆圈
        outlineRingPaint = new Paint();
        outlineRingPaint.setStyle(Paint.Style.STROKE);
        outlineRingPaint.setColor(outlineColor);
        outlineRingPaint.setStrokeWidth(outlineStrokeWidth);
        outlineRingPaint.setAntiAlias(true);
        // 12星座指示圈
        signRingPaint = new Paint();
        signRingPaint.setStyle(Paint.Style.STROKE);
        signRingPaint.setColor(signRingColor);
        signRingPaint.setStrokeWidth(signStrokeWidth);
        signRingPaint.setAntiAlias(true);
        // 12星座所在的环带
        signInnerRingPaint = new Paint();
        signInnerRingPaint.setStyle(Paint.Style.STROKE);
        signInnerRingPaint.setColor(signInnerColor);
        signInnerRingPaint.setAntiAlias(true);
        // 12宫
        houseRingPaint = new Paint();
        houseRingPaint.setStyle(Paint.Style.STROKE);
        houseRingPaint.setColor(houseRingColor);
        houseRingPaint.setStrokeWidth(houseStrokeWidth);
        houseRingPaint.setAntiAlias(true);
        // 12宫内数字
        houseTextPaint = new Paint();
        houseTextPaint.setColor(houseTextColor);
        // Paint text sizes are in raw pixels, so these sizes do not scale with screen density.
        houseTextPaint.setTextSize(22);
        houseTextPaint.setTextAlign(Paint.Align.CENTER);
        houseTextPaint.setAntiAlias(true);
        // 12宫所在的环带
        houseInnerRingPaint = new Paint();
        houseInnerRingPaint.setStyle(Paint.Style.STROKE);
        houseInnerRingPaint.setColor(houseInnerColor);
        houseInnerRingPaint.setAntiAlias(true);
        // 星球圈
        planetRingPaint = new Paint();
        planetRingPaint.setStyle(Paint.Style.STROKE);
        planetRingPaint.setColor(planetRingColor);
        planetRingPaint.setStrokeWidth(planetStrokeWidth);
        planetRingPaint.setAntiAlias(true);
        // 星球所在的环带
        planetInnerRingPaint = new Paint();
        planetInnerRingPaint.setStyle(Paint.Style.STROKE);
        planetInnerRingPaint.setColor(planetInnerColor);
        planetInnerRingPaint.setAntiAlias(true);
        // 内圈
        innerRingPaint = new Paint();
        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setColor(planetInnerColor);
        innerRingPaint.setAntiAlias(true);
        // 外圈
        outerRingPaint = new Paint();
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setColor(planetInnerColor);
        outerRingPaint.setAntiAlias(true);
        // 中心的填充圆
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        // 宫位轴线
        houseAxisPaint = new Paint();
        houseAxisPaint.setStrokeWidth(houseStrokeWidth);
        houseAxisPaint.setAntiAlias(true);
        // 星球小点
        pointPaint = new Paint();
        // 红色点
        pointPaint.setColor(Color.RED);
        pointPaint.setStrokeWidth(4);
        pointPaint.setAntiAlias(true);
        pointPaint.setTextAlign(Paint.Align.CENTER);
        // 相位线
        aspectLinePaint = new Paint();
        aspectLinePaint.setColor(markColor);
        aspectLinePaint.setStrokeWidth(markStrokeWidth);
        aspectLinePaint.setTextAlign(Paint.Align.CENTER);
        aspectLinePaint.setAntiAlias(true);

        // 标记线
        secondaryLinePaint = new Paint();
        secondaryLinePaint.setColor(markColor);
        secondaryLinePaint.setStrokeWidth(markStrokeWidth);
        secondaryLinePaint.setTextAlign(Paint.Align.CENTER);
        secondaryLinePaint.setAntiAlias(true);

        // 备用线
        spareLinePaint = new Paint();
        spareLinePaint.setColor(markColor);
        spareLinePaint.setStrokeWidth(markStrokeWidth);
        spareLinePaint.setAntiAlias(true);
        // 星座文字
        signTextPaint = new Paint();
        signTextPaint.setTextSize(40);
        signTextPaint.setTextAlign(Paint.Align.CENTER);
        // Both text paints load the same asset font.
        signTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/xps.ttf"));
        signTextPaint.setAntiAlias(true);
        // 星球文字
        planetTextPaint = new Paint();
        planetTextPaint.setTextSize(30);
        planetTextPaint.setTextAlign(Paint.Align.CENTER);
        planetTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/xps.ttf"));
        planetTextPaint.setAntiAlias(true);
        // 背景色
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        markPaint = new Paint();
        // Mark lines use the sign stroke width rather than markStrokeWidth.
        markPaint.setStrokeWidth(signStrokeWidth);
        markPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setAntiAlias(true);
    }

    @SuppressLint("WrongThread")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre lies on the diagonal: x and y both equal centerCoordinate.
        centerPoint.x = centerPoint.y = centerCoordinate;
        // Each band width is the gap between two ring radii minus one stroke. With outlineRadius
        // 500, signRadius 423.36 and signStrokeWidth 4, signRingWidth is 500 - 423.36 - 4 = 72.64.
        signRingWidth = outlineRadius - signRadius - signStrokeWidth;
        houseRingWidth = signRadius - houseRadius - houseStrokeWidth;
        planetRingWidth = houseRadius - planetRadius - houseStrokeWidth;
        outerRingWidth = houseRadius - outerRadius - houseStrokeWidth;
        innerRingWidth = outerRadius - innerRadius - planetStrokeWidth;
        // The band paints get the computed width as their stroke, so one stroked circle at the
        // band's middle radius fills the band.
        signInnerRingPaint.setStrokeWidth(signRingWidth);
        houseInnerRingPaint.setStrokeWidth(houseRingWidth);
        planetInnerRingPaint.setStrokeWidth(planetRingWidth);
        innerRingPaint.setStrokeWidth(innerRingWidth);
        outerRingPaint.setStrokeWidth(outerRingWidth);
        // The first setting's unit, description, label, key and value strings become the colors
        // of, in turn: the outline and sign ring; the sign band; the house band; the house and
        // planet rings plus the axes; and the planet band, the inner and outer rings and the fill.
        // Without settings, the colors from the attributes remain.
        if (colorSettings != null && colorSettings.size() > 0) {
            outlineRingPaint.setColor(parseColor(colorSettings.get(0).getUnit()));
            signInnerRingPaint.setColor(parseColor(colorSettings.get(0).getDescription()));
            signRingPaint.setColor(parseColor(colorSettings.get(0).getUnit()));
            houseInnerRingPaint.setColor(parseColor(colorSettings.get(0).getLabel()));
            houseRingPaint.setColor(parseColor(colorSettings.get(0).getKey()));
            planetInnerRingPaint.setColor(parseColor(colorSettings.get(0).getValue()));
            planetRingPaint.setColor(parseColor(colorSettings.get(0).getKey()));
            innerRingPaint.setColor(parseColor(colorSettings.get(0).getValue()));
            outerRingPaint.setColor(parseColor(colorSettings.get(0).getValue()));
            fillPaint.setColor(parseColor(colorSettings.get(0).getValue()));
            houseAxisPaint.setColor((parseColor(colorSettings.get(0).getKey())));
        }
        // Fills the whole view, reaching a pixel past each edge, before any ring is drawn.
        canvas.drawRect(-1, -1, getWidth() + 2, getHeight() + 2, backgroundPaint);
        //1.绘制最外层圆圈
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, outlineRadius, outlineRingPaint);
        //2.绘制12星座
        drawAspects(canvas);
        //3.绘制12宫
        drawHouses(canvas);
        //4.绘制星球
        if (planets.size() > 0) {
            drawPlanets(canvas);
        }
        //5.绘制内圈天体
        if (innerPlanets.size() > 0) {
            drawInnerPlanets(canvas);
        }
        //6.绘制外圈天体
        if (outerPlanets.size() > 0) {
            drawOuterPlanets(canvas);
        }
        //7.绘制相交线
        drawAspectLines(canvas);

        // Runs after every layer, so the saved image holds the complete chart.
        saveToFile(canvas);
    }

    @SuppressLint("WrongThread")
    private void saveToFile(Canvas canvas) {
        // The flag is cleared before getDrawingCache because building the cache draws the view
        // again and re-enters onDraw. With the flag already false, that nested pass does not save
        // a second time.
        if (shouldSave) {
            shouldSave = false;
            try {
                // Writes to saveDir/saveFileName, replacing any file already there. Any failure,
                // such as a missing directory or a null saveDir, is printed and the draw goes on.
                FileOutputStream fis = new FileOutputStream(saveDir.getPath() + "/" + saveFileName);
                getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, fis);
                fis.close();
                // After writing, the file is passed to CommonUtils.scanFile and the cached bitmap
                // is released.
                CommonUtils.scanFile(new File(saveDir.getPath() + "/" + saveFileName));
                destroyDrawingCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绘制12星座
     */
    private void drawAspects(Canvas canvas) {
        //12星座指示圈
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, signRadius, signRingPaint);
        // The band circle sits at radius signRadius + W/2 + s/2 with stroke W, so it covers
        // signRadius + s/2 up to outlineRadius - s/2, exactly between the two ring strokes. With
        // the example values it spans 425.36 to 498.
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, signRadius + signRingWidth / 2 + signStrokeWidth / 2, signInnerRingPaint);
        //画12星座文字
        for (int i = 0; i < aspects.size(); i++) {
            ZodiacInfo zodiacInfo = aspects.get(i);
            // Each sign's divider runs from the rect's left,top corner to its right,bottom corner;
            // the rect supplies two end points, not a box.
            canvas.drawLine(zodiacInfo.getRect().getLeft(), zodiacInfo.getRect().getTop(), zodiacInfo.getRect().getRight(), zodiacInfo.getRect().getBottom(), signRingPaint);
            signTextPaint.setColor(parseColor(zodiacInfo.getDetail().getColor()));
            // Adding baselineOffset turns the stored point into a baseline, so the text is centred
            // vertically on that point.
            float detailY = zodiacInfo.getDetail().getDetailY() + this.baselineOffset(planetTextPaint);
            // With useSymbolText on, the hint becomes one character read from its hex code point;
            // otherwise the plain text is drawn. A hint that does not parse draws an empty string.
            drawText(canvas, useSymbolText ? fromHexCodePoint(zodiacInfo.getDetail().getHint()) : zodiacInfo.getDetail().getText(), zodiacInfo.getDetail().getDetailX(),
                    detailY, signTextPaint);
            planetTextPaint.setColor(parseColor(zodiacInfo.getLabel().getColor()));
            float labelY = zodiacInfo.getLabel().getLabelY() + this.baselineOffset(planetTextPaint);
            drawText(canvas, useSymbolText ? fromHexCodePoint(zodiacInfo.getLabel().getSymbol()) : zodiacInfo.getLabel().getName(), zodiacInfo.getLabel().getLabelX(),
                    labelY, planetTextPaint);
        }
    }

    private void drawHouses(Canvas canvas) {
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, houseRadius, houseRingPaint);
        // Uses the same band geometry as the sign band, with the house radii and stroke width.
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, houseRadius + houseRingWidth / 2 + houseStrokeWidth / 2, houseInnerRingPaint);
        //画数字
        for (int i = 0; i < houses.size(); i++) {
            House house = houses.get(i);
            // House dividers run from each house's in-point to its out-point across the house
            // band.
            canvas.drawLine(house.getInPosition().getInX(), house.getInPosition().getInY(), house.getOutPosition().getOutX(), house.getOutPosition().getOutY(), houseRingPaint);
            houseTextPaint.setColor(parseColor(house.getShowPosition().getColor()));
            float showY = house.getShowPosition().getShowY() + this.baselineOffset(houseTextPaint);
            // The house number is turned into text by string concatenation and centred on its show
            // position.
            drawText(canvas, "" + house.getNumber(), house.getShowPosition().getShowX(),
                    showY, houseTextPaint);
        }
        for (int i = 0; i < marks.size(); i++) {
            Mark mark = marks.get(i);
            markPaint.setColor(parseColor(mark.getText()));
            // markWidth and markHeight are used as the end point of the segment, not as a size;
            // mark.getText supplies the hex color.
            canvas.drawLine(mark.getMarkX(), mark.getMarkY(), mark.getMarkWidth(), mark.getMarkHeight(), markPaint);
        }
    }

    private void drawPlanets(Canvas canvas) {
        // Draws the ring at planetRadius, then its band outward, then a filled disc with radius
        // planetRadius minus one stroke, so the area inside the ring is one solid color.
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, planetRadius, planetRingPaint);
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, planetRadius + planetRingWidth / 2 + planetStrokeWidth / 2, planetInnerRingPaint);
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, planetRadius - planetStrokeWidth, fillPaint);
        //画星球小点
        for (int i = 0; i < planets.size(); i++) {
            Planet planet = planets.get(i);
            //小红点
            canvas.drawPoint(planet.getPlanetPosition().getPositionX(), planet.getPlanetPosition().getPositionY(), pointPaint);
            planetTextPaint.setColor(parseColor(planet.getShowPosition().getColor()));
            //绘制延长线
            canvas.drawLine(planet.getPlanetPosition().getPositionX(), planet.getPlanetPosition().getPositionY(), planet.getExtendPosition().getExtendX(), planet.getExtendPosition().getExtendY(), planetRingPaint);
            float planetY = planet.getShowPosition().getShowY() + this.baselineOffset(planetTextPaint);
            drawText(canvas, useSymbolText ? fromHexCodePoint(planet.getShowPosition().getIcon()) : planet.getShowPosition().getText(), planet.getShowPosition().getShowX(),
                    planetY, planetTextPaint);
        }
        // Axes are drawn after the fill disc, so they stay visible across it.
        for (int i = 0; i < houses.size(); i++) {
            House house = houses.get(i);
            canvas.drawLine(house.getInPosition().getInX(), house.getInPosition().getInY(), (float) centerPoint.x, (float) centerPoint.y, houseAxisPaint);
        }
    }

    private void drawInnerPlanets(Canvas canvas) {
        // Draws the band between outerRadius and houseRadius, then the ring at innerRadius and the
        // band between innerRadius and outerRadius, each circle centred near its band's midpoint.
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, outerRadius + outerRingWidth / 2 + planetStrokeWidth / 2, outerRingPaint);
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, innerRadius, planetRingPaint);
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, innerRadius + innerRingWidth / 2 + planetStrokeWidth, innerRingPaint);
        //画星球小点
        for (int i = 0; i < innerPlanets.size(); i++) {
            Planet planet = innerPlanets.get(i);
            //绘制延长线
            canvas.drawLine(planet.getPlanetPosition().getPositionX(), planet.getPlanetPosition().getPositionY(), planet.getExtendPosition().getExtendX(), planet.getExtendPosition().getExtendY(), planetRingPaint);
            //小红点
            canvas.drawPoint(planet.getPlanetPosition().getPositionX(), planet.getPlanetPosition().getPositionY(), pointPaint);
            planetTextPaint.setColor(parseColor(planet.getShowPosition().getColor()));
            float planetY = planet.getShowPosition().getShowY() + this.baselineOffset(planetTextPaint);
            drawText(canvas, useSymbolText ? fromHexCodePoint(planet.getShowPosition().getIcon()) : planet.getShowPosition().getText(), planet.getShowPosition().getShowX(),
                    planetY, planetTextPaint);
        }
    }

    private void drawOuterPlanets(Canvas canvas) {
        // Draws the ring at outerRadius, then fills the centre just inside the inner ring.
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, outerRadius, planetRingPaint);
        canvas.drawCircle((float) centerPoint.x, (float) centerPoint.y, innerRadius - planetStrokeWidth, fillPaint);
        //画星球小点
        for (int i = 0; i < outerPlanets.size(); i++) {
            Planet planet = outerPlanets.get(i);
            //绘制延长线
            canvas.drawLine(planet.getPlanetPosition().getPositionX(), planet.getPlanetPosition().getPositionY(), planet.getExtendPosition().getExtendX(), planet.getExtendPosition().getExtendY(), planetRingPaint);
            //小红点
            canvas.drawPoint(planet.getPlanetPosition().getPositionX(), planet.getPlanetPosition().getPositionY(), pointPaint);
            planetTextPaint.setColor(parseColor(planet.getShowPosition().getColor()));
            float planetY = planet.getShowPosition().getShowY() + this.baselineOffset(planetTextPaint);
            drawText(canvas, useSymbolText ? fromHexCodePoint(planet.getShowPosition().getIcon()) : planet.getShowPosition().getText(), planet.getShowPosition().getShowX(),
                    planetY, planetTextPaint);
        }
        // The same house axes as in single mode, drawn after the fill so they cross the centre.
        for (int i = 0; i < houses.size(); i++) {
            House house = houses.get(i);
            canvas.drawLine(house.getInPosition().getInX(), house.getInPosition().getInY(), (float) centerPoint.x, (float) centerPoint.y, houseAxisPaint);
        }
    }

    /**
     * Ignores the parent's constraints and sizes the view as a square whose side is the screen
     * width in pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        setMeasuredDimension(dm.widthPixels, dm.widthPixels);
    }

    /**
     * 画文字
     */
    private void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }

    private void drawAspectLines(Canvas canvas) {
        for (int i = 0; i < aspectLines.size(); i++) {
            Sector sector = aspectLines.get(i);
            aspectLinePaint.setColor(parseColor(sector.getName()));
            // Sectors with index 1 use markStrokeWidth and all others use signStrokeWidth. The
            // color comes from the sector's name, parsed as hex.
            if (sector.getIndex() == 1) {
                aspectLinePaint.setStrokeWidth(markStrokeWidth);
            } else {
                aspectLinePaint.setStrokeWidth(signStrokeWidth);
            }
            canvas.drawLine(sector.getCenter().getCenterX(), sector.getCenter().getCenterY(), sector.getOffset().getOffsetX(), sector.getOffset().getOffsetY(), aspectLinePaint);
        }
        // Each chart rect is drawn as a single line from left,top to right,bottom in the fixed
        // mark color.
        for (int i = 0; i < markLines.size(); i++) {
            ChartRect chartRect = markLines.get(i);
            canvas.drawLine(chartRect.getLeft(), chartRect.getTop(), chartRect.getRight(), chartRect.getBottom(), secondaryLinePaint);
        }
    }

    /**
     * 设置单盘的相关尺寸
     */
    public void setSingleAstroRaduis(AstroEntity astroEntity) {
        // The entity's outer radius becomes the outline circle, and its inner radius becomes the
        // centre coordinate for both x and y. innerRadius and outerRadius are left untouched.
        this.outlineRadius = astroEntity.getRadius().getOuterRadius();
        this.centerCoordinate = astroEntity.getRadius().getInnerRadius();
        this.signRadius = astroEntity.getRadius().getSignRadius();
        this.houseRadius = astroEntity.getRadius().getHouseRadius();
        this.planetRadius = astroEntity.getRadius().getPlanetRadius();
        invalidate();
    }

    /**
     * Unlike the single setter, this does not set planetRadius, which keeps its earlier or
     * attribute value. The aspect and mark radii become innerRadius and outerRadius.
     */
    public void setDoubleAstroRaduis(AstroEntity astroEntity) {
        this.outlineRadius = astroEntity.getRadius().getOuterRadius();
        this.centerCoordinate = astroEntity.getRadius().getInnerRadius();
        this.signRadius = astroEntity.getRadius().getSignRadius();
        this.houseRadius = astroEntity.getRadius().getHouseRadius();
        this.innerRadius = astroEntity.getRadius().getAspectRadius();
        this.outerRadius = astroEntity.getRadius().getMarkRadius();
        invalidate();
    }

    /**
     * Every list is cleared first, including the double-chart layers, so switching modes leaves no
     * stale layer. Each list from the entity must be non-null, because ArrayList.addAll throws on
     * null.
     */
    public void setSingleAstroData(AstroEntity astroEntity) {
        houses.clear();
        planets.clear();
        aspects.clear();
        aspectLines.clear();
        innerPlanets.clear();
        outerPlanets.clear();
        markLines.clear();
        colorSettings.clear();
        marks.clear();
        houses.addAll(astroEntity.getHouses());
        planets.addAll(astroEntity.getPlanets());
        aspects.addAll(astroEntity.getZodiacs());
        aspectLines.addAll(astroEntity.getSectors());
        markLines.addAll(astroEntity.getChartRects());
        colorSettings.addAll(astroEntity.getRadius().getSettings());
        marks.addAll(astroEntity.getMarks());
        invalidate();
    }

    /**
     * Clears planets and fills innerPlanets from the main planets and outerPlanets from the extra
     * planets, so onDraw takes the two-layer branches.
     */
    public void setDoubleAstroData(AstroEntity astroEntity) {
        houses.clear();
        planets.clear();
        innerPlanets.clear();
        outerPlanets.clear();
        aspects.clear();
        aspectLines.clear();
        markLines.clear();
        colorSettings.clear();
        marks.clear();
        houses.addAll(astroEntity.getHouses());
        aspects.addAll(astroEntity.getZodiacs());
        aspectLines.addAll(astroEntity.getSectors());
        markLines.addAll(astroEntity.getChartRects());
        colorSettings.addAll(astroEntity.getRadius().getSettings());
        marks.addAll(astroEntity.getMarks());
        innerPlanets.addAll(astroEntity.getMainPlanets());
        outerPlanets.addAll(astroEntity.getExtraPlanets());
        invalidate();
    }

    /**
     * 设置是否在下次绘制后保存图片及保存路径
     */
    public void configureSave(boolean saveTotFile, File saveDir, String name) {
        // Only arms the save; the file is written at the end of the draw that this invalidate
        // triggers.
        shouldSave = saveTotFile;
        this.saveDir = saveDir;
        saveFileName = name;
        invalidate();
    }

    /**
     * Switches labels between code-point symbols and plain text, then redraws.
     */
    public void setUseSymbolText(boolean useSymbolText) {
        this.useSymbolText = useSymbolText;
        invalidate();
    }

    /**
     * Reads the first six characters as RR, GG and BB hex pairs, so "ff8000" gives rgb(255, 128,
     * 0) and any further characters are ignored. A leading '#', fewer than six characters, non-hex
     * digits or null all return 0, which is fully transparent.
     */
    private int parseColor(String color) {
        try {
            return Color.rgb(Integer.parseInt(color.substring(0, 2), 16),
                    Integer.parseInt(color.substring(2, 4), 16),
                    Integer.parseInt(color.substring(4, 6), 16));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 文字在画布上的相对位置Y轴
     */
    private Float baselineOffset(Paint paint) {
        // Computes the offset from a vertical centre to the baseline, -(top + bottom) / 2. With
        // top -30 and bottom 8 it is 38 / 2 - 8 = 11, so the baseline sits 11 px below the given y
        // and the glyph box is centred on it.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    /**
     * Parses the hex string as one code point and returns it as a string, using a surrogate pair
     * above U+FFFF; "41" parses to 65 and gives one character. Null, non-hex text, or a value
     * outside the valid code point range returns an empty string.
     */
    public static String fromHexCodePoint(String hex) {
        StringBuilder outStr = new StringBuilder();
        try {
            outStr.appendCodePoint(Integer.parseInt(hex, 16));
        } catch (Exception e) {
            return "";
        }
        return outStr.toString();
    }
}
