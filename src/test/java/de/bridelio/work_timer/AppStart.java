package de.bridelio.work_timer;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): plays the host's part. It launches MainActivity as the system does, places
 * one home-screen widget as a launcher does, and prints what the widget shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // setup() runs create, start and resume, as a launch by the system would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow creates the widget the way a launcher places one, and getViewFor then gives
        // what it shows.
        int widgetId = shadowOf(AppWidgetManager.getInstance(activity)).createWidget(WorkTimerWidgetProvider.class, R.layout.work_timer_widget);
        View widget = shadowOf(AppWidgetManager.getInstance(activity)).getViewFor(widgetId);
        // Prints the status, time, location and button text, in that order.
        for (int id : new int[]{R.id.widget_status, R.id.widget_time, R.id.widget_location, R.id.widget_button}) {
            System.out.println(((TextView) widget.findViewById(id)).getText());
        }
    }
}
