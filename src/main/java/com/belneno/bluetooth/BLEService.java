/*
 * Android service that hosts BLE managers and can run in the foreground. onCreate registers the
 * "Service" notification channel. startService stores a notification builder and starts the
 * service, and onStartCommand then promotes it to the foreground with that notification and takes
 * a partial wake lock; stopService undoes both. onDestroy deallocates each BLEManager whose
 * context is this service.
 */
package com.belneno.bluetooth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

public class BLEService extends Service {
    public class Binder extends android.os.Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    public final String TAG = "BLEService";
    public Notification.Builder notificationBuilder;
    public PowerManager.WakeLock wakeLock;

    /**
     * BIND_AUTO_CREATE creates the service on demand; a null context or any exception gives false.
     */
    public static boolean bindService(Context context, ServiceConnection conn) {
        if (null == context)
            return false;

        try {
            return context.bindService(new Intent(context, BLEService.class), conn, Context.BIND_AUTO_CREATE);
        }
        catch (Exception e) {
            return false;
        }
    }
    /**
     * Exceptions are swallowed, such as the one thrown for a connection that was never bound.
     */
    public static void unbindService(Context context, ServiceConnection conn) {
        if (null != context) {
            try {
                context.unbindService(conn);
            }
            catch (Exception e) {}
        }
    }

    /**
     * The Binder hands this service to the ServiceConnection given to bindService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // Channels exist only from Android O; the id "Service" must match the one set by
        // postNotification and startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Service", "Service", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
    @Override
    public void onDestroy() {
        // Loops over a snapshot array rather than the live map, so it is unaffected if dealloc
        // changes BLEManager.managers.
        BLEManager<?>[] managers = new BLEManager[BLEManager.managers.size()];
        BLEManager.managers.values().toArray(managers);
        for (BLEManager<?> manager : managers) {
            if (manager.context == this) {
                manager.setDelegate(null);
                manager.dealloc();
            }
        }
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground setup needs a builder from startService and is skipped while wakeLock is set,
        // so repeated start intents add nothing.
        if (null != this.notificationBuilder && null == this.wakeLock) {
            startForeground(1001, this.notificationBuilder.build());
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (null != powerManager) {
                this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                this.wakeLock.acquire(10*60*60*1000L /*10 hours*/);
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * Posting under id 1001, the id given to startForeground, replaces the foreground
     * notification.
     */
    public void postNotification(Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("Service");
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            notificationManager.notify(1001, builder.build());
        }
    }
    /**
     * The builder is stored before the start intent because onStartCommand reads it to go
     * foreground.
     */
    public void startService(Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("Service");
        }

        notificationBuilder = builder;
        startService(new Intent(this, BLEService.class));
    }
    /**
     * Does nothing unless onStartCommand took a wake lock, so a service that never went foreground
     * is not stopped here.
     */
    public void stopService() {
        if (null != this.wakeLock) {
            stopForeground(true);
            stopSelf();

            // The lock released itself if it outlived its 10 hours; releasing it again would throw.
            if (this.wakeLock.isHeld())
                this.wakeLock.release();
            this.wakeLock = null;
        }
    }
    /**
     * Gets the shared manager for this service and class from BLEManager.manager and sets its
     * delegate, replacing any earlier one.
     */
    public <T extends BLEObject> BLEManager<T> getBLEManager(final Class<T> clazz, final BLEManager.Delegate delegate) {
        BLEManager<T> manager = BLEManager.manager(this, clazz);
        manager.setDelegate(delegate);
        return manager;
    }
}
