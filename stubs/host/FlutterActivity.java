// Stand-in for Flutter's FlutterActivity, the host of the Flutter engine and the app's Dart code
// (neither is here). It does what the engine does for this app: at creation it makes the Dart
// side's database when it is absent, as the Dart app does at its start, and lets the subclass
// register its channels (configureFlutterEngine); invokeMethod delivers a call from the Dart side.
package host;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import call.ChannelCall;

import handler.ChannelCallHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import result.MethodResult;

public class FlutterActivity extends Activity {
    private final Map<String, ChannelCallHandler> handlers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flutter's FlutterActivity makes no database. Here it is made before
        // configureFlutterEngine, so handlers can rely on it.
        createDatabase();
        configureFlutterEngine();
    }

    /** Where the subclass registers its channels' handlers. */
    public void configureFlutterEngine() {
    }

    public final void setMethodCallHandler(String channel, ChannelCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** A call from the Dart side on a channel; a channel with no handler answers notImplemented. */
    public final void invokeMethod(String channel, String method, Map<String, ?> arguments, MethodResult result) {
        ChannelCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new ChannelCall(method, arguments), result);
        }
    }

    private void createDatabase() {
        File file = new File(new File(getFilesDir(), "app_flutter"), "work_timer.db3");
        if (file.exists()) return;
        file.getParentFile().mkdirs();
        try (InputStream schema = getAssets().open("work_timer_schema.sql");
             SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            database.execSQL(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("schema missing", e);
        }
    }
}
