/*
 * Shows a full-screen splash for three seconds and starts MyService. It then opens PasswordNew if
 * no knock pattern is stored, or PasswordCheckActivity if one is, and closes itself.
 */
package belrinor.knoblocker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

public class SplashActivityMain extends Activity {

    SharedPreferences sharedPreferences;
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        startService(new Intent(this, MyService.class));

        timer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {

                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOCKER_PREFS", MODE_PRIVATE);

                // universalKey holds the stored knock count, and it is 0 when none is set.
                int mPrefPassword = sharedPreferences.getInt("universalKey", 0);

                // No stored pattern yet: ask for a new one, otherwise check it.
                if (mPrefPassword == 0) {
                    Intent i = new Intent(SplashActivityMain.this, PasswordNew.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                else
                {
                    Intent i = new Intent(SplashActivityMain.this, PasswordCheckActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                // Closing the splash keeps it out of the back stack.
                finish();
            }
        }.start();
    }


    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
        finish();
    }
}
