// Stand-in for the Flutter embedding's BinaryMessenger: messages travel as the decoded values
// Flutter's standard codec gives (Integer, Long, Double, String, Boolean, Map, List), not as bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sends a message to the other side of the channel; the reply may be null. */
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
