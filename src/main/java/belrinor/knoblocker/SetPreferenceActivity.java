/*
 * Hosts PrefsFragment as the whole content of the screen and controls how the screen is left.
 * Pressing back asks for confirmation. On Yes, the sound and vibration switches from the default
 * preferences are copied into LOCKER_PREFS, the screen closes, and AppCheckServices and MyService
 * are started.
 */
package belrinor.knoblocker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import belrinor.lockerlibrary.services.AppCheckServices;

public class SetPreferenceActivity extends AppCompatActivity {

    private boolean isSoundOn;
    private boolean isVirvrationOn;
    InterstitialAd interstitial;
    private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ads();

        // Applies the slide animation to the screen's entrance.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        // replace puts the settings fragment into android.R.id.content, the root of the activity's
        // window, so no layout file is needed.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in every case, so the screen closes only through the dialog's
        // Yes button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Shows an interstitial if one has loaded, then starts loading a new one.
            displayInterstitial();
            ads();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to exit now?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    //Action after pressing Yes button

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    // Both switches default to false when never set. commit writes them
                    // synchronously, before the services below are started.
                    isSoundOn = preferences.getBoolean(getApplicationContext().getString(R.string.key_sound), false);
                    isVirvrationOn = preferences.getBoolean(getApplicationContext().getString(R.string.key_virbration), false);

                    SharedPreferences pref = getApplicationContext().getSharedPreferences("LOCKER_PREFS", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("soundChecker", isSoundOn);
                    editor.putBoolean("vibrationChecker", isVirvrationOn);
                    editor.commit();

                    finish();

                    // finish only requests the close, so the activity can still start both
                    // services right after it.
                    startService(new Intent(SetPreferenceActivity.this, AppCheckServices.class));
                    startService(new Intent(SetPreferenceActivity.this, MyService.class));

                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    //Action After pressing Cancel Button

                    dialog.dismiss();
                }
            });

            builder.show();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the interstitial only once it has loaded.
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
