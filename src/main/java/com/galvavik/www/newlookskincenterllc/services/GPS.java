/*
 * Keeps the device's latest latitude and longitude from Android's LocationManager for MainActivity
 * to read. startTracking must run first. It checks the fine-location permission and hands a
 * refusal to the activity. Otherwise it seeds both fields from a provider's last known location
 * and registers this object for updates, and onLocationChanged overwrites both fields on each
 * later fix. cancelUpdates unregisters this listener from every provider.
 */
package com.galvavik.www.newlookskincenterllc.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvavik.www.newlookskincenterllc.MainActivity;

/**
 * Follows the device's location for the clinic distances. Latitude and longitude stay null until
 * the first fix.
 */
public class GPS implements LocationListener {

    private MainActivity activity;
    private LocationManager locationManager;
    private Double latitude;
    private Double longitude;

    public GPS(MainActivity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Asks for fine location (request code 10) when it is not granted, or shows why it is needed
     * once it was refused; otherwise listens to every enabled provider.
     */
    public void startTracking() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                activity.showpermissionalert();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
            }
            // Without the permission nothing is registered, so startTracking has to be called
            // again after it is granted.
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                // A cached fix is used only while no fix is held, so a later provider's older
                // cache never replaces an earlier one.
                if (last != null && latitude == null) {
                    onLocationChanged(last);
                }
                // An update arrives at most every 60000 ms, and only after a move of at least 50
                // metres.
                locationManager.requestLocationUpdates(provider, 60000, 50, this);
            }
        } catch (SecurityException ex) {
            // The location calls throw this if the permission is withdrawn after the check;
            // tracking then just stops with a log entry.
            Log.e("debug", "********* GPS startTracking: " + ex);
        }
    }

    public Double getlatitude() {
        return latitude;
    }

    public Double getlongitude() {
        return longitude;
    }

    public void cancelUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
