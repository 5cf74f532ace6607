/*
 * Checks the gate in front of the settings for a stored pattern of 3 knocks, question number 2 and
 * answer "Rex". A wrong knock count shows a toast, resets the counter and starts nothing, while
 * the stored count opens SetPreferenceActivity. The forget path shows the question as a hint,
 * refuses a wrong answer and accepts the stored one with a trailing space. setUp builds a fresh
 * activity for each test.
 */
package belrinor.knoblocker;

import static belrinor.knoblocker.TestSupport.hasRoom;
import static belrinor.knoblocker.TestSupport.idle;
import static belrinor.knoblocker.TestSupport.knock;
import static belrinor.knoblocker.TestSupport.nextStarted;
import static belrinor.knoblocker.TestSupport.storePattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordCheckTest {

    private PasswordCheckActivity check;

    @Before
    public void setUp() {
        // The stored values are written before the activity is built, so they are in place when it
        // is created.
        storePattern(3, 2, "Rex");
        check = Robolectric.setupActivity(PasswordCheckActivity.class);
    }

    @Test
    public void storedCountOpensSettingsAnotherIsRefused() {
        View door = check.findViewById(R.id.clickview);
        assertTrue(hasRoom(door));
        // Two clicks, then 2000 ms of idle time lets the timer end the pattern. A count of 2 is
        // not the stored 3, so it is refused.
        knock(door, 2, 2000);
        assertEquals("Password Mismatched", ShadowToast.getTextOfLatestToast());
        // After a mismatch the counter label goes back to "0", so the next pattern starts from
        // zero.
        assertEquals("0", ((TextView) check.findViewById(R.id.txtKnockCounts)).getText().toString());
        assertNull(nextStarted());
        // Three knocks match the stored count, so the settings screen opens.
        knock(door, 3, 2000);
        assertEquals(SetPreferenceActivity.class.getName(), nextStarted());
    }

    @Test
    public void storedAnswerOpensSettings() {
        View forget = check.findViewById(R.id.forget);
        assertTrue(hasRoom(forget));
        forget.performClick();
        // idle(0) runs posted work, so the panel shows before its visibility is checked.
        idle(0);
        assertTrue(hasRoom(forget));
        assertEquals(View.VISIBLE, check.findViewById(R.id.forgetPanel).getVisibility());
        EditText answer = check.findViewById(R.id.etmaster);
        // Question number 2 from storePattern shows this hint.
        assertEquals("Favourite Teacher?", answer.getHint().toString());
        answer.setText("Max");
        check.findViewById(R.id.submit).performClick();
        assertNull(nextStarted());
        // "Rex " with a trailing space is accepted, so surrounding spaces in the answer do not
        // count.
        answer.setText("Rex ");
        check.findViewById(R.id.submit).performClick();
        assertEquals(SetPreferenceActivity.class.getName(), nextStarted());
    }
}
