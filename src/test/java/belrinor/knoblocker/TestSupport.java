package belrinor.knoblocker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Knocks, timers and the stores that the knock screens share.
 */
public class TestSupport {

    public static SharedPreferences lockerPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOCKER_PREFS", Context.MODE_PRIVATE);
    }

    public static void storePattern(int knocks, int question, String answer) {
        lockerPrefs().edit().putInt("universalKey", knocks).putInt("QUESTION_NUMBER", question)
                .putString("ANSWER", answer).commit();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Knocks n times on the view, then waits for the timer that ends a pattern. */
    public static void knock(View view, int n, long wait) {
        for (int i = 0; i < n; i++) {
            view.performClick();
        }
        idle(wait);
    }

    /** Whether the view has room on the screen, where a person can tap it. */
    public static boolean hasRoom(View view) {
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.height() > 0;
    }

    /** The class name of the next activity the app started, or null. */
    public static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
