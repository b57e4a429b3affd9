/*
 * Base class for the Robolectric UI tests. Before each test it fixes the device id, empties both
 * databases named by Connectivity and makes AsyncTask work run inline. Subclasses seed rows over
 * plain JDBC with main and cbo, drive screens with open, next, click, type, choose and pick_date,
 * and read results back through row, text, list_row and the latest dialog. Every UI helper ends
 * with idle, so work posted to the main looper has run before the next assertion.
 */
package com.example.jeevikacaresapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

// Drives the app's screens as a person does, on rows put into the SQL Server stand-in.
@RunWith(RobolectricTestRunner.class)
public abstract class app_test {
    /**
     * Written as ANDROID_ID before each test, so Utility.getDeviceUniqueID returns it and tests
     * can match rows to this device.
     */
    static final String dev_id = "dev-0001";

    @Before
    public void fresh_device_and_databases() throws Exception {
        // Without this, AsyncTask bodies would wait on a background executor and their results
        // would not be there when idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, dev_id);
        // Both databases are cleared before every test, so rows from one test never reach the
        // next.
        sql(Connectivity.main_db(), "drop all objects");
        sql(Connectivity.cbo_db(), "drop all objects");
    }

    /**
     * Opens its own connection for each call and binds params with setObject, so numbers keep
     * their type. Returns the update count.
     */
    static int sql(String db, String qry, Object... params) throws Exception {
        try (Connection con = DriverManager.getConnection(db); PreparedStatement st = con.prepareStatement(qry)) {
            for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
            return st.executeUpdate();
        }
    }

    static int main(String qry, Object... params) throws Exception {
        return sql(Connectivity.main_db(), qry, params);
    }

    static int cbo(String qry, Object... params) throws Exception {
        return sql(Connectivity.cbo_db(), qry, params);
    }

    // the first column of the first row of a query on the main database, columns joined by __
    static String row(String qry, Object... params) throws Exception {
        try (Connection con = DriverManager.getConnection(Connectivity.main_db()); PreparedStatement st = con.prepareStatement(qry)) {
            for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
            ResultSet rs = st.executeQuery();
            if (!rs.next()) return "";
            // A SQL NULL shows as "null" here, not as "". For example, a count of 1 and a true
            // comparison come out as "1__true".
            StringBuilder res = new StringBuilder(String.valueOf(rs.getObject(1)));
            for (int col = 2; col <= rs.getMetaData().getColumnCount(); col++) res.append("__").append(rs.getObject(col));
            return res.toString();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    // the screen that `from` started last, opened with its intent
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the next
        // intent or null. Asserting the class first catches a wrong screen before it is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static void click(Activity on, int id) {
        on.findViewById(id).performClick();
        idle();
    }

    static void type(Activity on, int id, String text) {
        ((TextView) on.findViewById(id)).setText(text);
        idle();
    }

    static void choose(Activity on, int spinner_id, String item) {
        Spinner spinner = on.findViewById(spinner_id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Compares each item by toString. With no match the selection stays as it was; with
            // repeated items the last match wins.
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        }
        idle();
    }

    /**
     * Looks an id up by its resource name, so callers can build names from a shared prefix.
     */
    static int id(Activity on, String name) {
        return on.getResources().getIdentifier(name, "id", on.getPackageName());
    }

    // taps the date field and sets that date in the picker
    static void pick_date(Activity on, int id, int year, int month, int day) {
        click(on, id);
        // The click must have shown a DatePickerDialog, or the cast fails. Its month argument is
        // zero-based, as DatePicker's is.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String message() {
        // Reads whichever alert dialog was shown last, so it reflects the current step only when
        // that step showed one.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static void yes() {
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    static String text(Activity on, int id) {
        return text(on.getWindow().getDecorView(), id);
    }

    static String text(View on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    // the row of a list at position, laid out as the list shows it
    static View list_row(Activity on, int list_id, int position) {
        ListView list = on.findViewById(list_id);
        // A null convertView makes the adapter build a fresh row, so rows can be read without
        // laying out or scrolling the list.
        return list.getAdapter().getView(position, null, list);
    }
}
