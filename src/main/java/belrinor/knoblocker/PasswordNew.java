/*
 * Records a first knock pattern when none is stored yet. Each tap on clickview counts as a knock
 * and restarts a two-second countdown. When the countdown runs out, the knock count is the
 * pattern: it is handed to PasswordConfirm as a string extra under "key", and this screen closes.
 * The count, the previous knock time and the interval figures are fields shared by readKnock and
 * the timer, which all run on the main thread. Interstitial and banner ads start loading when the
 * screen is created.
 */
package belrinor.knoblocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class PasswordNew extends Activity {

    private Context context;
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
    ImageView clickview;
    InterstitialAd interstitial;
    private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_new);

        // ads() creates the interstitial that displayInterstitial reads, so it has to run first.
        ads();
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        // The banner goes into the layout's R.id.admob container, and its request starts loading
        // at once.
        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.admob);
        layout1.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        context = this;

        txtPasswordGuide = (TextView) findViewById(R.id.txtPasswordGuide);
        txtKnockCounts = (TextView) findViewById(R.id.txtKnockCounts);
        txtPasswordGuide.setText("Enter New Password");


        clickview = (ImageView) findViewById(R.id.clickview);

        // A tap on clickview is the only way a knock is entered.
        clickview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readKnock(v);
            }
        });


    }


    /**
     * Counts one knock and measures the gap since the previous one. Example: taps at 0, 400 and
     * 900 ms give a count of 3, gaps of 400 and 500, a total of 900, a minimum of 400 and a
     * maximum of 500. The countdown last restarted at 900 ms ends the pattern near 2900 ms.
     */
    public void readKnock(View view) {

        Utils.playSoundButtonPressed(context);
        Utils.virbrateButtonPressed(context);

        // Cancelling here stops an earlier countdown from firing in the middle of a pattern. Both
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

            // A zero minimum means none has been recorded yet, so the first gap always becomes the
            // minimum. Any gap that is not smaller is stored in maxKnockDuration.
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

    // Two seconds without a knock ends the pattern and moves on to confirmation.
    CountDownTimer knockTimeExpireTimer = new CountDownTimer(2000, 2000) {

        public void onTick(long millisUntilFinished) {
        }

        // Runs once the countdown ends, about two seconds after the last knock. The count is put
        // in as text, so a pattern of 5 knocks is stored as "5".
        public void onFinish() {
            finish();
            Intent i = new Intent(PasswordNew.this, PasswordConfirm.class);
            Bundle bundle = new Bundle();
            bundle.putString("key", String.valueOf(crruntKnockCount));
            i.putExtras(bundle);

            startActivity(i);
            // The screen change slides with the app's own animations.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        }
    };

    /**
     * Logs the interval figures and sets the count and all durations back to zero.
     */
    private void knockTimeExpire() {

        Log.d("knockpatternRecognation", "Min Knock Duration : " + minKnockDuration);
        Log.d("knockpatternRecognation", "Max Knock Duration : " + maxKnockDuration);
        Log.d("knockpatternRecognation", "total duration knock duration " + totalKnockDuration);

        crruntKnockCount = 0;
        totalKnockDuration = 0;
        maxKnockDuration = 0;
        minKnockDuration = 0;

    }

    /**
     * Back cancels the countdown first, so a pending onFinish can't open PasswordConfirm after
     * this screen has closed. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
     * Shows the interstitial only once it has finished loading; otherwise the call does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Each call builds a new InterstitialAd and starts loading it, replacing the previous object.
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
