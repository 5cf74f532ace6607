/*
 * Counts taps on one view and checks the total two seconds after the last tap against universalKey
 * in LOCKER_PREFS. Each tap cancels and restarts a single two-second CountDownTimer, so only a
 * pause in tapping ends an attempt. onFinish then either lets the user through or resets the count
 * to zero. Sound and vibration follow the soundChecker and vibrationChecker flags, and onDestroy
 * stops the timer and releases the tone generator.
 */
package belrinor.lockerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import belrinor.lockerlibrary.services.AppCheckServices;

/**
 * The library's knock lock. Two seconds after the last knock the count is compared with the
 * pattern the app stores as universalKey in LOCKER_PREFS. Opened from the settings, a right count
 * opens the app list; opened by AppCheckServices over a locked app (EXTRA_PACKAGE), it lets that
 * app show.
 */
public class AccessControlActivity extends Activity {

    public static final String EXTRA_PACKAGE = "lockedPackage";

    private int prefKnockCount;
    private int crruntKnockCount = 0;
    private boolean isSoundOn;
    private boolean isVirvrationOn;
    private String lockedPackage;
    private TextView txtKnockCounts;
    private ToneGenerator toneGenerator;

    /**
     * The interval equals the total, so onTick has nothing to do and onFinish runs once, 2000 ms
     * after the latest start.
     */
    CountDownTimer knockTimeExpireTimer = new CountDownTimer(2000, 2000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // With no universalKey stored, the default 0 is used, and no attempt can reach it: the
            // timer only starts after a tap has already raised the count to at least 1.
            if (prefKnockCount == crruntKnockCount) {
                feedback(ToneGenerator.TONE_PROP_BEEP2, 250);
                if (lockedPackage == null) {
                    startActivity(new Intent(AccessControlActivity.this, MainActivityAppLocker.class));
                } else {
                    // This is set before finish so that AppCheckServices, when it sees the same
                    // package in front again, does not put the lock back over it.
                    AppCheckServices.allowedApp = lockedPackage;
                }
                finish();
            } else {
                feedback(ToneGenerator.TONE_PROP_NACK, 500);
                Toast.makeText(AccessControlActivity.this, "Password Mismatched", Toast.LENGTH_SHORT).show();
                // The timer is not restarted here, so the next attempt begins at zero with the
                // next tap.
                crruntKnockCount = 0;
                txtKnockCounts.setText("0");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_new);

        SharedPreferences pref = getSharedPreferences("LOCKER_PREFS", MODE_PRIVATE);
        prefKnockCount = pref.getInt("universalKey", 0);
        isSoundOn = pref.getBoolean("soundChecker", true);
        isVirvrationOn = pref.getBoolean("vibrationChecker", true);
        // Null when the screen is opened from the settings. This one value decides both where
        // success leads and what back does.
        lockedPackage = getIntent().getStringExtra(EXTRA_PACKAGE);
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);

        ((TextView) findViewById(R.id.txtPasswordGuide)).setText("Enter Password");
        txtKnockCounts = (TextView) findViewById(R.id.txtKnockCounts);
        findViewById(R.id.clickview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback(ToneGenerator.TONE_PROP_ACK, 20);
                // Cancelling and then starting gives the full two seconds again after every tap.
                // For example, taps at 0, 1.5 and 3 s give a count of 3, which is checked at 5 s.
                knockTimeExpireTimer.cancel();
                crruntKnockCount++;
                txtKnockCounts.setText("" + crruntKnockCount);
                knockTimeExpireTimer.start();
            }
        });
    }

    private void feedback(int tone, long vibrationMs) {
        if (isSoundOn) {
            // Every tone lasts 150 ms, whatever the event. Only the vibration differs: 20 ms for a
            // tap, 250 for a match and 500 for a mismatch.
            toneGenerator.startTone(tone, 150);
        }
        if (isVirvrationOn) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(vibrationMs);
        }
    }

    @Override
    public void onBackPressed() {
        // Back over a locked app goes home, not into the app.
        if (lockedPackage != null) {
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps a pending check from running onFinish after the activity is gone.
        // Release frees the generator built in onCreate.
        knockTimeExpireTimer.cancel();
        toneGenerator.release();
        super.onDestroy();
    }
}
