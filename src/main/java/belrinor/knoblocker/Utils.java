/*
 * Wraps feedback and outside-app actions as static calls. The tone helpers share one lazily
 * created ToneGenerator on the music stream at full volume. The vibration helpers fetch the system
 * Vibrator on every call. The last three methods build intents that open this app's store page,
 * share a store link or search the publisher's apps. The tone helpers take a Context but pass only
 * a tone and a length, so events differ by those two values alone.
 */
package belrinor.knoblocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;

/**
 * Sound, vibration, battery and store helpers shared by the knock screens and the doors. Each
 * event has its own tone and its own vibration length.
 */
public class Utils {

    /**
     * It is created by the first tone and then reused by every later one, so all events play
     * through this one generator for the life of the process.
     */
    private static ToneGenerator toneGenerator;

    private static void playTone(int tone, int durationMs) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(tone, durationMs);
    }

    /**
     * The Vibrator is fetched through the given Context each time rather than cached, so any
     * Context that can reach system services will do.
     */
    private static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    public static void playKnockSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_BEEP, 80);
    }

    public static void playSoundButtonPressed(Context context) {
        playTone(ToneGenerator.TONE_PROP_ACK, 60);
    }

    public static void playPasswordCorrectSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_BEEP2, 200);
    }

    public static void playSoundWrongPassword(Context context) {
        playTone(ToneGenerator.TONE_PROP_NACK, 300);
    }

    public static void playSoundOpenDoor(Context context) {
        playTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 400);
    }

    public static void virbrateKnock(Context context) {
        vibrate(context, 40);
    }

    public static void virbrateButtonPressed(Context context) {
        vibrate(context, 20);
    }

    public static void virbrateWrongPassword(Context context) {
        vibrate(context, 500);
    }

    public static void virbrateOpenDoor(Context context) {
        vibrate(context, 250);
    }

    public static int getBatteryLevel(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a percentage.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static void rateApp(Activity activity) {
        // The market scheme needs an installed store app to handle it; if none can, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void shareApp(Activity activity, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app name followed by a store web link built from this package
        // name.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + ": https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // createChooser makes the system show a picker titled with the given title rather than
        // sending straight to a default app.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void moreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:" + activity.getString(R.string.publisher_name))));
    }
}
