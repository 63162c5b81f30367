/*
 * Redraws the home-screen widgets. updateAllWidgets finds every widget id of
 * WorkTimerWidgetProvider and calls updateWidget for each. updateWidget reads the clock state,
 * absence type and location from DbHelper and combines them with the worked and target minutes. It
 * pushes one RemoteViews per widget, with broadcasts for the button and the root view.
 * todayWorkedMinutes pairs today's in and out events and subtracts the configured pause.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RemoteViews;

import app.widget.DbHelper;

import de.bridelio.work_timer.R;
import de.bridelio.work_timer.WorkTimerWidgetProvider;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import strings.StringUtil;

/** Draws the home-screen widgets from the app's database and the widget settings. */
public final class WidgetSupport {
    public static final List listOf(String element) {
        return Collections.singletonList(element);
    }

    public static final void updateAllWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int appWidgetId : manager.getAppWidgetIds(new ComponentName(context, WorkTimerWidgetProvider.class))) {
            updateWidget(context, manager, appWidgetId);
        }
    }

    public static final void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        boolean clockedIn = DbHelper.isClockedIn(context);
        String status = DbHelper.INSTANCE.getAbsenceType(context);
        // An absence type, when present, is shown instead of the clocked-in or clocked-out text.
        if (status == null) {
            status = clockedIn ? "Eingestempelt" : "Ausgestempelt";
        }
        String location = DbHelper.getCurrentLocation(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.work_timer_widget);
        views.setTextViewText(R.id.widget_status, status);
        // formatMinutes turns 390 into "6:30", so this reads like "Ist 6:30 / Soll 8:00".
        views.setTextViewText(R.id.widget_time, "Ist " + formatMinutes(todayWorkedMinutes(context)) + " / Soll " + formatMinutes(DbHelper.todaySollMinutes(context)));
        views.setTextViewText(R.id.widget_location, StringUtil.isBlank(location) ? "" : "Ort: " + location);
        views.setTextViewText(R.id.widget_button, clockedIn ? "Ausstempeln" : "Einstempeln");
        views.setOnClickPendingIntent(R.id.widget_button, broadcast(context, "de.bridelio.work_timer.WIDGET_TOGGLE"));
        // Both PendingIntents use request code 0 but differ in action, so they stay separate;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        views.setOnClickPendingIntent(R.id.widget_root, broadcast(context, "de.bridelio.work_timer.WIDGET_REFRESH"));
        manager.updateAppWidget(appWidgetId, views);
    }

    private static PendingIntent broadcast(Context context, String action) {
        Intent intent = new Intent(context, WorkTimerWidgetProvider.class).setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static String formatMinutes(int minutes) {
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * Today's in-to-out spans, an open one counting up to now; past pause_after_minutes, up to
     * pause_minutes are taken off.
     */
    private static int todayWorkedMinutes(Context context) {
        long workedMillis = 0;
        // Without a database the worked time stays 0, and so does the pause.
        SQLiteDatabase database = DbHelper.openDatabase(context);
        if (database != null) {
            long openSince = -1;
            // Keeps only today's rows by comparing the first 10 characters of the timestamp with
            // formatToday. Ordering by timestamp, then id, keeps equal times in insertion order.
            // The try block closes both the cursor and the database.
            try (database; Cursor cursor = database.rawQuery("SELECT type, timestamp FROM work_events WHERE type IN ('in','out') AND substr(timestamp, 1, 10) = ? ORDER BY timestamp, id", new String[]{DbHelper.formatToday(DbHelper.INSTANCE)})) {
                while (cursor.moveToNext()) {
                    long time = DbHelper.parseTimestamp(cursor.getString(1));
                    if (cursor.getString(0).equals("in")) {
                        // A repeated "in" keeps the earliest start, and an "out" with no open span
                        // is ignored.
                        if (openSince < 0) openSince = time;
                    } else if (openSince >= 0) {
                        workedMillis += time - openSince;
                        openSince = -1;
                    }
                }
            }
            // A span still open at the end counts up to the current time.
            if (openSince >= 0) {
                workedMillis += System.currentTimeMillis() - openSince;
            }
        }
        // Integer division drops partial minutes.
        int gross = (int) (workedMillis / 60000);
        SharedPreferences prefs = context.getSharedPreferences("work_timer_widget_prefs", Context.MODE_PRIVATE);
        // Only minutes beyond the threshold are taken, capped at the pause. With the defaults and
        // 450 gross minutes, 90 lie past 360, so min(60, 90) = 60 comes off and 390 remain. A
        // gross of 240 loses nothing.
        int pause = Math.min(prefs.getInt("pause_minutes", 60), Math.max(0, gross - prefs.getInt("pause_after_minutes", 360)));
        return gross - pause;
    }
}
