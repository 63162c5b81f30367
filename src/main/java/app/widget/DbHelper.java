/*
 * Gives widget code read and write access to the work_events table in the app's SQLite file and to
 * the work_timer_widget_prefs preferences written by ChannelHandler. Each database method opens
 * the file through openDatabase, runs one query or insert and closes it in finally; a missing file
 * or failed query gives null or false instead of an exception. Clock-in state comes from the
 * newest in or out event, today's absence from an absence-type event dated today, and today's
 * target minutes from the weekday list in the preferences. Timestamps are stored as local-time
 * yyyy-MM-dd'T'HH:mm:ss.SSS text, so date filters compare their first ten characters.
 */
package app.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import closeable.CloseUtil;

import collections.SequenceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import objects.ObjectUtil;

import ranges.IndexRange;

import sequences.SplitSequence;

import strings.DelimitedRanges;
import strings.DelimiterList;
import strings.RangeIterator;
import strings.StringUtil;

import widget.WidgetSupport;

public final class DbHelper {
    /**
     * Shared instance; getAbsenceType is its only instance method, and all other members are
     * static.
     */
    public static final DbHelper INSTANCE = new DbHelper();

    public final String getAbsenceType(Context context) {
        String label;
        SQLiteDatabase database = openDatabase(context);
        label = null;
        if (database == null) {
            return null;
        }
        try {
            // Only events whose timestamp begins with today's local date count, so an absence
            // stored for another day does not show.
            Cursor cursor = database.rawQuery("SELECT type FROM work_events WHERE type IN ('sick','overtime_off','vacation','holiday') AND substr(timestamp, 1, 10) = ? LIMIT 1", new String[]{formatToday(this)});
            try {
                if (cursor.moveToFirst()) {
                    String type = cursor.getString(0);
                    // Each stored type code maps to a display label; a null type gives null, the
                    // same as when no row matches.
                    label = type != null ? switch (type) {
                        case "sick" -> "Krankheit";
                        case "overtime_off" -> "Überstunden-Abbau";
                        case "vacation" -> "Urlaub";
                        case "holiday" -> "Feiertag";
                        default -> null;
                    } : null;
                }
            } catch (Throwable th) {
                // On a failure while reading, the cursor is closed with the original throwable
                // attached and the error is rethrown to the outer catch, which returns null.
                CloseUtil.closeFinally(cursor, th);
                throw th;
            }
            cursor.close();
            return label;
        } catch (Exception unused) {
            return null;
        } finally {
            // Once opened, the database is closed on every path, including the null returned from
            // the catch.
            database.close();
        }
    }

    public static final String getCurrentLocation(Context context) {
        String location = context.getSharedPreferences("work_timer_widget_prefs", Context.MODE_PRIVATE).getString("current_location", "");
        // A missing key already yields the empty default; this check covers a null coming back
        // from the preferences.
        return location == null ? "" : location;
    }

    public static final boolean insertEvent(Context context, String type) {
        String currentLocation;
        // Clock-out reuses the location of the clock-in it ends: the newest in or out event is
        // read, and its location is taken only if that event is an in.
        if (type.equals("out")) {
            SQLiteDatabase database = openDatabase(context);
            String lastLocation = "";
            if (database != null) {
                try {
                    Cursor cursor = database.rawQuery("SELECT type, location FROM work_events WHERE type IN ('in','out') ORDER BY timestamp DESC, id DESC LIMIT 1", null);
                    String location;
                    try {
                        if (cursor.moveToFirst() && ObjectUtil.areEqual(cursor.getString(0), "in")) {
                            String string = cursor.getString(1);
                            if (string == null) {
                                string = "";
                            }
                            location = string;
                        } else {
                            location = "";
                        }
                    } catch (Throwable th) {
                        CloseUtil.closeFinally(cursor, th);
                        throw th;
                    }
                    cursor.close();
                    lastLocation = location;
                } catch (Exception unused) {
                    // Keep the empty location and fall back to the stored one below.
                } finally {
                    database.close();
                }
            }
            // A blank or unreadable clock-in location falls back to the current location from
            // preferences, which every other event type uses directly.
            currentLocation = StringUtil.isBlank(lastLocation) ? getCurrentLocation(context) : lastLocation;
        } else {
            currentLocation = getCurrentLocation(context);
        }
        // The database is opened again for the insert because the read above closed its handle in
        // finally.
        SQLiteDatabase database = openDatabase(context);
        if (database == null) {
            return false;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", type);
            contentValues.put("timestamp", currentTimestamp());
            contentValues.put("location", StringUtil.trim(currentLocation).toString());
            // insertOrThrow throws when no row was inserted, so the fallback below runs.
            return database.insertOrThrow("work_events", null, contentValues) != -1;
        } catch (Exception unused) {
            // Fall back to an insert without the location column.
            try {
                ContentValues fallbackValues = new ContentValues();
                fallbackValues.put("type", type);
                fallbackValues.put("timestamp", currentTimestamp());
                // The fallback takes a fresh timestamp, which differs from the first attempt's if
                // the minute changed in between.
                return database.insert("work_events", null, fallbackValues) != -1;
            } catch (Exception ignored) {
                return false;
            }
        } finally {
            database.close();
        }
    }

