/*
 * Lets the user pick one of three doors. Each of the three views gets a click listener that writes
 * that view's array index, from 0 to 2, as posImg in LOCKER_PREFS and then closes the screen, so
 * the choice is saved before the screen goes away.
 */
package belrinor.knoblocker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the three doors. Tapping one stores its index as posImg in LOCKER_PREFS and closes.
 */
public class SelectTheme extends Activity {

    /**
     * The order of this array fixes the stored value: themeOne is saved as 0, themeTwo as 1 and
     * themeThree as 2.
     */
    private final int[] doorViews = {R.id.themeOne, R.id.themeTwo, R.id.themeThree};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_theme);

        for (int i = 0; i < doorViews.length; i++) {
            // A final copy of i is needed because the anonymous listener can only capture an
            // effectively final local.
            final int posImg = i;
            findViewById(doorViews[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("LOCKER_PREFS", MODE_PRIVATE);
                    pref.edit().putInt("posImg", posImg).commit();
                    finish();
                }
            });
        }
    }
}
