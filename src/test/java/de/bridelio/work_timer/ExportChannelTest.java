/*
 * Drives MainActivity's export and widget channels through invokeMethod under Robolectric. It
 * answers the file picker through the activity shadow and checks the file written and how each
 * Reply is settled.
 */
package de.bridelio.work_timer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import app.widget.DbHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ExportChannelTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // setup runs the activity through create, start and resume, so the channels exist before
        // any test calls them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private Reply export(String method, Map<String, ?> arguments) {
        Reply reply = new Reply();
        activity.invokeMethod(activity.exportChannel, method, arguments, reply);
        return reply;
    }

    /**
     * Delivers RESULT_OK with a cache-dir file URI for the pending picker request, as the picker
     * would. getNext consumes that request, and the pending reply settles only then.
     */
    private Uri answerPicker(String fileName) {
        Uri uri = Uri.fromFile(new File(activity.getCacheDir(), fileName));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        return uri;
    }

    @Test
    public void startRegistersBothChannelsAndRefreshesWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        int widgetId = shadowOf(manager).createWidget(WorkTimerWidgetProvider.class, R.layout.work_timer_widget);
        DbHelper.insertEvent(activity, "in");
        // A pause and resume cycle makes the widget show the event inserted just before.
        controller.pause().resume();
        assertEquals("Eingestempelt", ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_status)).getText().toString());
        assertEquals("bad_args", export("saveCsv", null).code);
        Reply reply = new Reply();
        activity.invokeMethod(activity.widgetChannel, "updateWidgets", null, reply);
        assertEquals(Boolean.TRUE, reply.value);
    }

    @Test
    public void saveCsvWritesUtf8WhereThePickerPoints() throws Exception {
        Reply reply = export("saveCsv", Map.of("fileName", "zeiten.csv", "content", "Tag;Ort\n1;Büro"));
        // peek leaves the request in place so answerPicker can still consume it.
        IntentForResult sent = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, sent.intent.getAction());
        assertEquals("zeiten.csv", sent.intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("text/csv", sent.intent.getType());
        assertArrayEquals(new String[]{"text/csv", "text/comma-separated-values", "text/plain"}, sent.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        Uri uri = answerPicker("zeiten.csv");
        assertEquals(uri.toString(), reply.value);
        // The "ü" checks that the text was written as UTF-8.
        assertEquals("Tag;Ort\n1;Büro", Files.readString(new File(uri.getPath()).toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void saveFileWritesBytesWithDefaultMimeType() throws Exception {
        Reply reply = export("saveFile", Map.of("fileName", "backup.bin", "bytes", new byte[]{1, 2, 3}));
        // Without a given MIME type the picker is asked for application/octet-stream.
        assertEquals("application/octet-stream", shadowOf(activity).peekNextStartedActivityForResult().intent.getType());
        Uri uri = answerPicker("backup.bin");
        assertEquals(uri.toString(), reply.value);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(uri.getPath()).toPath()));
    }

    @Test
    public void exportRejectsBadArgumentsAndSecondExportAndReportsCancelAndWriteFailure() {
        // A whitespace-only file name counts as missing, and saveFile without bytes is rejected.
        assertEquals("bad_args", export("saveCsv", Map.of("fileName", "  ", "content", "x")).code);
        assertEquals("bad_args", export("saveFile", Map.of("fileName", "a.bin")).code);

        Reply first = export("saveCsv", Map.of("fileName", "a.csv", "content", "a"));
        // While the first export waits for the picker, a second one is answered "busy".
        assertEquals("busy", export("saveCsv", Map.of("fileName", "b.csv", "content", "b")).code);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled picker settles the first call as a success with a null value, not as an
        // error.
        assertEquals("success", first.kind);
        assertNull(first.value);

        Reply failing = export("saveCsv", Map.of("fileName", "c.csv", "content", "c"));
        // A path inside a folder that does not exist makes the write fail, which is reported as
        // write_failed.
        answerPicker("missing-folder/c.csv");
        assertEquals("write_failed", failing.code);
        assertEquals("notImplemented", export("print", null).kind);
    }
}
