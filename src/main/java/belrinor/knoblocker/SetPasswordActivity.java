/*
 * Changes the stored knock pattern, which is a count of knocks kept as universalKey in
 * LOCKER_PREFS, with 0 meaning none is set. The work moves through setPasswordStage: 0 checks the
 * old pattern, 1 takes the new one and 2 confirms it, and each stage shows its prompt from
 * passwordSetGuide. readKnock counts knocks and restarts a two-second countdown. When the
 * countdown ends, knockTimeExpire passes the count to changeState, which moves the stage forward
 * or back, or saves the pattern and closes. Sound and vibration feedback follows the switches in
 * the default preferences, which are read once in onCreate with a default of off.
 */
package belrinor.knoblocker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class SetPasswordActivity extends Activity {

    private Context context;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    private boolean isSoundOn;
    private boolean isVirvrationOn;
    private SharedPreferences preferences;

    private TextView txtKnockCounts;
    private TextView txtPasswordGuide;

    int passOne, passTow, passOld;
    private int oldKnockCount;

    private int crruntKnockCount = 0;
    private Calendar preKnockTime;
    private long minKnockDuration = 0;
    private long maxKnockDuration = 0;
    private long totalKnockDuration;
    int setPasswordStage;
    private int theme;

    /**
     * Indexed by setPasswordStage, so the stage must stay between 0 and 2.
     */
    private String[] passwordSetGuide = {
            "Enter old Knock Pattern",
            "Enter new Knock Patten",
            "Conform new Knock Pattern"
    };
    InterstitialAd interstitial;
    private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password_layout);

        ads();
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.admob);
        layout1.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Two seconds after the screen opens, shows the interstitial if it has loaded, then loads
        // a new one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayInterstitial();
                ads();
            }
        }, 2000);

        pref = getApplicationContext().getSharedPreferences("LOCKER_PREFS", MODE_PRIVATE);
        editor = pref.edit();

        context = this;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        isSoundOn = preferences.getBoolean(context.getString(R.string.key_sound), false);
        isVirvrationOn = preferences.getBoolean(context.getString(R.string.key_virbration), false);

        background_set_passwrord = (ImageView) findViewById(R.id.background_set_passwrord);
        // The background follows the chosen theme; values other than 0, 1 and 2 leave the layout's
        // own image.
        int theme = pref.getInt("posImg", 0);

        if(theme == 0) {
            background_set_passwrord.setImageResource(R.drawable.aa);
        }
        else if(theme == 1) {
            background_set_passwrord.setImageResource(R.drawable.door_two_1);
        }
        else if(theme == 2) {
            background_set_passwrord.setImageResource(R.drawable.door_three_1);
        }

        // Read once here; it is the count the stage 0 check compares against.
        oldKnockCount = pref.getInt("universalKey", 0);

        txtPasswordGuide = (TextView) findViewById(R.id.txtPasswordGuide);
        txtKnockCounts = (TextView) findViewById(R.id.txtKnockCounts);

        // Without a stored pattern the old-pattern step is skipped.
        if (oldKnockCount == 0) {
            setPasswordStage = 1;
            resetPnl();
        } else {
            setPasswordStage = 0;
            resetPnl();
        }

    }

    private ImageView background_set_passwrord;

    /**
     * Applies the count of the pattern that just ended to the current stage. Example with a stored
     * pattern of 3: knocking 3 moves to stage 1, then 4 records passOne. A confirming 4 saves 4
     * and closes, while 5 at that step goes back to stage 1. Knocking 2 at stage 0 keeps stage 0
     * and shows an error toast.
     */
    private void changeState() {

        switch (setPasswordStage) {
            case 0:

                passOld = crruntKnockCount;

                // Only an exact count match passes, and a wrong count can be retried any number of
                // times.
                if (passOld == oldKnockCount) {
                    if (isSoundOn) {
                        Utils.playPasswordCorrectSound(context);
                    }
                    if (isVirvrationOn) {
                        Utils.virbrateOpenDoor(context);
                    }
                    setPasswordStage++;
                    resetPnl();
                } else {
                    if (isSoundOn) {
                        Utils.playSoundWrongPassword(context);
                    }
                    if (isVirvrationOn) {
                        Utils.virbrateWrongPassword(context);
                    }
                    Toast.makeText(context, "Incorrect knock pattern", Toast.LENGTH_LONG).show();
                    setPasswordStage = 0;
                    resetPnl();
                }
                break;

            case 1:
                // Any count is taken as the new pattern; only the next stage checks it.
                passOne = crruntKnockCount;

                if (isSoundOn) {
                    Utils.playPasswordCorrectSound(context);
                }

                if (isVirvrationOn) {
                    Utils.virbrateOpenDoor(context);
                }
                setPasswordStage++;
                resetPnl();
                break;

            case 2:
                passTow = crruntKnockCount;
                reSetPassword();
                break;

            default:
                break;
        }
    }

    /**
     * Saves passTow only when it equals passOne. commit writes synchronously, so the value is
     * stored before finish closes the screen.
     */
    private void reSetPassword() {

        if (passOne == passTow) {
            editor.putInt("universalKey", passTow);
            editor.commit();

            if (isSoundOn) {
                Utils.playPasswordCorrectSound(context);
            }
            if (isVirvrationOn) {
                Utils.virbrateOpenDoor(context);
            }

            Toast.makeText(context, "Password Set Successfully ", Toast.LENGTH_LONG).show();
            finish();
        } else {

            if (isSoundOn) {
                Utils.playSoundWrongPassword(context);
            }
            if (isVirvrationOn) {
                Utils.virbrateWrongPassword(context);
            }

            Toast.makeText(context, "First And Second Password does not match try Again", Toast.LENGTH_LONG).show();
            // A mismatch goes back to stage 1, so both the new pattern and its confirmation are
            // entered again, but the old pattern is not asked for again.
            setPasswordStage = 1;
            resetPnl();
        }
    }

    /**
     * Counts a knock and times it against the previous one. Each call restarts the countdown, so a
     * pattern ends two seconds after its last knock.
     */
    public void readKnock(View view) {

        if (isSoundOn) {
            Utils.playSoundButtonPressed(context);
        }
        if (isVirvrationOn) {
            Utils.virbrateButtonPressed(context);
        }

        // Cancelling here stops an earlier countdown from ending the pattern early. Both
        // branches below start it again.
        knockTimeExpireTimer.cancel();

        // preKnockTime is null only before the first knock on this screen, so that knock has no
        // gap to measure.
        if (preKnockTime == null) {
            preKnockTime = Calendar.getInstance();
            crruntKnockCount++;
            txtKnockCounts.setText("" + crruntKnockCount);
            knockTimeExpireTimer.start();
        } else {
            Calendar crruntKnockTime = Calendar.getInstance();

            long knockDuration = crruntKnockTime.getTimeInMillis() - preKnockTime.getTimeInMillis();
            preKnockTime = crruntKnockTime;
            totalKnockDuration += knockDuration;

            // A zero minimum means none is recorded yet, so the first gap sets it. A gap that is
            // not smaller goes into maxKnockDuration; for example, gaps of 300 and 500 leave a
            // minimum of 300 and a maximum of 500.
            if (knockDuration < minKnockDuration || minKnockDuration == 0) {
                minKnockDuration = knockDuration;
            } else {
                maxKnockDuration = knockDuration;
            }

            crruntKnockCount++;

            txtKnockCounts.setText("" + crruntKnockCount);

            Log.d("knockpatternRecognation", "single knock duration  " + knockDuration);

            knockTimeExpireTimer.start();
        }
    }

    // Two seconds without a knock ends the current pattern.
    CountDownTimer knockTimeExpireTimer = new CountDownTimer(2000, 2000) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            knockTimeExpire();
        }
    };

    /**
     * Shows the prompt for the current stage and resets the displayed count to "0". The stored
     * count itself is cleared in knockTimeExpire.
     */
    private void resetPnl() {

        txtPasswordGuide.setText(passwordSetGuide[setPasswordStage]);
        txtKnockCounts.setText("0");
    }

    private void knockTimeExpire() {

        // changeState must run before the reset below, because it reads crruntKnockCount.
        changeState();

        Log.d("knockpatternRecognation", "Min Knock Duration : " + minKnockDuration);
        Log.d("knockpatternRecognation", "Max Knock Duration : " + maxKnockDuration);
        Log.d("knockpatternRecognation", "total duration knock duration " + totalKnockDuration);

        // Clearing here makes the next pattern start from zero knocks, whatever stage changeState
        // chose.
        crruntKnockCount = 0;
        totalKnockDuration = 0;
        maxKnockDuration = 0;
        minKnockDuration = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cancelling first keeps a pending countdown from calling changeState after the screen has
        // closed. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            knockTimeExpireTimer.cancel();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows the interstitial only once it has loaded; otherwise nothing happens.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Each call replaces the interstitial with a new one and starts loading it.
     */
    public void ads() {
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Create the ad request.
        AdRequest interstitialRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(interstitialRequest);
    }
}
