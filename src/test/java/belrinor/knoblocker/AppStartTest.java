/*
 * Robolectric tests that start the app through its own launcher entry and check where the splash
 * screen leads. With no stored pattern it goes to PasswordNew, and with one it goes to
 * PasswordCheckActivity. Time is advanced with idle, and starts are read back with nextStarted.
 */
package belrinor.knoblocker;

import static belrinor.knoblocker.TestSupport.idle;
import static belrinor.knoblocker.TestSupport.nextStarted;
import static belrinor.knoblocker.TestSupport.storePattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the MAIN/LAUNCHER activity of the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Resolves the launcher intent, limited to this package, and builds the first matching
     * activity by class name. The test therefore follows the manifest instead of naming
     * SplashActivityMain directly.
     */
    private Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        return Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
    }

    @Test
    public void launcherOpensSplashThenNewPattern() throws Exception {
        Activity splash = launch();
        assertEquals(SplashActivityMain.class, splash.getClass());
        assertEquals(MyService.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
        // The splash waits three seconds: nothing has been started at 2900 ms, and PasswordNew has
        // been started once the last 100 ms pass.
        idle(2900);
        assertNull(nextStarted());
        idle(100);
        assertEquals(PasswordNew.class.getName(), nextStarted());
    }

    @Test
    public void storedPatternOpensCheck() throws Exception {
        // With a pattern already stored, the same launch goes to the check screen after three
        // seconds instead.
        storePattern(3, 1, "Rex");
        launch();
        idle(3000);
        assertEquals(PasswordCheckActivity.class.getName(), nextStarted());
    }
}
