/*
 * Robolectric tests of the first setup, feeding each screen's started intent into the next screen.
 * PasswordNew passes its knock count to PasswordConfirm as the key extra. On a match,
 * PasswordConfirm passes it on as keyconfirm to PasswordRecoverSetMain, which saves it with the
 * question and answer. The second test checks that a single knock is a valid pattern and that
 * leaving a screen with back cancels its pending count.
 */
package belrinor.knoblocker;

import static belrinor.knoblocker.TestSupport.hasRoom;
import static belrinor.knoblocker.TestSupport.idle;
import static belrinor.knoblocker.TestSupport.knock;
import static belrinor.knoblocker.TestSupport.lockerPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A new user's first start: a pattern knocked twice alike, then a security question.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstSetupTest {

    /**
     * Takes the next activity start the application recorded, or null if there is none, so each
     * check sees only the starts made since the previous call.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void patternKnockedTwiceThenQuestionIsStored() {
        Activity first = Robolectric.setupActivity(PasswordNew.class);
        assertTrue(hasRoom(first.findViewById(R.id.clickview)));
        knock(first.findViewById(R.id.clickview), 4, 2000);
        Intent confirmIntent = next();
        assertEquals(PasswordConfirm.class.getName(), confirmIntent.getComponent().getClassName());
        assertEquals("4", confirmIntent.getStringExtra("key"));

        Activity confirm = Robolectric.buildActivity(PasswordConfirm.class, confirmIntent).setup().get();
        // Confirming with 3 knocks against a pattern of 4 starts nothing, keeps the screen open
        // and resets the shown count to 0.
        knock(confirm.findViewById(R.id.clickview), 3, 2000);
        assertNull(next());
        assertFalse(confirm.isFinishing());
        assertEquals("0", ((TextView) confirm.findViewById(R.id.txtKnockCounts)).getText().toString());
        knock(confirm.findViewById(R.id.clickview), 4, 2000);
        Intent recoverIntent = next();
        assertEquals(PasswordRecoverSetMain.class.getName(), recoverIntent.getComponent().getClassName());
        assertEquals("4", recoverIntent.getStringExtra("keyconfirm"));

        Activity recover = Robolectric.buildActivity(PasswordRecoverSetMain.class, recoverIntent).setup().get();
        ((Spinner) recover.findViewById(R.id.spinnerQuestion)).setSelection(1);
        EditText answer = recover.findViewById(R.id.etAnswer);
        // Blanks trim to an empty string, so saving shows the empty_answer toast, writes nothing
        // to LOCKER_PREFS and starts nothing.
        answer.setText("  ");
        recover.findViewById(R.id.btnSave).performClick();
        assertEquals(recover.getString(R.string.empty_answer), ShadowToast.getTextOfLatestToast());
        assertTrue(lockerPrefs().getAll().isEmpty());
        assertNull(next());

        // The surrounding spaces are trimmed, so the answer is saved as Rex, and universalKey 4
        // comes from keyconfirm.
        answer.setText(" Rex ");
        recover.findViewById(R.id.btnSave).performClick();
        assertEquals(4, lockerPrefs().getInt("universalKey", 0));
        assertEquals(2, lockerPrefs().getInt("QUESTION_NUMBER", 0));
        assertEquals("Rex", lockerPrefs().getString("ANSWER", null));
        assertEquals(SetPreferenceActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(recover.isFinishing());
    }

    @Test
    public void oneKnockEndsAPatternAndBackStopsTheCountdown() {
        Activity first = Robolectric.setupActivity(PasswordNew.class);
        knock(first.findViewById(R.id.clickview), 1, 2000);
        Intent confirmIntent = next();
        assertEquals("1", confirmIntent.getStringExtra("key"));

        Activity confirm = Robolectric.buildActivity(PasswordConfirm.class, confirmIntent).setup().get();
        // After one knock, back returns to PasswordNew. Once 2000 ms pass, nothing more has been
        // started, which shows the pending check was stopped.
        knock(confirm.findViewById(R.id.clickview), 1, 0);
        confirm.onBackPressed();
        assertEquals(PasswordNew.class.getName(), next().getComponent().getClassName());
        idle(2000);
        assertNull(next());

        Activity again = Robolectric.setupActivity(PasswordNew.class);
        knock(again.findViewById(R.id.clickview), 2, 0);
        // Here back reaches PasswordNew as a key event, and the same two-second wait shows that
        // its countdown stops too.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(2000);
        assertNull(next());
    }
}
