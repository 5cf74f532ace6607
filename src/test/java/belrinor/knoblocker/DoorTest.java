/*
 * Robolectric tests for DoorOne, DoorTwo and DoorThree, each run in a loop over the three classes.
 * Every door adds a RelativeLayout overlay through the WindowManager, which is read back from the
 * shadow's view list. The tests knock on that overlay or answer the security question, then check
 * that the overlay is removed, the door's animation runs and the activity finishes. The last test
 * checks that a door keeps a single phone-state listener across pause and resume, and that the
 * thread it starts ends after destroy.
 */
package belrinor.knoblocker;

import static belrinor.knoblocker.TestSupport.idle;
import static belrinor.knoblocker.TestSupport.knock;
import static belrinor.knoblocker.TestSupport.storePattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The three doors: the lock screen comes up as an overlay door that takes the knocks over the
 * activity's own door, which plays the opening animation.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorTest {

    private static final List<Class<? extends Activity>> DOORS =
            Arrays.<Class<? extends Activity>>asList(DoorOne.class, DoorTwo.class, DoorThree.class);

    @Before
    public void setUp() {
        // The stored values are the ones the tests below depend on: three knocks and the answer
        // Rex open a door, and the question shown is Favourite Teacher?.
        storePattern(3, 2, "Rex");
    }

    private static List<View> overlays() {
        // This list holds every view the shadow WindowManager has, so the decors of activity
        // windows appear alongside the door overlay.
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** The door last added on top of an activity: its layout's root, not a window's decor. */
    private static View overlay() {
        // Taking the last match picks the most recently added overlay if earlier ones are still
        // present.
        View overlay = null;
        for (View view : overlays()) {
            if (view instanceof RelativeLayout) {
                overlay = view;
            }
        }
        return overlay;
    }

    /**
     * A door counts as open when its overlay has left the WindowManager and the AnimationDrawable
     * on imgDore is running. 600 ms later the activity must be finishing.
     */
    private static void assertOpens(Activity door, View overlay) {
        assertFalse(overlays().contains(overlay));
        assertTrue(((AnimationDrawable) door.findViewById(R.id.imgDore).getBackground()).isRunning());
        idle(600);
        assertTrue(door.isFinishing());
    }

    @Test
    public void storedKnockCountOpensEachDoor() {
        for (Class<? extends Activity> doorClass : DOORS) {
            // The time is formatted before and after setup, so a minute that turns over during
            // setup still passes. hh is the 12-hour form the overlay's Clock has to match.
            String before = new SimpleDateFormat("hh:mm").format(new Date());
            Activity door = Robolectric.setupActivity(doorClass);
            View overlay = overlay();
            String clock = ((TextView) overlay.findViewById(R.id.Clock)).getText().toString();
            assertTrue(clock.equals(before) || clock.equals(new SimpleDateFormat("hh:mm").format(new Date())));

            View knockArea = overlay.findViewById(R.id.imgDore);
            // Two knocks leave the overlay up and the door running, so a wrong count neither
            // unlocks nor closes anything. Three knocks then open it.
            knock(knockArea, 2, 1000);
            assertTrue(overlays().contains(overlay));
            assertFalse(door.isFinishing());
            knock(knockArea, 3, 1000);
            assertOpens(door, overlay);
        }
        // Checked once after all three doors: at least one tone was played, and the vibrator ran
        // for a positive length.
        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).getMilliseconds() > 0);
    }

    @Test
    public void storedAnswerOpensEachDoor() {
        for (Class<? extends Activity> doorClass : DOORS) {
            Activity door = Robolectric.setupActivity(doorClass);
            View overlay = overlay();
            EditText answer = overlay.findViewById(R.id.etmaster);
            // The answer field stays hidden until forget is tapped, and its hint then shows the
            // stored question.
            assertEquals(View.INVISIBLE, answer.getVisibility());
            overlay.findViewById(R.id.forget).performClick();
            assertEquals(View.VISIBLE, answer.getVisibility());
            assertEquals("Favourite Teacher?", answer.getHint().toString());

            answer.setText("Max");
            overlay.findViewById(R.id.submit).performClick();
            // The wrong answer Max leaves the overlay on screen; only Rex removes it.
            assertTrue(overlays().contains(overlay));
            answer.setText("Rex");
            overlay.findViewById(R.id.submit).performClick();
            assertOpens(door, overlay);
        }
    }

    @Test
    public void eachDoorKeepsOneSignalListenerAndStopsItsClockWhenDestroyed() throws Exception {
        for (Class<? extends Activity> doorClass : DOORS) {
            // The threads alive before setup are recorded, so a new thread whose class is nested
            // in the door class can be picked out as that door's clock.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(doorClass).setup();
            TelephonyManager telephony = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
            PhoneStateListener listener = shadowOf(telephony).getListener();
            // Pausing and resuming must not register a second listener: the shadow still holds the
            // same listener object afterwards.
            controller.pause().resume();
            assertSame(listener, shadowOf(telephony).getListener());

            List<Thread> clocks = new ArrayList<>();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getClass().getEnclosingClass() == doorClass) {
                    clocks.add(thread);
                }
            }
            // Exactly one such thread must exist per door, and after pause, stop and destroy it
            // must end within the one-second join.
            assertEquals(1, clocks.size());
            controller.pause().stop().destroy();
            clocks.get(0).join(1000);
            assertFalse(clocks.get(0).isAlive());
        }
    }
}
