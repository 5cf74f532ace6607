/*
 * Checks the preference screen. Each item's click listener opens its screen or a store, share or
 * chooser intent. The preview opens the stored door after 1000 ms and opens nothing if the
 * activity is destroyed first. The back key asks first. Confirming writes the sound and vibration
 * switches into the locker store and starts AppCheckServices, then MyService. setUp runs the full
 * lifecycle and turns the sound switch off, so the stored values can be told apart from their
 * defaults.
 */
package belrinor.knoblocker;

import static belrinor.knoblocker.TestSupport.idle;
import static belrinor.knoblocker.TestSupport.lockerPrefs;
import static belrinor.knoblocker.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.KeyEvent;

import belrinor.lockerlibrary.AccessControlActivity;
import belrinor.lockerlibrary.services.AppCheckServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The controller is kept so a test can drive pause, stop and destroy on the same activity.
     */
    private ActivityController<SetPreferenceActivity> controller;
    private SetPreferenceActivity activity;
    private PrefsFragment fragment;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(SetPreferenceActivity.class).setup();
        activity = controller.get();
        // The fragment is hosted in the content container, so it is found by android.R.id.content.
        fragment = (PrefsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Sound off, vibration left at its default (on).
        ((SwitchPreference) fragment.findPreference(activity.getString(R.string.key_sound))).setChecked(false);
    }

    /**
     * Calls the preference's click listener directly instead of clicking through the list. Returns
     * the next activity this activity started, or null when none was started.
     */
    private Intent click(int key) {
        Preference preference = fragment.findPreference(activity.getString(key));
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachItemOpensItsScreen() {
        assertEquals(SetPasswordActivity.class.getName(), click(R.string.key_password).getComponent().getClassName());
        assertEquals(SelectTheme.class.getName(), click(R.string.SelectDoor).getComponent().getClassName());

        // posImg 1 selects the second door, DoorTwo.
        lockerPrefs().edit().putInt("posImg", 1).commit();
        // The preview starts nothing at once. Only after 1000 ms of idle time does DoorTwo open
        // from the application's queue.
        assertNull(click(R.string.key_preview));
        idle(1000);
        assertEquals(DoorTwo.class.getName(), nextStarted());

        assertEquals(AccessControlActivity.class.getName(), click(R.string.AppLockerActivity).getComponent().getClassName());
        // The read defaults are the opposite of the expected values. A key that was never written
        // would fail both checks: sound is false from setUp and vibration is true by default.
        assertFalse(lockerPrefs().getBoolean("soundChecker", true));
        assertTrue(lockerPrefs().getBoolean("vibrationChecker", false));

        assertEquals("market://details?id=belrinor.knoblocker", click(R.string.key_rate_app).getDataString());
        // The share item wraps its send intent in a chooser with a title. The text inside ends
        // with the store details path.
        Intent share = click(R.string.key_share_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Share With Your Friends", share.getStringExtra(Intent.EXTRA_TITLE));
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=belrinor.knoblocker"));
        assertEquals("market://search?q=pub:Belrinor", click(R.string.key_more_apps).getDataString());
    }

    @Test
    public void backAsksThenStoresSwitchesAndStartsServices() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A return of true means the back key was consumed and a dialog was shown instead of
        // closing the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The negative button keeps the activity open and starts no service.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedService());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button finishes the activity and stores both switches. It then starts the
        // services, which are taken from the queue in start order: AppCheckServices first, then
        // MyService.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        assertFalse(lockerPrefs().getBoolean("soundChecker", true));
        assertTrue(lockerPrefs().getBoolean("vibrationChecker", false));
        assertEquals(AppCheckServices.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(MyService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeThePreviewOpensNothing() {
        assertNull(click(R.string.key_preview));
        // The activity is destroyed within the 1000 ms delay. After the delay nothing has started,
        // so the pending preview is dropped with the activity.
        controller.pause().stop().destroy();
        idle(1000);
        assertNull(nextStarted());
    }
}
