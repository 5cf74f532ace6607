/*
 * Robolectric check of the lock screen flow from start to end. Choosing the third door on the
 * theme screen stores index 2. With the running service and the active switch on, a screen off and
 * on cycle opens DoorThree in a new task. A boot broadcast to the receiver starts MyService and
 * opens the same door. Once the switch is off, the same cycle opens nothing.
 */
package belrinor.knoblocker;

import static belrinor.knoblocker.TestSupport.idle;
import static belrinor.knoblocker.TestSupport.lockerPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * The shadow of this application records each started activity and service in a queue, and the
     * assertions below take them from it one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void setActive(boolean active) {
        // commit() writes at once, so the next screen broadcast already sees the new value of the
        // active switch.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_active), active).commit();
    }

    /**
     * idle(0) runs the main looper's queued work, so both broadcasts are handled before anything
     * is asserted.
     */
    private void screenOffThenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
    }

    /**
     * A door started from a service or receiver has no activity task, so Android requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private static void assertDoorThreeInNewTask(Intent intent) {
        assertEquals(DoorThree.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void chosenDoorComesUpWhenScreenTurnsOn() {
        Activity select = Robolectric.setupActivity(SelectTheme.class);
        select.findViewById(R.id.themeThree).performClick();
        // Door positions count from 0. The settings test stores posImg 1 and gets DoorTwo, so
        // themeThree gives 2.
        assertEquals(2, lockerPrefs().getInt("posImg", 0));
        assertTrue(select.isFinishing());

        // The service is created and started before the screen events; the DoorThree start checked
        // below is expected to follow from it.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        setActive(true);
        screenOffThenOn();
        assertDoorThreeInNewTask(shadowOf(app).getNextStartedActivity());

        // The receiver is called directly, so the service and the door come from onReceive alone.
        // Services and activities sit in separate queues, so the order between them is not
        // checked.
        new lockScreenReeiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertDoorThreeInNewTask(shadowOf(app).getNextStartedActivity());

        setActive(false);
        screenOffThenOn();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