    public static final boolean isClockedIn(Context context) {
        SQLiteDatabase database = openDatabase(context);
        String lastType = null;
        if (database != null) {
            try {
                // Timestamps are rounded to the minute, so two events in the same minute tie;
                // ordering by id next picks the one with the highest id.
                Cursor cursor = database.rawQuery("SELECT type FROM work_events WHERE type IN ('in','out') ORDER BY timestamp DESC, id DESC LIMIT 1", null);
                String type;
                try {
                    type = cursor.moveToFirst() ? cursor.getString(0) : null;
                } catch (Throwable th) {
                    CloseUtil.closeFinally(cursor, th);
                    throw th;
                }
                cursor.close();
                lastType = type;
            } catch (Exception unused) {
                // Treated as not clocked in.
            } finally {
                database.close();
            }
        }
        // No row, a query error or a missing database leaves lastType null, which counts as not
        // clocked in.
        return ObjectUtil.areEqual(lastType, "in");
    }

    public static final int todaySollMinutes(Context context) {
        // The default gives 480 minutes for each of the first five days and 0 for the last two.
        String string = context.getSharedPreferences("work_timer_widget_prefs", Context.MODE_PRIVATE).getString("weekday_soll_minutes", "480,480,480,480,480,0,0");
        if (string == null) {
            string = "480,480,480,480,480,0,0";
        }
        String[] delimiters = {","};
        String delimiter = delimiters[0];
        List parts;
        if (delimiter.length() == 0) {
            List delimiterList = Arrays.asList(delimiters);
            DelimitedRanges ranges = new DelimitedRanges(string, new DelimiterList(0, delimiterList));
            SplitSequence sequence = new SplitSequence(ranges);
            ArrayList result = new ArrayList<>(SequenceUtils.sizeOrDefault(sequence));
            parts = result;
            RangeIterator iterator = new RangeIterator(ranges);
            while (iterator.hasNext()) {
                IndexRange range = (IndexRange) iterator.next();
                result.add(string.subSequence(range.first, range.last + 1).toString());
            }
        } else {
            // The string is split at every comma and empty pieces are kept: "480,,0" gives three
            // parts with an empty middle one, and a string without commas becomes a one-element
            // list.
            int index = StringUtil.indexOf(string, delimiter, 0, false);
            if (index != -1) {
                ArrayList result = new ArrayList<>(10);
                int start = 0;
                do {
                    result.add(string.subSequence(start, index).toString());
                    start = delimiter.length() + index;
                    index = StringUtil.indexOf(string, delimiter, start, false);
                } while (index != -1);
                result.add(string.subSequence(start, string.length()).toString());
                parts = result;
            } else {
                parts = WidgetSupport.listOf(string);
            }
        }
        // Monday is index 0, Sunday index 6.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Saturday maps to 5 and Sunday falls through to 6, so with the default list both days
        // give 0.
        int dayIndex = dayOfWeek != Calendar.MONDAY ? dayOfWeek != Calendar.TUESDAY ? dayOfWeek != Calendar.WEDNESDAY ? dayOfWeek != Calendar.THURSDAY ? dayOfWeek != Calendar.FRIDAY ? dayOfWeek != Calendar.SATURDAY ? 6 : 5 : 4 : 3 : 2 : 1 : 0;
        // A list shorter than today's index falls back to the weekly target divided by five: with
        // "480,480" on a Wednesday, index 2, the result is 2400 / 5 = 480 under the default weekly
        // value.
        if (dayIndex < parts.size()) {
            String trimmed = StringUtil.trim((String) parts.get(dayIndex)).toString();
            Integer intOrNull = null;
            // Base-10 parse that leaves intOrNull null on malformed input or overflow.
            parse:
            {
                int length = trimmed.length();
                if (length == 0) {
                    break parse;
                }
                char firstChar = trimmed.charAt(0);
                int limit = -Integer.MAX_VALUE;
                boolean negative = false;
                int index = 0;
                // A leading character below '0' must be a sign followed by at least one digit; a
                // lone sign or another symbol such as '.' is rejected.
                if (firstChar < '0') {
                    if (length == 1) {
                        break parse;
                    }
                    if (firstChar == '-') {
                        negative = true;
                        limit = Integer.MIN_VALUE;
                    } else if (firstChar != '+') {
                        break parse;
                    }
                    index = 1;
                }
                // The value is accumulated as a negative number so that Integer.MIN_VALUE fits.
                int value = 0;
                // Integer.MIN_VALUE / 36 until the exact bound for radix 10 is needed.
                int limitBeforeMul = -59652323;
                for (; index < length; index++) {
                    int digit = Character.digit(trimmed.charAt(index), 10);
                    if (digit < 0) {
                        break parse;
                    }
                    // When value drops below the coarse bound, the exact bound limit / 10 is
                    // computed once, and falling below that means the next multiply would
                    // overflow. For "2147483648" the tenth digit passes this check at -214748364,
                    // but -2147483640 is below limit + 8, so parsing stops and 0 is returned.
                    if (value < limitBeforeMul) {
                        if (limitBeforeMul != -59652323) {
                            break parse;
                        }
                        limitBeforeMul = limit / 10;
                        if (value < limitBeforeMul) {
                            break parse;
                        }
                    }
                    value *= 10;
                    if (value < limit + digit) {
                        break parse;
                    }
                    value -= digit;
                }
                // For "480", value runs 0, -4, -48, -480 and is negated to 480; "-5" keeps its
                // negative value; text such as "8h" stops at 'h' and leaves intOrNull null, which
                // returns 0.
                intOrNull = negative ? value : -value;
            }
            return intOrNull != null ? intOrNull.intValue() : 0;
        }
        return context.getSharedPreferences("work_timer_widget_prefs", Context.MODE_PRIVATE).getInt("weekly_soll_minutes", 2400) / 5;
    }

