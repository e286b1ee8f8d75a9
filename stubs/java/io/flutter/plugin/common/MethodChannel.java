// Stand-in for the Flutter embedding's MethodChannel: a call from the Dart side reaches the
// handler; whatever the handler passes to success() is the reply. notImplemented() replies
// NOT_IMPLEMENTED, for the empty reply on which the Dart side throws MissingPluginException.
package io.flutter.plugin.common;

public class MethodChannel {
    public static final Object NOT_IMPLEMENTED = new Object();
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, (message, reply) -> handler.onMethodCall((MethodCall) message, new Result() {
            @Override
            public void success(Object result) {
                reply.reply(result);
            }

            @Override
            public void notImplemented() {
                reply.reply(NOT_IMPLEMENTED);
            }
        }));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * Flutter's Result also has error(); this stub has only success and notImplemented.
     */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
