/*
 * The single instance is made on the first getInstance call, whose constructor reads and parses
 * the asset once. Every lookup is a linear scan over that list. If the file cannot be read or
 * parsed, the list stays empty, so lookups give empty lists or null.
 */
package com.health.liaoyu.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.health.liaoyu.entity.CityEntity;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The cities the shop and the profile pickers offer, read once from the app's asset
 * cities.json (a list of cities, each with its id, name, pinyin, province and city code), in the
 * order the file gives.
 */
public class CityDao {

    private static CityDao instance;

    private final ArrayList<CityEntity> cities = new ArrayList<>();

    public static synchronized CityDao getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the instance never holds on to the activity that
            // asked first.
            instance = new CityDao(context.getApplicationContext());
        }
        return instance;
    }

    private CityDao(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("cities.json"), StandardCharsets.UTF_8)) {
            // The TypeToken carries the generic list type, which a plain class literal cannot.
            ArrayList<CityEntity> list = new Gson().fromJson(reader, new TypeToken<ArrayList<CityEntity>>() {}.getType());
            if (list != null) {
                cities.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A copy, so callers may change it. */
    public ArrayList<CityEntity> getAllCities() {
        return new ArrayList<>(cities);
    }

    /** The provinces in the order of their first city. */
    public ArrayList<String> getProvinceNames() {
        ArrayList<String> names = new ArrayList<>();
        for (CityEntity city : cities) {
            // Cities without a province are skipped; cities of Guangdong, Hunan and Guangdong
            // again give Guangdong, Hunan.
            if (city.getProvince() != null && !names.contains(city.getProvince())) {
                names.add(city.getProvince());
            }
        }
        return names;
    }

    public ArrayList<CityEntity> getCitiesOfProvince(String provinceName) {
        ArrayList<CityEntity> result = new ArrayList<>();
        for (CityEntity city : cities) {
            // A null provinceName matches no city.
            if (city.getProvince() != null && city.getProvince().equals(provinceName)) {
                result.add(city);
            }
        }
        return result;
    }

    /** The city with this id, or null. */
    public CityEntity getCity(int cityId) {
        for (CityEntity city : cities) {
            // With duplicate ids, the first city in file order wins.
            if (city.getCityId() == cityId) {
                return city;
            }
        }
        return null;
    }

    public CityEntity findById(Integer cityId) {
        // A null id returns null instead of failing when it is unboxed.
        return cityId == null ? null : getCity(cityId);
    }
}
