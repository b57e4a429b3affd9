/*
 * Static helpers used by the screens: the device's ANDROID_ID, the last known position and its
 * first geocoded address line, a preset alert dialog builder, and the current date and time split
 * into fields. The three location methods each go through last_location, so every call asks the
 * LocationManager again rather than sharing one fix.
 */
package com.example.jeevikacaresapp;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utility {

    /**
     * Shown on the home page after "App Version : ", as the home page test checks.
     */
    public static String ver = "1.0";

    public static String getDeviceUniqueID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // the last location that any enabled provider knows; null when there is none or no permission
    static Location last_location(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) returns only enabled providers, and the first one with a stored
            // fix wins. A missing location permission ends the search with null.
            for (String provider : lm.getProviders(true)) {
                Location loc = lm.getLastKnownLocation(provider);
                if (loc != null) return loc;
            }
        } catch (SecurityException e) {
        }
        return null;
    }

    public static double getLat(Context context) {
        Location loc = last_location(context);
        // With no fix, both coordinates come back as 0, so here 0,0 stands for an unknown
        // position.
        return loc == null ? 0 : loc.getLatitude();
    }

    public static double getLong(Context context) {
        Location loc = last_location(context);
        return loc == null ? 0 : loc.getLongitude();
    }

    public static String getCurrentLocation(Context context) {
        Location loc = last_location(context);
        if (loc == null) return "";
        try {
            // Asks for at most one result. A geocoder failure, an empty list or an address with no
            // lines all give "".
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) return list.get(0).getAddressLine(0);
        } catch (Exception e) {
        }
        return "";
    }

    public static AlertDialog.Builder msgdlg(Context context, String title, String msg) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
    }

    public static int get_current_year() { return Calendar.getInstance().get(Calendar.YEAR); }

    /**
     * Calendar.MONTH runs from 0 to 11, so adding 1 gives 1 for January through 12 for December.
     */
    public static int get_current_month() { return Calendar.getInstance().get(Calendar.MONTH) + 1; }

    public static int get_current_days() { return Calendar.getInstance().get(Calendar.DAY_OF_MONTH); }

    public static int get_current_hour() { return Calendar.getInstance().get(Calendar.HOUR_OF_DAY); }

    public static int get_current_minute() { return Calendar.getInstance().get(Calendar.MINUTE); }

    public static int get_current_second() { return Calendar.getInstance().get(Calendar.SECOND); }

    public static int get_current_millisecond() { return Calendar.getInstance().get(Calendar.MILLISECOND); }
}