    public static final String currentTimestamp() {
        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds are zeroed, so stored times are whole minutes:
        // 09:15:42.318 is written as 09:15:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Locale.US keeps the digits ASCII, and the pattern is the first one parseTimestamp tries;
        // no zone offset is written, so the text is local time in the default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat.format(calendar.getTime());
    }

    public static final String formatToday(DbHelper dbHelper) {
        Date date = new Date();
        // Gives today's local date in the same form as the first ten characters of
        // currentTimestamp, which getAbsenceType compares against.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat.format(date);
    }

    public static final SQLiteDatabase openDatabase(Context context) {
        // The path is filesDir/app_flutter/work_timer.db3. A missing file returns null rather than
        // creating a database; the file is opened read-write, and callers must close what they get.
        File file = new File(new File(context.getFilesDir(), "app_flutter"), "work_timer.db3");
        if (!file.exists()) {
            return null;
        }
        try {
            // An open failure also returns null, so callers see it the same way as a missing file.
            return SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception unused) {
            return null;
        }
    }

    public static final long parseTimestamp(String timestamp) {
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSSSSS"};
        // Patterns are tried in order, and the first successful parse wins; text without
        // fractional seconds fails the first pattern at the missing dot and matches the second.
        for (int i = 0; i < 3; i++) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patterns[i], Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                Date date = simpleDateFormat.parse(timestamp);
                if (date != null) {
                    return date.getTime();
                }
            } catch (Exception unused) {
                // Try the next pattern.
            }
        }
        // Text that no pattern parses yields the current time rather than an error, so such a
        // stored timestamp counts as now.
        return System.currentTimeMillis();
    }
}
