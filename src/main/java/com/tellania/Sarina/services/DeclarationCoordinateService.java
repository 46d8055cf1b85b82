package com.tellania.Sarina.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.android.volley.Response;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.Logger;
import com.tellania.Sarina.general.SharedPreferencesHelper;

/**
 * Position report: sends the phone's last known position (GPS, else network); nothing when there
 * is none.
 */
public class DeclarationCoordinateService extends PeriodicService {

    public DeclarationCoordinateService() {
        super(Constants.GPS_TIME, Constants.DECLARATION_COORDINATE_PERIOD_TIME);
    }

    @Override
    protected void doRound() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            Logger.e("DeclarationCoordinateService: no location permission", e);
            return;
        }
        if (location == null)
            return;
        sendRequest("module=LN_DeviceCoordinateSet_ALB&DeviceID=" + SharedPreferencesHelper.getDecryptKey()
                + "&Lat=" + location.getLatitude() + "&Lng=" + location.getLongitude(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.i("DeclarationCoordinateService Response: " + response);
            }
        });
    }
}
