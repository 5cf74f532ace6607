/*
 * Settings screen whose entries mostly open other parts of the app rather than just store values.
 * It loads its entries from R.xml.pref_general and registers itself as their click listener.
 * onPreferenceClick matches the clicked key against string resources to open the password setup,
 * the theme chooser, a delayed preview of the chosen door screen or the app locker, or to rate,
 * share or list apps through Utils. Two preference files are used: the default one holds the sound
 * and vibration switches, and LOCKER_PREFS holds the chosen theme and the copies of those
 * switches.
 */
package belrinor.knoblocker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import belrinor.lockerlibrary.AccessControlActivity;

public class PrefsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    private boolean isSoundOn;
    private boolean isVirvrationOn;
    SharedPreferences preferences;
    SharedPreferences defaultSharedPreferences;

    int theme;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    InterstitialAd interstitial;
    private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads an interstitial early, so one may be ready when the app locker entry is clicked.
        ads();

        // defaultSharedPreferences and preferences both refer to the default preference file.
        defaultSharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity());

        // LOCKER_PREFS is the file the lock screens read.
        prefs = getActivity().getSharedPreferences(
                "LOCKER_PREFS", Context.MODE_PRIVATE);

        preferences = PreferenceManager.getDefaultSharedPreferences(
                getActivity());
        // These defaults of true apply only until the app locker entry is clicked, which reads the
        // same keys again with a default of false.
        isSoundOn = preferences.getBoolean(getActivity().getString(R.string.key_sound), true);
        isVirvrationOn = preferences.getBoolean(getActivity().getString(R.string.key_virbration), true);


        addPreferencesFromResource(R.xml.pref_general);

        // Only the screen's direct entries get the listener. An entry nested inside a category is
        // a child of that category, so it gets no click callback here.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference preference = getPreferenceScreen().getPreference(i);
            preference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * Each key test is a separate if, so one click runs every branch whose key matches. Returning
     * true marks the click as handled.
     */
    public boolean onPreferenceClick(Preference preference)
    {
        if(preference.getKey().equals(getString(R.string.key_password)))
        {
            Intent intent = new Intent(getActivity(), SetPasswordActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        if(preference.getKey().equals(getString(R.string.SelectDoor)))
        {
            Intent intent = new Intent(getActivity(), SelectTheme.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }
        if(preference.getKey().equals(getString(R.string.key_preview)))
        {
            // posImg is read at click time and kept in the theme field, which the delayed task
            // below reads one second later.
            theme = prefs.getInt("posImg", 0);

            // Open the door screen of the selected theme after a short delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The settings screen may have closed during the delay.
                    if (getActivity() == null) return;

                    // Values 0, 1 and 2 open DoorOne, DoorTwo and DoorThree; any other value opens
                    // nothing.
                    switch (theme) {
                        case 0:
                            Intent intnet = new Intent(getActivity(), DoorOne.class);
                            startActivity(intnet);
                            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            break;

                        case 1:
                            Intent intnet2 = new Intent(getActivity(), DoorTwo.class);
                            startActivity(intnet2);
                            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            break;

                        case 2:
                            Intent intnet3 = new Intent(getActivity(), DoorThree.class);
                            startActivity(intnet3);
                            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            break;
                    }
                }
            }, 1000);

        }

        if(preference.getKey().equals(getString(R.string.AppLockerActivity)))
        {

            // Shows the interstitial if it has loaded, then starts loading a fresh one for a later
            // click.
            displayInterstitial();
            ads();

            Intent intnet3 = new Intent(getActivity(), AccessControlActivity.class);
            startActivity(intnet3);

            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // Copies the current sound and vibration switches into LOCKER_PREFS as soundChecker
            // and vibrationChecker, and commit writes them before the method returns. Example:
            // sound on and vibration never set give true and false.
            isSoundOn = preferences.getBoolean(getActivity().getString(R.string.key_sound), false);
            isVirvrationOn = preferences.getBoolean(getActivity().getString(R.string.key_virbration), false);

            SharedPreferences pref = getActivity().getSharedPreferences(
                    "LOCKER_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("soundChecker", isSoundOn);
            editor.putBoolean("vibrationChecker", isVirvrationOn);
            editor.commit();
        }

        // Rating, sharing and listing more apps are all passed to Utils along with the hosting
        // activity.
        if(preference.getKey().equals(getString(R.string.key_rate_app)))
        {
            Utils.rateApp(getActivity());
        }

        if(preference.getKey().equals(getString(R.string.key_share_app)))
        {
            Utils.shareApp(getActivity(), "Share With Your Friends");
        }

        if(preference.getKey().equals(getString(R.string.key_more_apps)))
        {
            Utils.moreApps(getActivity());
        }


        return true;
    }


    /**
     * Shows the interstitial only if loading has finished; otherwise nothing happens.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Each call replaces the interstitial with a new one and starts its load, using the activity
     * the fragment is attached to.
     */
    public void ads() {
        // Create the interstitial.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Create the ad request.
        AdRequest interstitialRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(interstitialRequest);
    }
}
