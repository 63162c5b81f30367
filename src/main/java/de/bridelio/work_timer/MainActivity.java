/*
 * Bridges Flutter method channels to Android for file export and widget updates, and refreshes the
 * widgets on every resume. An export runs in two steps: startExport stores the callback and bytes
 * in pendingResult and pendingData and opens the create-document picker, then onActivityResult
 * writes the bytes to the chosen URI. Every outcome ends in finishPending, which clears both
 * fields, so only one export can be in flight at a time.
 */
package de.bridelio.work_timer;

import android.content.Intent;
import android.net.Uri;

import app.widget.ChannelHandler;

import host.FlutterActivity;

import java.io.OutputStream;

import result.ResultCallback;

import widget.WidgetSupport;

/**
 * Host-Activity mit den MethodChannel-Namen.
 * Der Export speichert Dateien über den SAF-Dialog.
 */
public final class MainActivity extends FlutterActivity {

    public final String exportChannel = "de.bridelio.work_timer/export";
    public final String widgetChannel = "de.bridelio.work_timer/widget";
    /**
     * Passed to startActivityForResult and checked again in onActivityResult, so results of other
     * requests are ignored.
     */
    public final int requestCode = 4711;

    // Aktuelle Speichern-Anfrage (Export).
    public ResultCallback pendingResult;
    public byte[] pendingData;

    @Override
    public final void configureFlutterEngine() {
        // Each channel gets its own handler bound to this activity, told apart by the second
        // argument, 0 or 1.
        setMethodCallHandler(exportChannel, new ChannelHandler(this, 0));
        setMethodCallHandler(widgetChannel, new ChannelHandler(this, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Widget beim (erneuten) Öffnen der App mit aktuellem Stand versorgen.
        WidgetSupport.updateAllWidgets(this);
    }

    // Bit 2 verwirft code, Bit 4 verwirft message; ohne Bit 8 wird ohne Ergebnis (null) abgeschlossen.
    public static void finishPending(MainActivity activity, String uri, String code, String message, int mask) {
        // Masks used here: 8 reports an error with code and message, 6 drops both and succeeds
        // with null, and 14 = 2 + 4 + 8 drops both but, with bit 8 set and a non-null uri, returns
        // that URI string.
        if ((mask & 2) != 0) code = null;
        if ((mask & 4) != 0) message = null;
        boolean success = (mask & 8) == 0;
        ResultCallback callback = activity.pendingResult;
        activity.pendingResult = null;
        activity.pendingData = null;
        // Both fields are already cleared, so even without a waiting callback the next export can
        // start.
        if (callback == null) return;
        if (success) {
            callback.success(null);
        } else if (uri != null) {
            callback.success(uri);
        } else {
            callback.error(code == null ? "error" : code, message, null);
        }
    }

    public final void startExport(ResultCallback result, String fileName, byte[] data, String mimeType) {
        // Rejects a second export so the stored callback and bytes are never overwritten.
        if (pendingResult != null) {
            result.error("busy", "Export läuft bereits", null);
            return;
        }
        pendingResult = result;
        pendingData = data;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        if (mimeType.equals("text/csv")) {
            intent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    new String[]{"text/csv", "text/comma-separated-values", "text/plain"});
        }
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // If no picker can be started, mask 8 with a null uri reports intent_failed and
            // releases the pending state.
            finishPending(this, null, "intent_failed", e.getMessage(), 8);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != this.requestCode) {
            return;
        }
        // A cancelled picker or one without a URI finishes with mask 6, so the caller receives
        // success with null rather than an error.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finishPending(this, null, null, null, 6); // abgebrochen
            return;
        }
        Uri uri = data.getData();

        byte[] bytes = pendingData;
        if (bytes == null) {
            finishPending(this, null, "no_data", "Keine Daten zum Speichern", 8);
            return;
        }

        // try-with-resources closes the stream on every path, including the null return and a
        // failing write.
        try (OutputStream stream = getContentResolver().openOutputStream(uri)) {
            if (stream == null) {
                finishPending(this, null, "stream_null", "Ausgabe-Stream nicht verfügbar", 8);
                return;
            }
            stream.write(bytes);
            stream.flush();
        } catch (Exception e) {
            finishPending(this, null, "write_failed", e.getMessage(), 8);
            return;
        }
        // Reached only after a complete write; mask 14 hands the URI string back.
        finishPending(this, uri.toString(), null, null, 14);
    }
}
