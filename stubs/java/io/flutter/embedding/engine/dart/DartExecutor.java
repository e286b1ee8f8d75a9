// Stand-in for the Flutter engine's DartExecutor: the messenger between the app's channels and
// the Dart side. What the Dart side is (here: the console) is handed in with setDartSide.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private BinaryMessenger dart;

    public void setDartSide(BinaryMessenger dart) {
        this.dart = dart;
    }

    /** A message from the app to the Dart side. */
    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        dart.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        handlers.put(channel, handler);
    }

    /** A message from the Dart side to the app; false when no handler is registered. */
    public boolean dispatch(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            Log.w("DartExecutor", "no handler on " + channel);
            return false;
        }
        handler.onMessage(message, reply);
        return true;
    }
}
