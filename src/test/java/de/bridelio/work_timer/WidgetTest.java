/*
 * Places one widget on a launched MainActivity, drives it through the widget channel and the
 * provider's toggle broadcast, and reads back the widget's text and the work_events rows.
 */
package de.bridelio.work_timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import app.widget.DbHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private MainActivity activity;
    private AppWidgetManager manager;
    private int widgetId;

    @Before
    public void startAppAndPlaceWidget() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = AppWidgetManager.getInstance(activity);
        widgetId = shadowOf(manager).createWidget(WorkTimerWidgetProvider.class, R.layout.work_timer_widget);
    }

    /**
     * Reads the text the widget currently shows in the given view.
     */
    private String shown(int viewId) {
        return ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private Reply widgetCall(String method, Map<String, ?> arguments) {
        Reply reply = new Reply();
        activity.invokeMethod(activity.widgetChannel, method, arguments, reply);
        return reply;
    }

    /**
     * Delivers the toggle action straight to a new provider's onReceive, as the widget button's
     * broadcast would.
     */
    private void toggle() {
        new WorkTimerWidgetProvider().onReceive(activity, new Intent("de.bridelio.work_timer.WIDGET_TOGGLE"));
    }

    /**
     * The timestamp starts with today's date as formatToday gives it, so the worked-time query
     * counts the row; "08:00" ends as "T08:00:00.000".
     */
    private void insertToday(String type, String time) {
        try (SQLiteDatabase database = DbHelper.openDatabase(activity)) {
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("timestamp", DbHelper.formatToday(DbHelper.INSTANCE) + "T" + time + ":00.000");
            database.insert("work_events", null, values);
        }
    }

    /**
     * Gives "type@location" of the newest row, "none" for an empty table; a null location prints
     * as "null".
     */
    private String lastEvent() {
        try (SQLiteDatabase database = DbHelper.openDatabase(activity);
             Cursor cursor = database.rawQuery("SELECT type, location FROM work_events ORDER BY id DESC LIMIT 1", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) + "@" + cursor.getString(1) : "none";
        }
    }

    @Test
    public void setWorkSettingsStoresValuesOrDefaultsAndRedraws() {
        SharedPreferences prefs = activity.getSharedPreferences("work_timer_widget_prefs", 0);
        // Copying into a HashMap of Object values lets a String join the Integer entries, which
        // the Map.of type alone would not allow.
        Map<String, Object> settings = new HashMap<>(Map.of("pauseAfterMinutes", 300, "pauseMinutes", 30, "weeklySollMinutes", 2000));
        settings.put("weekdaySollMinutes", "450,450,450,450,450,450,450");
        assertEquals(Boolean.TRUE, widgetCall("setWorkSettings", settings).value);
        assertEquals(300, prefs.getInt("pause_after_minutes", 0));
        assertEquals(30, prefs.getInt("pause_minutes", 0));
        assertEquals(2000, prefs.getInt("weekly_soll_minutes", 0));
        // With 450 for every weekday the target shows 7:30 whatever today is; nothing is logged,
        // so the worked time is 0:00.
        assertEquals("Ist 0:00 / Soll 7:30", shown(R.id.widget_time));

        // Null arguments restore every default.
        assertEquals(Boolean.TRUE, widgetCall("setWorkSettings", null).value);
        assertEquals(360, prefs.getInt("pause_after_minutes", 0));
        assertEquals(60, prefs.getInt("pause_minutes", 0));
        assertEquals(2400, prefs.getInt("weekly_soll_minutes", 0));
        assertEquals("480,480,480,480,480,0,0", prefs.getString("weekday_soll_minutes", null));
    }

    @Test
    public void setCurrentLocationStoresTrimmedAndMissingClears() {
        // Surrounding spaces are trimmed before storing. Null arguments below clear the location
        // and leave the label empty.
        widgetCall("setCurrentLocation", Map.of("location", "  Büro  "));
        assertEquals("Büro", DbHelper.getCurrentLocation(activity));
        assertEquals("Ort: Büro", shown(R.id.widget_location));
        assertEquals(Boolean.TRUE, widgetCall("setCurrentLocation", null).value);
        assertEquals("", DbHelper.getCurrentLocation(activity));
        assertEquals("", shown(R.id.widget_location));
    }

    @Test
    public void updateWidgetsRedrawsAndUnknownMethodIsNotImplemented() {
        // A clock-in at midnight today is enough for the redrawn status to read clocked in.
        insertToday("in", "00:00");
        assertEquals(Boolean.TRUE, widgetCall("updateWidgets", null).value);
        assertEquals("Eingestempelt", shown(R.id.widget_status));
        assertEquals("notImplemented", widgetCall("setTheme", null).kind);
    }

    @Test
    public void toggleClocksInAndOutKeepingTheInLocation() {
        assertEquals("Ausgestempelt", shown(R.id.widget_status));
        assertEquals("Einstempeln", shown(R.id.widget_button));
        widgetCall("setCurrentLocation", Map.of("location", "Werk 1"));
        toggle();
        assertEquals("Eingestempelt", shown(R.id.widget_status));
        assertEquals("Ausstempeln", shown(R.id.widget_button));
        widgetCall("setCurrentLocation", Map.of("location", "Werk 2"));
        toggle();
        // The out event keeps the location of the clock-in ("Werk 1"), not the one set since.
        assertEquals("out@Werk 1", lastEvent());
        assertEquals("Ausgestempelt", shown(R.id.widget_status));
    }

    @Test
    public void toggleOnAnOlderSchemaWithoutLocationStillClocksIn() {
        // Replaces the table with one lacking a location column; toggling still has to succeed.
        try (SQLiteDatabase database = DbHelper.openDatabase(activity)) {
            database.execSQL("DROP TABLE work_events");
            database.execSQL("CREATE TABLE work_events (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, timestamp TEXT)");
        }
        toggle();
        assertEquals("Eingestempelt", shown(R.id.widget_status));
    }

    @Test
    public void absenceDayBlocksToggleAndShowsLabel() {
        insertToday("vacation", "00:00");
        toggle();
        // On an absence day the toggle adds no event, so the vacation row stays the newest.
        assertEquals("vacation@null", lastEvent());
        assertEquals("Urlaub", shown(R.id.widget_status));
    }

    @Test
    public void workedTimeSumsTodaysSpansAndTakesPauseOffPastThreshold() {
        // A zero target for every weekday makes the target 0:00 on any day.
        widgetCall("setWorkSettings", Map.of("weekdaySollMinutes", "0,0,0,0,0,0,0"));
        insertToday("in", "08:00");
        insertToday("out", "12:00");
        widgetCall("updateWidgets", null);
        // 240 gross minutes stay below the 360 threshold, so no pause comes off.
        assertEquals("Ist 4:00 / Soll 0:00", shown(R.id.widget_time));
        insertToday("in", "13:00");
        insertToday("out", "16:30");
        widgetCall("updateWidgets", null);
        // 240 + 210 = 450 gross, 90 past the threshold, so 60 come off and 390 (6:30) remain.
        assertEquals("Ist 6:30 / Soll 0:00", shown(R.id.widget_time));
    }

    @Test
    public void todaySollMinutesFallsBackOnTooFewPartsAndGivesZeroForBadParts() {
        SharedPreferences prefs = activity.getSharedPreferences("work_timer_widget_prefs", 0);
        // One part instead of seven makes the code fall back, and with a weekly target of 3000 the
        // test expects 600.
        prefs.edit().putString("weekday_soll_minutes", "600").putInt("weekly_soll_minutes", 3000).commit();
        assertEquals(600, DbHelper.todaySollMinutes(activity));
        prefs.edit().putString("weekday_soll_minutes", "x,x,x,x,x,x,x").commit();
        assertEquals(0, DbHelper.todaySollMinutes(activity));
        // 2147483648 is one above Integer.MAX_VALUE, so it does not parse as an int and yields 0
        // like the text parts.
        prefs.edit().putString("weekday_soll_minutes", "2147483648,2147483648,2147483648,2147483648,2147483648,2147483648,2147483648").commit();
        assertEquals(0, DbHelper.todaySollMinutes(activity));
    }
}
