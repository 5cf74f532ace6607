/*
 * Reacts to boot and screen broadcasts by swapping the system lock screen for one of three door
 * activities. When the key_active preference is off, it re-enables the system keyguard. When it is
 * on, posImg from LOCKER_PREFS picks DoorOne, DoorTwo or DoorThree. On boot it starts MyService,
 * disables the keyguard and opens the door. Screen-off only sets the static wasScreenOn flag, and
 * the next screen-on then disables the keyguard and opens the door again.
 */
package belrinor.knoblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class lockScreenReeiver extends BroadcastReceiver {

    /**
     * Static, so the flag lasts between broadcasts even when each is delivered to a new receiver
     * instance. It starts true, so a screen-on with no recorded screen-off opens nothing.
     */
    public static boolean wasScreenOn = true;
    SharedPreferences prefs;
    int theme;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so the locker stays inactive until the preference is set.
        boolean isActivated = preferences.getBoolean(context.getResources().getString(R.string.key_active), false);
        if (!isActivated){
            // Restores the system lock screen. The catch absorbs the NullPointerException raised
            // when no lock was disabled earlier in this process, for example right after a
            // restart.
            try {
                StaticData.enableKeyGuard();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

        } else {
            prefs = context.getSharedPreferences("LOCKER_PREFS", Context.MODE_PRIVATE);

            // Values 0, 1 and 2 select a door. Any other value, such as 5, matches no case, so the
            // broadcast does nothing.
            theme = prefs.getInt("posImg", 0);

            if (isActivated) {
                switch (theme) {
                    case 0:
                        // FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not
                        // an activity.
                        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                            context.startService(new Intent(context, MyService.class));
                            StaticData.disableKeyGuard(context);
                            Intent intent1 = new Intent(context, DoorOne.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                            wasScreenOn = false;
                        } else if (!wasScreenOn && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                            wasScreenOn = true;
                            StaticData.disableKeyGuard(context);
                            Intent intent1 = new Intent(context, DoorOne.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }

                        break;
                    // Same flow as case 0, opening DoorTwo instead.
                    case 1:
                        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                            context.startService(new Intent(context, MyService.class));
                            StaticData.disableKeyGuard(context);
                            Intent intent1 = new Intent(context, DoorTwo.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                            wasScreenOn = false;
                        } else if (!wasScreenOn && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                            wasScreenOn = true;
                            StaticData.disableKeyGuard(context);
                            Intent intent1 = new Intent(context, DoorTwo.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }

                        break;
                    // Same flow again, opening DoorThree.
                    case 2:
                        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                            context.startService(new Intent(context, MyService.class));
                            StaticData.disableKeyGuard(context);
                            Intent intent1 = new Intent(context, DoorThree.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                            wasScreenOn = false;
                        } else if (!wasScreenOn && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                            wasScreenOn = true;
                            StaticData.disableKeyGuard(context);
                            Intent intent1 = new Intent(context, DoorThree.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                        break;
                }
            }
        }
    }
}
