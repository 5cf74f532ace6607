package belrinor.lockerlibrary.services;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import belrinor.lockerlibrary.AccessControlActivity;
import belrinor.lockerlibrary.Utils.SharedPreference;

/**
 * Checks about every second which app is in front and puts AccessControlActivity over a locked
 * one when it comes to the front.
 */
public class AppCheckServices extends Service {

    private static final long CHECK_INTERVAL = 1000;

    /**
     * The app a right knock has just let through. It is not locked again until another app has
     * come to the front.
     */
    public static String allowedApp;

    private final Handler handler = new Handler();
    private String foregroundApp;

    private final Runnable checkForeground = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(checkForeground);
        handler.post(checkForeground);
        return START_STICKY;
    }

    private void checkForegroundApp() {
        String app = getForegroundApp();
        if (app == null || app.equals(foregroundApp)) {
            return;
        }
        foregroundApp = app;
        // The lock itself is this app: it neither gets locked nor ends the let-through.
        if (app.equals(allowedApp) || app.equals(getPackageName())) {
            return;
        }
        allowedApp = null;
        if (new SharedPreference(this).isLocked(app)) {
            Intent lock = new Intent(this, AccessControlActivity.class);
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lock.putExtra(AccessControlActivity.EXTRA_PACKAGE, app);
            startActivity(lock);
        }
    }

    /**
     * The package of the last app moved to the front in the past minute, or null.
     */
    private String getForegroundApp() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(now - 60 * 1000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String app = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                app = event.getPackageName();
            }
        }
        return app;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkForeground);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
