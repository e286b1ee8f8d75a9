// The console: it stands for the Dart side of the app and for the devices and services around it,
// nothing more (see README for its lines). It runs the app under Robolectric and listens on every
// event channel as the Dart side does at start; Start feeds it standard input, tests their lines.
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.dl.dongjiankang.MainActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.huawei.hms.push.HmsMessageService;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Console implements BinaryMessenger {

    /** The event channels the Dart side listens on at start. */
    static final List<String> EVENT_CHANNELS = Arrays.asList("step_event", "tencent_event", "Alipush_event",
            "baichuan_event", "vp_tracker_event", "tracker_event", "treadmill_event", "scale_event");

    /** A console line for a device or service, by its first word. */
    public interface Line {
        void run(Console console, String[] words, String rest) throws Exception;
    }

    static final Map<String, Line> LINES = new HashMap<>();

    static {
        LINES.put("step", (c, w, rest) -> c.stepSensor(Float.parseFloat(w[1])));
        LINES.put("push", (c, w, rest) -> c.pushNotification(w[1], rest));
        LINES.put("huawei", Console::huawei);
        LINES.put("xiaomi", Console::xiaomi);
        LINES.put("install", (c, w, rest) -> c.install(w[1]));
        LINES.put("band", BandLines::run);
        LINES.put("ble", Peripheral::line);
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public final Application app;
    public final MainActivity activity;
    public final DartExecutor dart;
    private final PrintStream echo;
    /** Everything the console printed, in order. */
    public final List<String> output = new ArrayList<>();

    /** Starts the app on a device of this brand; what the console prints also goes to echo, if given. */
    public Console(String brand, PrintStream echo) {
        this.echo = echo;
        ShadowBuild.setBrand(brand);
        app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        dart.setDartSide(this);
        for (String channel : EVENT_CHANNELS) {
            dart.dispatch(channel, new MethodCall("listen", null), reply -> { });
        }
        idle();
    }

    /** Runs one line and returns what it printed, events and replies alike. */
    public List<String> exec(String line) {
        int from = output.size();
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                return new ArrayList<>();
            } else if (words[0].equals("call")) {
                call(words[1], words[2], words.length > 3 ? rest(line, 3) : "{}");
            } else if (words[0].equals("wait")) {
                waitFor(Long.parseLong(words[1]));
            } else if (LINES.containsKey(words[0])) {
                LINES.get(words[0]).run(this, words, rest(line, 2));
                idle();
            } else {
                print("unknown line: " + line);
            }
        } catch (Throwable e) {
            print("error " + e);
        }
        return new ArrayList<>(output.subList(from, output.size()));
    }

    /** The text after the first n words of the line. */
    static String rest(String line, int n) {
        String[] parts = line.trim().split("\\s+", n + 1);
        return parts.length > n ? parts[n] : "";
    }

    public void print(String text) {
        output.add(text);
        if (echo != null) {
            echo.println(text);
        }
    }

    private void call(String channel, String method, String json) {
        Object[] answer = new Object[1];
        boolean[] replied = new boolean[1];
        Object arguments = decode(JsonParser.parseString(json));
        boolean[] done = new boolean[1];
        if (!dart.dispatch(channel, new MethodCall(method, arguments), value -> {
            if (done[0]) { // a reply that comes after the call's line, from background work
                print("reply " + channel + " " + method + " " + GSON.toJson(value));
            }
            answer[0] = value;
            replied[0] = true;
        })) {
            print("no channel " + channel);
            return;
        }
        idle();
        done[0] = true;
        print(!replied[0] ? "no reply " + channel + " " + method
                : answer[0] == MethodChannel.NOT_IMPLEMENTED ? "not implemented " + channel + " " + method
                : "reply " + channel + " " + method + " " + GSON.toJson(answer[0]));
    }

    /** JSON as Flutter's standard codec hands it to a plugin: whole numbers as Integer (Long past the int range). */
    public static Object decode(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        } else if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), decode(e.getValue())));
            return map;
        } else if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(decode(e)));
            return list;
        } else if (json.getAsJsonPrimitive().isBoolean()) {
            return json.getAsBoolean();
        } else if (json.getAsJsonPrimitive().isString()) {
            return json.getAsString();
        }
        String number = json.getAsString();
        if (number.contains(".") || number.contains("e") || number.contains("E")) {
            return json.getAsDouble();
        }
        long value = json.getAsLong();
        return value == (int) value ? (Object) (int) value : (Object) value;
    }

    /** A message from the app to the Dart side: the events. */
    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        // The callback is never called, so the app gets no reply to what it sends. A Flutter
        // engine would call it with the Dart side's answer.
        print("event " + channel + " " + (message instanceof String ? message : GSON.toJson(message)));
    }

    /**
     * The handler is dropped: nothing registered through this messenger is kept or ever called. A
     * Flutter engine's messenger would keep it and route the Dart side's messages on that channel
     * to it.
     */
    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    }

    /** Runs what is due on the main looper and reports the activities the app started. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            print("activity " + intent.getAction() + " " + intent.getData()
                    + (intent.getComponent() == null ? "" : " " + intent.getComponent().flattenToShortString()));
        }
    }

    /** Lets this much time pass, on the main looper's clock and on the real one for timer threads. */
    public void waitFor(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 10) {
            Thread.sleep(Math.min(10, left));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, left)));
            idle();
        }
    }

    private void stepSensor(float count) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {count}).build());
    }

    /** The push service delivers a notification: "received" while the app runs, or "opened" by the user. */
    private void pushNotification(String kind, String json) {
        Map<String, String> extras = new HashMap<>();
        JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> extras.put(e.getKey(), e.getValue().getAsString()));
        Intent intent = new Intent(kind.equals("opened") ? MessageReceiver.ACTION_OPENED : MessageReceiver.ACTION_RECEIVED);
        app.sendBroadcast(intent.setPackage(app.getPackageName()).putExtra(MessageReceiver.EXTRA_MAP, new HashMap<>(extras)));
    }

    /** Huawei's push service starts the app's messaging service with a new token or a message. */
    private static void huawei(Console c, String[] words, String rest) throws Exception {
        Intent intent = new Intent(HmsMessageService.ACTION).setPackage(c.app.getPackageName());
        if (words[1].equals("token")) {
            intent.putExtra("token", words[2]);
        } else {
            intent.putExtra("messageId", words[2]).putExtra("data", rest(rest, 1));
        }
        ResolveInfo info = c.app.getPackageManager().resolveService(intent, 0);
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(info.serviceInfo.name);
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Xiaomi's push service: "register CODE REGID", or "clicked|arrived|passthrough TITLE CONTENT". */
    private static void xiaomi(Console c, String[] words, String rest) {
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(c.app.getPackageName()).putExtra("type", words[1]);
        if (words[1].equals("register")) {
            intent.putExtra("resultCode", Long.parseLong(words[2]));
            intent.putStringArrayListExtra("arguments", new ArrayList<>(Arrays.asList(words).subList(3, words.length)));
        } else {
            intent.putExtra("title", words[2]).putExtra("content", rest(rest, 1));
        }
        c.app.sendBroadcast(intent);
    }

    /** Another app is installed on the device. */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
