// The console's lines for the heart-rate bands around the phone (see README): they put bands in
// range and set what each band measures and holds, in the band stand-in (Band.PRESENT).
package console;

import com.mioglobal.android.ble.sdk.Band;
import com.mioglobal.android.ble.sdk.MioDeviceConnection;
import com.mioglobal.android.ble.sdk.MioUserSetting;

import java.util.ArrayList;

class BandLines {

    /**
     * "band add MAC RSSI FUSE|ALPHA2 NAME", "band battery|hr MAC VALUE", "band workout MAC on|off",
     * "band firmware MAC REVISION", "band record MAC yyyy-MM-dd HH:mm:ss AVG_HR MAX_SPEED STEPS
     * DISTANCE CALORIES HR,HR,.. SPEED,SPEED,..", "band show MAC".
     */
    static void run(Console c, String[] w, String rest) {
        if (w[1].equals("add")) {
            Band.PRESENT.put(w[2], new Band(w[2], Console.rest(rest, 3), Integer.parseInt(w[3]),
                    MioDeviceConnection.MIODevicesType.valueOf("MIO_DEVICE_" + w[4])));
            return;
        }
        Band band = Band.PRESENT.get(w[2]);
        if (band == null) {
            c.print("no band " + w[2]);
        } else if (w[1].equals("battery")) {
            band.setBattery(Integer.parseInt(w[3]));
        } else if (w[1].equals("hr")) {
            band.setHeartRate(Integer.parseInt(w[3]));
        } else if (w[1].equals("workout")) {
            band.workoutMode = w[3].equals("on");
        } else if (w[1].equals("firmware")) {
            band.firmware = w[3];
        } else if (w[1].equals("record")) {
            record(band, w);
        } else if (w[1].equals("show")) {
            c.print("band " + band.mac + " " + Console.GSON.toJson(band));
        }
    }

    /** A workout record on the band, in the form its kind keeps. */
    private static void record(Band band, String[] w) {
        String[] date = w[3].split("-");
        String[] time = w[4].split(":");
        MioUserSetting.TimeData start = new MioUserSetting.TimeData();
        start.year = (short) (Integer.parseInt(date[0]) - 1900);
        start.month = Byte.parseByte(date[1]);
        start.day = Byte.parseByte(date[2]);
        start.hour = Byte.parseByte(time[0]);
        start.minute = Byte.parseByte(time[1]);
        start.second = Byte.parseByte(time[2]);
        MioUserSetting.LogData log = new MioUserSetting.LogData();
        log.hrArray = new ArrayList<>();
        for (String hr : w[10].split(",")) {
            log.hrArray.add(Integer.parseInt(hr));
        }
        log.speedArray = new ArrayList<>();
        for (String speed : w[11].split(",")) {
            log.speedArray.add(Float.parseFloat(speed));
        }
        if (band.kind == MioDeviceConnection.MIODevicesType.MIO_DEVICE_FUSE) {
            MioUserSetting.WorkoutRecord record = new MioUserSetting.WorkoutRecord();
            record.workoutRecordSummary = new MioUserSetting.WorkoutRecordSummary();
            record.workoutRecordSummary.aHR = Integer.parseInt(w[5]);
            record.workoutRecordSummary.maxSpeed = Float.parseFloat(w[6]);
            record.workoutRecordSummary.step = Integer.parseInt(w[7]);
            record.workoutRecordSummary.dist = Integer.parseInt(w[8]);
            record.workoutRecordSummary.calorie = Integer.parseInt(w[9]);
            record.workoutRecordSummary.time = start;
            record.logData = log;
            band.workouts.add(record);
        } else {
            MioUserSetting.ExerciseRecord record = new MioUserSetting.ExerciseRecord();
            record.exerciseSummary = new MioUserSetting.ExerciseOrLapSummary();
            record.exerciseSummary.averageHR = Integer.parseInt(w[5]);
            record.exerciseSummary.maxSpeed = Float.parseFloat(w[6]);
            record.exerciseSummary.step = Integer.parseInt(w[7]);
            record.exerciseSummary.dist = Integer.parseInt(w[8]);
            record.exerciseSummary.calorie = Integer.parseInt(w[9]);
            record.exerciseSummary.startTime = start;
            record.logData = log;
            band.exercises.add(record);
        }
    }
}
