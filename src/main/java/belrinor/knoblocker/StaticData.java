/*
 * Keeps one keyguard lock in static fields, so the system lock screen disabled by disableKeyGuard
 * can later be re-enabled by enableKeyGuard.
 */
package belrinor.knoblocker;

import android.app.KeyguardManager;
import android.content.Context;

public class StaticData {
    private static KeyguardManager keyguardManager;
    private static KeyguardManager.KeyguardLock keyguardLock;

    public static void disableKeyGuard(Context mContext){
        keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("MyKeyguardLock");
        keyguardLock.disableKeyguard();
    }

    public static void enableKeyGuard(){
        // Throws NullPointerException unless disableKeyGuard ran first, because the lock is null
        // otherwise.
        keyguardLock.reenableKeyguard();
        keyguardLock = null;
        keyguardManager = null;
    }

}
