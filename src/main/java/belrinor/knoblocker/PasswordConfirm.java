/*
 * Second step of choosing a new knock count. It reads the count chosen earlier from the "key"
 * extra and counts taps the same way as the check screen. After a 2 s pause, a matching count
 * moves on to PasswordRecoverSetMain with the count in the extras; a mismatch silently resets the
 * counter.
 */
package belrinor.knoblocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class PasswordConfirm extends Activity {
	private Context context;
	private Calendar preKnockTime;
	private int crruntKnockCount = 0;
	private long totalKnockDuration;
	private long minKnockDuration = 0;
	private long maxKnockDuration = 0;

	private TextView txtKnockCounts;
	ImageView clickview;
	/**
	 * Integer.valueOf throws unless newKnockCount is a decimal integer string, so the launching
	 * intent must supply one.
	 */
	CountDownTimer knockTimeExpireTimer = new CountDownTimer(2000, 2000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if (Integer.valueOf(newKnockCount) == crruntKnockCount) {
				finish();
				Intent i = new Intent(PasswordConfirm.this,
						PasswordRecoverSetMain.class);
				Bundle bundle = new Bundle();
				// The confirmed count is passed on as a string under "keyconfirm".
				bundle.putString("keyconfirm", String.valueOf(crruntKnockCount));
				i.putExtras(bundle);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			} else
				knockTimeExpire();
		}
	};

	private TextView txtPasswordGuide;
	private String newKnockCount;
	@SuppressWarnings("unused")
	private int oldKnockCount;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_new);
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with a "key" string.
		newKnockCount = getIntent().getExtras().getString("key");
		context = this;
		txtPasswordGuide = (TextView) findViewById(R.id.txtPasswordGuide);
		txtKnockCounts = (TextView) findViewById(R.id.txtKnockCounts);
		txtPasswordGuide.setText("Confirm New Password");
		clickview = (ImageView) findViewById(R.id.clickview);
		clickview.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				readKnock(v);
			}
		});
	}

	/**
	 * Sound and vibration always play here, with no preference check. The gaps are only logged and
	 * never compared.
	 */
	public void readKnock(View view) {
		Utils.playSoundButtonPressed(context);
		Utils.virbrateButtonPressed(context);
		knockTimeExpireTimer.cancel();
		if (preKnockTime == null) {
			preKnockTime = Calendar.getInstance();
			crruntKnockCount++;
			txtKnockCounts.setText("" + crruntKnockCount);
			knockTimeExpireTimer.start();
		} else {
			Calendar crruntKnockTime = Calendar.getInstance();
			long knockDuration = crruntKnockTime.getTimeInMillis()
					- preKnockTime.getTimeInMillis();
			preKnockTime = crruntKnockTime;
			totalKnockDuration += knockDuration;
			if (knockDuration >= minKnockDuration && minKnockDuration != 0)
				maxKnockDuration = knockDuration;
			else
				minKnockDuration = knockDuration;

			crruntKnockCount++;
			txtKnockCounts.setText("" + crruntKnockCount);
			Log.d("knockpatternRecognation", "single knock duration  "
					+ knockDuration);
			knockTimeExpireTimer.start();
		}
	}

	/**
	 * A mismatch resets the counters and display with no sound, vibration or toast; preKnockTime
	 * is kept.
	 */
	private void knockTimeExpire() {
		Log.d("knockpatternRecognation", "Min Knock Duration : "
				+ minKnockDuration);
		Log.d("knockpatternRecognation", "Max Knock Duration : "
				+ maxKnockDuration);
		Log.d("knockpatternRecognation", "total duration knock duration "
				+ totalKnockDuration);
		Log.d("knockpatternRecognation", "total knock count  :" + crruntKnockCount);
		Log.d("knockpatternRecognation",
				"AVG knock duration :" + totalKnockDuration / crruntKnockCount);
		crruntKnockCount = 0;
		totalKnockDuration = 0;
		maxKnockDuration = 0;
		minKnockDuration = 0;
		txtKnockCounts.setText("0");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		knockTimeExpireTimer.cancel();
		finish();
		Intent i = new Intent(PasswordConfirm.this, PasswordNew.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
