/*
 * Fills the inherited picker with every city name from CityDao, one label per city. On a pick, it
 * hands that city back as a City in the "data" extra through finishWith.
 */
package com.health.liaoyu;

import android.content.Intent;

import com.health.liaoyu.dao.CityDao;
import com.health.liaoyu.entity.City;
import com.health.liaoyu.entity.CityEntity;

import java.util.ArrayList;

/**
 * Picks a city (hometown, location, an anniversary's place) from the city list; returns it as
 * "data" ({@link City}).
 */
public class PickCityActivity extends ListPickerActivity {
    /**
     * Holds the cities in the same order as labels, so a picked row's position indexes both lists.
     */
    private ArrayList<CityEntity> cities = new ArrayList<>();

    @Override
    protected String getPickerTitle() {
        return "选择城市";
    }

    @Override
    protected void load() {
        cities = CityDao.getInstance(getApplicationContext()).getAllCities();
        for (CityEntity city : cities) {
            labels.add(city.getName());
        }
        showLabels();
    }

    @Override
    protected void onPick(int position) {
        CityEntity picked = cities.get(position);
        City city = new City();
        // The id handed back is the entity's sort order, not another id field.
        city.setCityId(picked.getSortOrder());
        city.setDistrictName(picked.getName());
        finishWith(new Intent().putExtra("data", city));
    }
}
