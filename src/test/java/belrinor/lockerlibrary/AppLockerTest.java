/*
 * Checks the app-locking library against a stored 3-knock pattern and two extra launcher apps. A
 * matching knock count on AccessControlActivity opens the app list, which shows the launcher apps
 * sorted by label and stores the lock switch per package. The list sends the user to usage access
 * settings when that access is denied. With AppCheckServices running, usage events that bring a
 * locked package to the front start the lock screen for that package. After an unlock it comes
 * again only once another app has been in front. Back from the lock goes home.
 */
package belrinor.lockerlibrary;

import static belrinor.knoblocker.TestSupport.idle;
import static belrinor.knoblocker.TestSupport.knock;
import static belrinor.knoblocker.TestSupport.nextStarted;
import static belrinor.knoblocker.TestSupport.storePattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import belrinor.lockerlibrary.Utils.SharedPreference;
import belrinor.lockerlibrary.services.AppCheckServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A stored pattern of 3 and two launcher apps besides this one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starts 30 s in the past, and each event adds 1 ms. Timestamps always rise and stay before
     * the current time.
     */
    private long eventTime = System.currentTimeMillis() - 30000;

    @Before
    public void setUp() {
        storePattern(3, 1, "Rex");
        // Zeta is added before Alpha, so Alpha listed first shows that the list sorts by label
        // rather than keeping the order of adding.
        addLauncherApp("com.example.zeta", "Zeta");
        addLauncherApp("com.example.alpha", "Alpha");
    }

    /**
     * Registers a ResolveInfo for the MAIN/LAUNCHER intent in the shadow package manager, so a
     * query for launcher activities returns it with this label.
     */
    private void addLauncherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /**
     * Adds a MOVE_TO_FOREGROUND event to the shadow UsageStatsManager. It then idles 1000 ms so
     * timed work the service posted can run and see the event.
     */
    private void toFront(String packageName) {
        UsageStatsManager usageStats = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usageStats).addEvent(packageName, ++eventTime, UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(1000);
    }

    private static View knockArea(AccessControlActivity lock) {
        return lock.findViewById(R.id.clickview);
    }

    @Test
    public void knocksOpenTheListWhereAppsAreLocked() {
        AccessControlActivity lock = Robolectric.setupActivity(AccessControlActivity.class);
        // Two knocks against the stored 3 leave the lock open and start nothing. Three knocks
        // finish it and open the list.
        knock(knockArea(lock), 2, 2000);
        assertFalse(lock.isFinishing());
        assertNull(nextStarted());
        knock(knockArea(lock), 3, 2000);
        assertTrue(lock.isFinishing());
        assertEquals(MainActivityAppLocker.class.getName(), nextStarted());

        MainActivityAppLocker list = Robolectric.setupActivity(MainActivityAppLocker.class);
        // With usage access left unchanged the list starts nothing, unlike the denied case below.
        assertNull(nextStarted());
        RecyclerView apps = list.findViewById(R.id.my_recycler_view);
        assertEquals(2, apps.getChildCount());
        assertEquals("Alpha", ((TextView) apps.getChildAt(0).findViewById(R.id.appName)).getText().toString());
        assertEquals("Zeta", ((TextView) apps.getChildAt(1).findViewById(R.id.appName)).getText().toString());
        // Row 1 is Zeta. Clicking its switch locks only that package.
        apps.getChildAt(1).findViewById(R.id.switchLock).performClick();
        assertTrue(new SharedPreference(app).isLocked("com.example.zeta"));
        assertFalse(new SharedPreference(app).isLocked("com.example.alpha"));
    }

    @Test
    public void listAsksForUsageAccessWhenNotGranted() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Denies the usage stats op for this uid and package, so the list must ask for access.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        Robolectric.setupActivity(MainActivityAppLocker.class);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void lockedAppInFrontIsLockedUntilAnotherAppCameToFront() {
        // Zeta is locked before the service starts, so its first move to the front triggers the
        // lock.
        new SharedPreference(app).setLocked("com.example.zeta", true);
        Robolectric.buildService(AppCheckServices.class).create().startCommand(0, 1);

        toFront("com.example.zeta");
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AccessControlActivity.class.getName(), lockIntent.getComponent().getClassName());
        // The extra carries the package that was locked.
        assertEquals("com.example.zeta", lockIntent.getStringExtra(AccessControlActivity.EXTRA_PACKAGE));
        assertTrue((lockIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        AccessControlActivity lock = Robolectric.buildActivity(AccessControlActivity.class, lockIntent).setup().get();
        // The lock screen belongs to this app, so this app comes to the front while the lock
        // shows.
        toFront(app.getPackageName());
        knock(knockArea(lock), 3, 2000);
        assertTrue(lock.isFinishing());
        // Zeta returns to the front right after the unlock and is not locked again. Once Alpha has
        // been in front, Zeta is locked again.
        toFront("com.example.zeta");
        toFront("com.example.alpha");
        assertNull(nextStarted());
        toFront("com.example.zeta");
        assertEquals(AccessControlActivity.class.getName(), nextStarted());

        lock = Robolectric.buildActivity(AccessControlActivity.class, lockIntent).setup().get();
        // Back from the lock starts the home screen and finishes the lock instead of returning to
        // the locked app.
        lock.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());
    }
}
