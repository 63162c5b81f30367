/*
 * Keeps the home-screen widgets current and handles taps from them. onUpdate redraws each given
 * widget id, a refresh or standard update broadcast redraws all of them, and the toggle action
 * records a clock-in or clock-out through DbHelper before redrawing.
 */
package de.bridelio.work_timer;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget.DbHelper;

import widget.WidgetSupport;

public final class WorkTimerWidgetProvider extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetSupport.updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base class turns the standard update broadcast into an onUpdate call, so that action
        // redraws per id there and again for all widgets below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Switching on a null string would throw, so intents without an action are dropped.
        if (action == null) return;
        switch (action) {
            case "de.bridelio.work_timer.WIDGET_REFRESH":
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                WidgetSupport.updateAllWidgets(context);
                break;
            case "de.bridelio.work_timer.WIDGET_TOGGLE": {
                // Ohne aktiven Eintrag je nach aktuellem Zustand aus- oder einstempeln.
                if (DbHelper.INSTANCE.getAbsenceType(context) == null) {
                    if (DbHelper.isClockedIn(context)) {
                        DbHelper.insertEvent(context, "out");
                    } else {
                        DbHelper.insertEvent(context, "in");
                    }
                }
                // Widgets are redrawn even when a non-null absence type blocked the toggle.
                WidgetSupport.updateAllWidgets(context);
                break;
            }
        }
    }
}
