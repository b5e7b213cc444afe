/*
 * Checks the location permission, takes the newest last-known fix among enabled providers, and
 * then asks the Geocoder on a background thread for the locality of that point, named for the
 * Chinese locale. The result, or a failure, reaches the callback on the main thread. Failures
 * found before the thread starts are reported at once on the caller's thread, so the callback
 * should be set before start.
 */
package com.health.liaoyu.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.health.liaoyu.entity.CityEntity;

import java.util.List;
import java.util.Locale;

/**
 * Finds the city the phone is in: the last known position of the device (when the app may read
 * it), named by the system geocoder, handed to the callback on the main thread.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocated(CityEntity city);

        void onFailed();
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read only when the answer is delivered, so a callback replaced during the lookup receives
     * the answer; a null callback drops it.
     */
    private LocationCallback locationCallback;

    public LocationHelper(Activity activity) {
        this.activity = activity;
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    public void start() {
        // Either coarse or fine permission is enough; the request fails only when both are
        // missing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            failed();
            return;
        }
        final Location location = lastKnownLocation();
        // With no remembered fix, or no geocoder backend on the device, the request ends in
        // onFailed without any lookup.
        if (location == null || !Geocoder.isPresent()) {
            failed();
            return;
        }
        // getFromLocation blocks on the network, so it runs off the main thread.
        new Thread(() -> {
            CityEntity city = null;
            try {
                // Only one address is requested and only its locality is used; an address without
                // a locality counts as a failure.
                List<Address> addresses = new Geocoder(activity, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                    city = new CityEntity();
                    city.setName(addresses.get(0).getLocality());
                }
            } catch (Exception ignored) {
                // No answer from the geocoder: reported as a failed location below.
            }
            final CityEntity located = city;
            handler.post(() -> {
                if (locationCallback == null) {
                    return;
                }
                if (located != null) {
                    locationCallback.onLocated(located);
                } else {
                    locationCallback.onFailed();
                }
            });
        }, "locate-city").start();
    }

    @SuppressWarnings("MissingPermission")
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers, and the fix with the latest time wins,
        // so a fresher network fix beats an older GPS fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private void failed() {
        if (locationCallback != null) {
            locationCallback.onFailed();
        }
    }
}
