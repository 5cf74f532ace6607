/*
 * Checks how the knock pattern is changed. The old pattern must match first. Then the new pattern
 * is entered and confirmed with the same count. A confirm that differs goes back to the
 * new-pattern step and leaves the stored count as it was. A matching pair stores the new count and
 * finishes the activity.
 */
package belrinor.knoblocker;

import static belrinor.knoblocker.TestSupport.hasRoom;
import static belrinor.knoblocker.TestSupport.idle;
import static belrinor.knoblocker.TestSupport.knock;
import static belrinor.knoblocker.TestSupport.lockerPrefs;
import static belrinor.knoblocker.TestSupport.storePattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

    @Test
    public void oldPatternThenNewOneTwiceAlikeIsStored() {
        storePattern(3, 1, "Rex");
        SetPasswordActivity activity = Robolectric.setupActivity(SetPasswordActivity.class);
        View area = activity.findViewById(R.id.background_set_passwrord);
        TextView guide = activity.findViewById(R.id.txtPasswordGuide);
        assertTrue(hasRoom(area));

        // Two knocks against the stored 3 keep the guide on the old-pattern step.
        knock(area, 2, 2000);
        assertEquals("Enter old Knock Pattern", guide.getText().toString());
        knock(area, 3, 2000);
        assertEquals("Enter new Knock Patten", guide.getText().toString());
        // The first new count is 4, so the guide asks for confirmation.
        knock(area, 4, 2000);
        assertEquals("Conform new Knock Pattern", guide.getText().toString());
        // A confirm of 5 does not match 4. The guide returns to the new-pattern step and
        // universalKey stays 3.
        knock(area, 5, 2000);
        assertEquals("Enter new Knock Patten", guide.getText().toString());
        assertEquals(3, lockerPrefs().getInt("universalKey", 0));

        // 4 followed by 4 matches, so 4 is stored and the activity finishes.
        knock(area, 4, 2000);
        knock(area, 4, 2000);
        assertEquals(4, lockerPrefs().getInt("universalKey", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneKnockIsCountedAndEndsThePattern() {
        storePattern(1, 1, "Rex");
        SetPasswordActivity activity = Robolectric.setupActivity(SetPasswordActivity.class);
        // With a wait of 0 the end timer has not fired, yet the label already shows the single
        // knock.
        knock(activity.findViewById(R.id.background_set_passwrord), 1, 0);
        assertEquals("1", ((TextView) activity.findViewById(R.id.txtKnockCounts)).getText().toString());
        // 2000 ms lets the timer end the pattern. One knock equals the stored 1, so the old step
        // passes.
        idle(2000);
        assertEquals("Enter new Knock Patten",
                ((TextView) activity.findViewById(R.id.txtPasswordGuide)).getText().toString());
    }
}
