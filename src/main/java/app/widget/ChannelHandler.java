/*
 * Answers named method calls arriving on a channel for MainActivity; kind 0 serves file exports,
 * and any other kind serves widget settings. Export calls check their arguments, then pass the
 * result object, file name, bytes and MIME type to startExport without answering the result here.
 * Widget calls write to the work_timer_widget_prefs preferences that DbHelper reads, refresh every
 * widget through WidgetSupport and answer true. Bad export arguments get a bad_args error, and
 * unknown method names get notImplemented.
 */
package app.widget;

import android.content.Context;

import call.ChannelCall;

import de.bridelio.work_timer.MainActivity;

import handler.ChannelCallHandler;

import java.nio.charset.StandardCharsets;

import result.MethodResult;

import strings.StringUtil;

import widget.WidgetSupport;

public final class ChannelHandler implements ChannelCallHandler {
    public final int kind;
    public final MainActivity activity;

    public ChannelHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(ChannelCall call, MethodResult result) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                String method = call.method;
                if (method.equals("saveCsv")) {
                    String fileName = (String) call.argument("fileName");
                    String content = (String) call.argument("content");
                    // A missing or blank file name, or missing content, is rejected; empty content
                    // is allowed and exports zero bytes.
                    if (fileName == null || StringUtil.isBlank(fileName) || content == null) {
                        result.error("bad_args", "fileName/content fehlt", null);
                        return;
                    }
                    // The text is encoded as UTF-8, so startExport receives bytes for both export
                    // calls.
                    byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
                    mainActivity.startExport(result, fileName, bytes, "text/csv");
                    return;
                }
                if (method.equals("saveFile")) {
                    String fileName = (String) call.argument("fileName");
                    String mimeType = (String) call.argument("mimeType");
                    // A missing MIME type falls back to a generic binary type; this default is set
                    // before validation and goes unused when validation fails.
                    if (mimeType == null) {
                        mimeType = "application/octet-stream";
                    }
                    // bytes must arrive as a byte array; a value of another type fails the cast
                    // with ClassCastException instead of producing bad_args.
                    byte[] bytes = (byte[]) call.argument("bytes");
                    if (fileName == null || StringUtil.isBlank(fileName) || bytes == null) {
                        result.error("bad_args", "fileName/bytes fehlt", null);
                        return;
                    } else {
                        mainActivity.startExport(result, fileName, bytes, mimeType);
                        return;
                    }
                }
                result.notImplemented();
                return;
            }
            default: {
                String method = call.method;
                // The hash code only narrows the choice; each case still checks equals, and a name
                // with a matching hash but different text breaks out to notImplemented.
                switch (method.hashCode()) {
                    case -727395370:
                        if (method.equals("setWorkSettings")) {
                            Integer pauseAfter = (Integer) call.argument("pauseAfterMinutes");
                            // Missing numbers fall back to defaults: 360 for pauseAfterMinutes, 60
                            // for pauseMinutes, and a weekly target of 2400 minutes, which is five
                            // days of 480.
                            int pauseAfterMinutes = pauseAfter != null ? pauseAfter.intValue() : 360;
                            Integer pause = (Integer) call.argument("pauseMinutes");
                            int pauseMinutes = pause != null ? pause.intValue() : 60;
                            Integer weeklySoll = (Integer) call.argument("weeklySollMinutes");
                            int weeklySollMinutes = weeklySoll != null ? weeklySoll.intValue() : 2400;
                            String weekdaySollMinutes = (String) call.argument("weekdaySollMinutes");
                            if (weekdaySollMinutes == null) {
                                // The default lists seven comma-separated minute targets, Monday
                                // first, which DbHelper.todaySollMinutes indexes by weekday; a
                                // supplied string is stored as given, without checks.
                                weekdaySollMinutes = "480,480,480,480,480,0,0";
                            }
                            // All four values go into one editor batch; apply updates the
                            // in-memory preferences at once and writes to disk in the background,
                            // so the widget refresh that follows already sees them.
                            mainActivity.getSharedPreferences("work_timer_widget_prefs", Context.MODE_PRIVATE).edit().putInt("pause_after_minutes", pauseAfterMinutes).putInt("pause_minutes", pauseMinutes).putInt("weekly_soll_minutes", weeklySollMinutes).putString("weekday_soll_minutes", weekdaySollMinutes).apply();
                            WidgetSupport.updateAllWidgets(mainActivity);
                            result.success(Boolean.TRUE);
                            return;
                        }
                        break;
                    case -155612762:
                        if (method.equals("updateWidgets")) {
                            WidgetSupport.updateAllWidgets(mainActivity);
                            result.success(Boolean.TRUE);
                            return;
                        }
                        break;
                    case 316253068:
                        if (method.equals("setCurrentLocation")) {
                            String location = (String) call.argument("location");
                            if (location == null) {
                                // A missing location becomes empty and is trimmed before storing,
                                // so a blank value clears the current location.
                                location = "";
                            }
                            mainActivity.getSharedPreferences("work_timer_widget_prefs", Context.MODE_PRIVATE).edit().putString("current_location", StringUtil.trim(location).toString()).apply();
                            WidgetSupport.updateAllWidgets(mainActivity);
                            result.success(Boolean.TRUE);
                            return;
                        }
                        break;
                }
                result.notImplemented();
                return;
            }
        }
    }
}
