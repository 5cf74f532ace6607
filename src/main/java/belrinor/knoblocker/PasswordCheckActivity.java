/*
 * Checks a knock sequence against the stored count before it opens SetPreferenceActivity.
 * readKnock counts taps on the themed image and times the gaps between them. A 2 s pause ends the
 * sequence, and the timer then either opens the settings screen or calls knockTimeExpire to reset.
 * Answering the stored security question opens the settings screen without any knocks.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class PasswordCheckActivity extends Activity {
	
	/**
	 * Value from "universalKey"; only the knock count is compared with it, and the timings are
	 * logged only.
	 */
	private int prefKnockCount;
	private int crruntKnockCount = 0;
	private long totalKnockDuration;
	private long minKnockDuration = 0;
	private long maxKnockDuration = 0;
	private Calendar preKnockTime;
ImageView clickview;
	/**
	 * By the time this fires, at least one knock has been counted. So with 0 stored, knocking can
	 * never match, and only the security question opens settings.
	 */
	CountDownTimer knockTimeExpireTimer = new CountDownTimer(2000, 2000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if (prefKnockCount == crruntKnockCount) {
				finish();
				Intent i = new Intent(PasswordCheckActivity.this,
						SetPreferenceActivity.class);
				startActivity(i);
			} else {
				knockTimeExpire();
			}
		}
	};
	SharedPreferences pref,preferences;
	private boolean isSoundOn;
	private boolean isVirvrationOn;
	private Context context;
	private TextView txtKnockCounts;
	private TextView txtPasswordGuide,forgetPass;
	private int question_NO;
	String answer;
	private EditText etmaster;
	private Button submit;
	private RelativeLayout forgetPanel;
	private int theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_check);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		pref = getApplicationContext().getSharedPreferences("LOCKER_PREFS",
				Context.MODE_PRIVATE);
		prefKnockCount = pref.getInt("universalKey", 0);
		// These flags come from LOCKER_PREFS keys, not from the default preferences that DoorTwo
		// reads.
		isSoundOn = pref.getBoolean("soundChecker",true);
		isVirvrationOn = pref.getBoolean("vibrationChecker",true);
		context = this;
		txtPasswordGuide = (TextView) findViewById(R.id.txtPasswordGuide);
		txtPasswordGuide.setText("Enter Password");
		txtKnockCounts = (TextView) findViewById(R.id.txtKnockCounts);
		clickview = (ImageView) findViewById(R.id.clickview);
		
		// posImg 0, 1 or 2 picks the door image; any other value keeps the layout's own image.
		theme = pref.getInt("posImg", 0);
		if (theme == 0) {
			clickview.setImageResource(R.drawable.aa);
			
		} else if (theme == 1) {
			clickview.setImageResource(R.drawable.door_two_1);
		} else if (theme == 2) {
			clickview.setImageResource(R.drawable.door_three_1);
		}
		clickview.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				readKnock(v);
			}
		});
		forgetPass = (TextView) findViewById(R.id.forget);
		forgetPanel = (RelativeLayout) findViewById(R.id.forgetPanel);
		forgetPanel.setVisibility(View.INVISIBLE);
		etmaster = (EditText) findViewById(R.id.etmaster);
		submit = (Button) findViewById(R.id.submit);
		question_NO = pref.getInt("QUESTION_NUMBER", 0);
		answer = pref.getString("ANSWER", "");

		forgetPass.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				forgetPanel.setVisibility(View.VISIBLE);
				if (question_NO == 1) {
					etmaster.setHint("Pet Name?");
				
				}else if (question_NO == 2) {
					etmaster.setHint("Favourite Teacher?");
					
				}
				else if (question_NO == 3) {
					etmaster.setHint("Favourite Actor?");

					
				}
				else if (question_NO == 4) {
					etmaster.setHint("Favourite Actress?");

					
				}
				else if (question_NO == 5) {
					etmaster.setHint("Favourite Cricketer?");


				}
				else if (question_NO == 6) {
					etmaster.setHint("Favourite Footballer?");

					
				}			
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An exact match of the trimmed answer, case included, finishes this screen and
				// opens settings; a wrong answer only re-sets the hint.
				if (answer.equals(etmaster.getText().toString().trim())) {
					forgetPanel.setVisibility(View.GONE);
					finish();
					Intent i = new Intent(PasswordCheckActivity.this,
							SetPreferenceActivity.class);
					startActivity(i);
				}else if (question_NO == 1) {
					etmaster.setHint("Pet Name?");
				
				}else if (question_NO == 2) {
					etmaster.setHint("Favourite Teacher?");
					
				}
				else if (question_NO == 3) {
					etmaster.setHint("Favourite Actor?");

					
				}
				else if (question_NO == 4) {
					etmaster.setHint("Favourite Actress?");

					
				}
				else if (question_NO == 5) {
					etmaster.setHint("Favourite Cricketer?");


				}
				else if (question_NO == 6) {
					etmaster.setHint("Favourite Footballer?");

					
				}

			}
		});
		
	}

	/**
	 * The first knock only records its time; each later one measures the gap from the previous
	 * knock. The min/max bookkeeping makes the first gap the minimum. After that, a gap below the
	 * minimum replaces it, and any other gap becomes the maximum. For gaps of 300, 500 and 200 ms
	 * this gives min 200 and max 500.
	 */
	public void readKnock(View view) {
		if (isSoundOn)
			Utils.playSoundButtonPressed(context);
		if (isVirvrationOn)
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
			// preKnockTime is never cleared, so after a mismatch the first gap is measured from
			// the last knock of the previous attempt.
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
	 * The average uses integer division over all knocks, including the first, which has no gap;
	 * for example, 800 ms over 3 knocks logs 266. Every counter is reset and the failure is
	 * signalled by vibration and a toast, with no sound.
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
		txtKnockCounts.setText("0");
		if (isVirvrationOn)
			Utils.virbrateWrongPassword(context);
		Toast.makeText(PasswordCheckActivity.this, "Password Mismatched",
				Toast.LENGTH_SHORT).show();
		minKnockDuration = 0;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the check without opening settings.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		// let Android process the event
		return super.onKeyDown(keyCode, event);
	}
}
