/*
 * Lists every city from CityDao and returns the picked one, optionally saving it through
 * PrefUtils.
 */
package com.health.liaoyu;

import android.content.Intent;

import com.health.liaoyu.dao.CityDao;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.utils.PrefUtils;

import java.util.ArrayList;

/**
 * Picks the shop's city; returns it as "city" ({@link CityEntity}) and, when opened with "save",
 * also stores it as the current city.
 */
public class ChooseCityActivity extends ListPickerActivity {
    private ArrayList<CityEntity> cities = new ArrayList<>();

    @Override
    protected String getPickerTitle() {
        return "选择城市";
    }

    @Override
    protected void load() {
        // Replaces the list with the DAO's; the labels follow its order, so positions match.
        cities = CityDao.getInstance(getApplicationContext()).getAllCities();
        for (CityEntity city : cities) {
            labels.add(city.getName());
        }
        showLabels();
    }

    @Override
    protected void onPick(int position) {
        CityEntity city = cities.get(position);
        // Either the "save" or the "force" flag stores the pick; without either it is only
        // returned.
        if (getIntent().getBooleanExtra("save", false) || getIntent().getBooleanExtra("force", false)) {
            PrefUtils.saveCity(getApplicationContext(), city);
        }
        finishWith(new Intent().putExtra("city", city));
    }
}
