/* Stand-in for the maker's location library (com.insigmainc.location, not available): GetLocationUtils over
 * Android's LocationManager. It asks for the location permission (from an activity), requests updates from the GPS
 * and/or network provider, hands each fix to its LocationListenerUtils and keeps the last fix in its preferences
 * for the static getters. */
package com.insigmainc.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Locale;

public class GetLocationUtils implements LocationListener {
    private static final String TAG = "GetLocationUtils";
    private static final String PREFS_NAME = "GetLocationUtils";
    private static final String KEY_LATITUDE = "Latitude";
    private static final String KEY_LONGITUDE = "Longitude";
    private static final String KEY_ACCURACY = "Accuracy";
    /**
     * Request code of the permission request made from the activity or fragment.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 7101;
    /**
     * Request code of the location settings screen opened when every provider is off.
     */
    public static final int REQUEST_LOCATION_SETTINGS = 7102;

    /**
     * Receives the fixes and provider changes.
     */
    public interface LocationListenerUtils {
        void onLocationChanged(Location location);

        void onProviderEnabled(String provider);

        void onProviderDisabled(String provider);
    }

    private final Context context;
    private Activity activity;
    private Fragment fragment;
    private final boolean useGps;
    private final boolean continuousUpdates;
    private final boolean useNetwork;
    private long minTime = 5000L;
    private LocationListenerUtils locationListenerUtils;
    private LocationManager locationManager;
    private Location location;

    /**
     * From a screen: the permission request and the settings screen go through the fragment when
     * given, else the activity, and their results must be passed to onRequestPermissionsResult and
     * onActivityResult. useGps / useNetwork pick the providers; with continuousUpdates false the
     * updates stop after the first fix.
     */
    public GetLocationUtils(Activity activity, Fragment fragment, boolean useGps, boolean continuousUpdates, boolean useNetwork) {
        this(activity, useGps, continuousUpdates, useNetwork);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * From a service: nothing is asked of the user; updates start once the permission is granted.
     */
    public GetLocationUtils(Context context, boolean useGps, boolean continuousUpdates, boolean useNetwork) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.useGps = useGps;
        this.continuousUpdates = continuousUpdates;
        this.useNetwork = useNetwork;
    }

    public void setLocationListenerUtils(LocationListenerUtils locationListenerUtils) {
        this.locationListenerUtils = locationListenerUtils;
    }

    /**
     * Minimum time between updates, in milliseconds (5000 until set).
     */
    public void setLocationMinTime(long minTime) {
        this.minTime = minTime;
    }

    /**
     * Asks for the permission if a screen is there to ask, opens the location settings when every
     * provider is off, else starts the updates.
     */
    public void onCreate() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!hasPermission()) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (fragment != null) {
                fragment.requestPermissions(permissions, REQUEST_LOCATION_PERMISSION);
            } else if (activity != null) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_LOCATION_PERMISSION);
            } else {
                android.util.Log.w(TAG, "Location permission not granted");
            }
            return;
        }
        if (!isAnyProviderEnabled() && (fragment != null || activity != null)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
            } else {
                activity.startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
            }
            return;
        }
        LocationUpdateRequest();
    }

    /**
     * (Re)starts the updates on the chosen providers that are enabled, and takes their last known
     * location at once.
     */
    public void LocationUpdateRequest() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager == null || !hasPermission()) {
            return;
        }
        try {
            locationManager.removeUpdates(this);
            for (String provider : getProviders()) {
                if (locationManager.isProviderEnabled(provider)) {
                    Location lastKnown = locationManager.getLastKnownLocation(provider);
                    if (lastKnown != null && (location == null || lastKnown.getTime() > location.getTime())) {
                        setLocation(lastKnown);
                    }
                    locationManager.requestLocationUpdates(provider, minTime, 0, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            android.util.Log.e(TAG, "Location updates refused", e);
        }
    }

    /**
     * Stops the updates and forgets the listener and the screen.
     */
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        locationListenerUtils = null;
        activity = null;
        fragment = null;
    }

    /**
     * Starts the updates when the location settings screen opened by onCreate returns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOCATION_SETTINGS) {
            LocationUpdateRequest();
        }
    }

    /**
     * Starts the updates when the permission asked by onCreate is granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                LocationUpdateRequest();
                return;
            }
        }
        android.util.Log.w(TAG, "Location permission denied");
    }

    /**
     * Latitude of the last fix (the stored one before the first fix of this instance).
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : getLatitude(context);
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : getLongitude(context);
    }

    /**
     * Accuracy of the last fix in metres, 0 when none.
     */
    public float getAccuracy() {
        return location != null ? location.getAccuracy() : getPreferences(context).getFloat(KEY_ACCURACY, 0f);
    }

    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
        if (!continuousUpdates && locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (locationListenerUtils != null) {
            locationListenerUtils.onLocationChanged(location);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (locationListenerUtils != null) {
            locationListenerUtils.onProviderEnabled(provider);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (locationListenerUtils != null) {
            locationListenerUtils.onProviderDisabled(provider);
        }
    }

    /**
     * Latitude of the last fix any instance received, 0 when none.
     */
    public static double getLatitude(Context context) {
        return Double.parseDouble(getPreferences(context).getString(KEY_LATITUDE, "0"));
    }

    public static double getLongitude(Context context) {
        return Double.parseDouble(getPreferences(context).getString(KEY_LONGITUDE, "0"));
    }

    /**
     * The stored latitude as text, e.g. "47.3769".
     */
    public static String getLatitudeText(Context context) {
        return getPreferences(context).getString(KEY_LATITUDE, "0");
    }

    public static String getLongitudeText(Context context) {
        return getPreferences(context).getString(KEY_LONGITUDE, "0");
    }

    /**
     * The address lines the Geocoder finds for the point, joined by ", "; "" when none.
     */
    public static String getCompleteAddressString(Context context, double latitude, double longitude) {
        StringBuilder address = new StringBuilder();
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address found = addresses.get(0);
                for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                    if (address.length() > 0) {
                        address.append(", ");
                    }
                    address.append(found.getAddressLine(i));
                }
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "Address lookup failed", e);
        }
        return address.toString();
    }

    /**
     * The system location mode (Settings.Secure.LOCATION_MODE): 0 off, 1 sensors only, 2 battery
     * saving, 3 high accuracy.
     */
    public static int getLocationAccuracyMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
    }

    private void setLocation(Location location) {
        this.location = location;
        getPreferences(context).edit()
                .putString(KEY_LATITUDE, String.valueOf(location.getLatitude()))
                .putString(KEY_LONGITUDE, String.valueOf(location.getLongitude()))
                .putFloat(KEY_ACCURACY, location.getAccuracy())
                .apply();
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isAnyProviderEnabled() {
        for (String provider : getProviders()) {
            if (locationManager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    private String[] getProviders() {
        if (useGps && useNetwork) {
            return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        }
        return new String[]{useGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER};
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
