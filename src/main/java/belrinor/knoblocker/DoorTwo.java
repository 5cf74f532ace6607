/*
 * Shows a knock-to-open door lock screen as a system-alert overlay window drawn above a second
 * copy of the same layout set as the activity content. Each tap on the overlay's door calls
 * openDoor, which counts the knock and restarts a one-second timer. When the timer runs out,
 * knockTimeExpire compares the count with the stored one. On a match, or after a correct
 * security-question answer, openDoorStart removes the overlay, plays the door animation on the
 * activity's copy and then finishes. A background thread refreshes the clock, date and battery
 * text every five seconds until onDestroy interrupts it.
 */
package belrinor.knoblocker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belrinor.lockerlibrary.Utils.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DoorTwo extends Activity implements View.OnClickListener {

	/**
	 * Knock count read from "universalKey"; 0 means none is stored, and knockTimeExpire then
	 * treats any number of knocks as correct.
	 */
	private int prefKnockCount = 0;
	private int crruntKnockCount = 0;

	private ViewGroup mTopView;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;

	private ImageView img;
	private AnimationDrawable doorAnimation;
	private Context context;
	private boolean isSoundOn;
	private boolean isVirvrationOn;
private int question_NO;
String answer;
	/**
	 * One-second gap timer, cancelled and restarted on every knock, so onFinish runs only once a
	 * full second passes with no further knock.
	 */
	CountDownTimer knockTimeExpireTimer = new CountDownTimer(1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			knockTimeExpire();
		}
	};
	SharedPreference sharedPreferences;
	SharedPreferences pref;
	private TextView txtTimer, txtBattery, txtDate;
	private EditText etmaster;
	private LinearLayout bottomContainer;
	private TextView forgetPass;
	private Button submit;
	private RelativeLayout forgetTextPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.door_two);

		context = this;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		isSoundOn = preferences.getBoolean(context
				.getString(R.string.key_sound), true);
		isVirvrationOn = preferences.getBoolean(context
				.getString(R.string.key_virbration), true);
		pref = getApplicationContext().getSharedPreferences("LOCKER_PREFS",
				Context.MODE_PRIVATE);
		prefKnockCount = pref.getInt("universalKey", 0);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The overlay is a separate inflation of door_two, added straight to the window manager as
		// a system-alert window so that it covers the activity's own copy.
		mWindowParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,

				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		mWindowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		mTopView = (ViewGroup) getLayoutInflater().inflate(R.layout.door_two,
				null);
		mWindowManager.addView(mTopView, mWindowParams);
		init();
	}

	private void init() {

		// Knocks are taken from the overlay's door image, while img below is the activity's copy,
		// whose animation shows once openDoorStart removes the overlay.
		final ImageView imgUpperDoor = (ImageView) mTopView
				.findViewById(R.id.imgDore);
		imgUpperDoor.setOnClickListener(this);
		PreferenceManager.getDefaultSharedPreferences(this);

		img = (ImageView) findViewById(R.id.imgDore);

		img.setBackgroundResource(R.drawable.door_two_animation);
		doorAnimation = (AnimationDrawable) img.getBackground();

		txtTimer = (TextView) mTopView.findViewById(R.id.txtTime);
		txtBattery = (TextView) mTopView.findViewById(R.id.txtBattery);
		txtDate = (TextView) mTopView.findViewById(R.id.txtDate);
		forgetPass = (TextView) mTopView.findViewById(R.id.forget);
		// forgetTextPanel and bottomContainer are looked up in the activity layout, unlike the
		// overlay widgets around them.
		forgetTextPanel = (RelativeLayout) findViewById(R.id.forgetTextPanel);
		bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
		etmaster = (EditText) mTopView.findViewById(R.id.etmaster);
		submit = (Button) mTopView.findViewById(R.id.submit);
		bottomContainer.setVisibility(View.INVISIBLE);
		etmaster.setVisibility(View.INVISIBLE);
		submit.setVisibility(View.INVISIBLE);
		// QUESTION_NUMBER 1 to 6 picks the hint shown in etmaster; any other value leaves the hint
		// unchanged.
		question_NO = pref.getInt("QUESTION_NUMBER", 0);
		answer = pref.getString("ANSWER", "");

		forgetPass.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				bottomContainer.setVisibility(View.VISIBLE);
				etmaster.setVisibility(View.VISIBLE);
				submit.setVisibility(View.VISIBLE);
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
				// The trimmed input must equal the stored answer exactly, case included. A match
				// opens the door without any knock check; a miss only re-sets the hint, so the
				// user can try again.
				if (answer.equals(etmaster.getText().toString().trim())) {
					bottomContainer.setVisibility(View.INVISIBLE);
					etmaster.setVisibility(View.INVISIBLE);
					submit.setVisibility(View.INVISIBLE);
					forgetTextPanel.setVisibility(View.INVISIBLE);
					openDoorStart();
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
		// Replaces the txtDate lookup made above with the R.id.date view, which
		// updateDateTimeBattery then writes to.
		txtDate = (TextView) mTopView.findViewById(R.id.date);
		txtClock = (TextView) mTopView.findViewById(R.id.Clock);
		AMPM = (TextView) mTopView.findViewById(R.id.AMPM);
		final Typeface type = Typeface.createFromAsset(getAssets(),
				"Roboto-Thin.ttf");
		final Typeface type2 = Typeface.createFromAsset(getAssets(),
				"roboto.light.ttf");
		txtClock.setTypeface(type);
		AMPM.setTypeface(type2);
		txtDate.setTypeface(type2);
		updateDateTimeBattery();

		// Sleeps 5 s, then posts the refresh to the UI thread, since views may only be changed
		// there. onDestroy's interrupt breaks the sleep and ends the loop through the caught
		// InterruptedException.
		t = new Thread() {
			@Override
			public void run() {

				try {
					while (!isInterrupted()) {
						Thread.sleep(5000);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								updateDateTimeBattery();
							}
						});
					}
				} catch (InterruptedException e) {

				}
			}
		};
		t.start();
	}

	/**
	 * Every knock gives feedback and restarts the gap timer. For example, knocks at 0, 0.4 and 0.9
	 * s leave the count at 3, and the timer expires at 1.9 s.
	 */
	public void openDoor(View view) {
		if (isSoundOn)
			Utils.playKnockSound(context);
		if (isVirvrationOn)
			Utils.virbrateKnock(context);
		knockTimeExpireTimer.cancel();
		crruntKnockCount++;
		knockTimeExpireTimer.start();

	}

	/**
	 * Removes the overlay before the animation starts so that the animation is visible. The
	 * activity finishes after frames × the first frame's duration; for example, 8 frames of 100 ms
	 * gives 800 ms.
	 */
	public void openDoorStart() {
		bottomContainer.setVisibility(View.INVISIBLE);
		forgetPass.setVisibility(View.INVISIBLE);
		mWindowManager.removeView(mTopView);
		if (isSoundOn)
			Utils.playSoundOpenDoor(context);
		if (isVirvrationOn)
			Utils.virbrateOpenDoor(context);
		final long animationDuration = doorAnimation.getNumberOfFrames()
				* doorAnimation.getDuration(0);
		CountDownTimer t = new CountDownTimer(animationDuration,
				animationDuration) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				finish();
			}
		};
		t.start();
		doorAnimation.start();

	}

	@Override
	protected void onResume() {
		updateDateTimeBattery();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		knockTimeExpireTimer.cancel();
		t.interrupt();
		// tel is assigned by updateDateTimeBattery, which init runs during onCreate; LISTEN_NONE
		// stops the signal callbacks.
		tel.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		// getParent is null once openDoorStart has already removed the overlay, so it is not
		// removed a second time.
		if (mTopView.getParent() != null)
			mWindowManager.removeView(mTopView);
		super.onDestroy();
	}

	private void knockTimeExpire() {

		// With 3 stored, 2 knocks give wrong-password feedback and 3 knocks open the door; with 0
		// stored, any count opens it.
		if (prefKnockCount != crruntKnockCount && prefKnockCount != 0) {
			if (isSoundOn)
				Utils.playSoundWrongPassword(context);
			if (isVirvrationOn)
				Utils.virbrateWrongPassword(context);
			// Only a failed attempt resets the count, so the next sequence starts from zero; the
			// success path ends the activity.
			crruntKnockCount = 0;
		} else {
			bottomContainer.setVisibility(View.INVISIBLE);
			etmaster.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
			forgetTextPanel.setVisibility(View.INVISIBLE);
			img.setClickable(false);
			openDoorStart();
		}
	}

	@Override
	public void onClick(View v) {
		openDoor(null);

	}

	private TextView txtClock, AMPM;
	private TelephonyManager tel;
	private GsmSignalStrengthListener myPhoneStateListener = new GsmSignalStrengthListener();
	private Thread t;
	private int signal;
	private Calendar previousTime;
	private long margin;
	private long prefDuration;

	/**
	 * Stores each GSM signal-strength reading the telephony manager delivers into the outer signal
	 * field.
	 */
	public class GsmSignalStrengthListener extends PhoneStateListener {
		int MAX_SIGNAL_DBM_VALUE = 31;

		public static final int UNKNOW_CODE = 99;

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			signal = signalStrength.getGsmSignalStrength();
		}
	}

	/**
	 * Writes the weekday with day and month name, a 12-hour "hh:mm" time with the AM/PM marker in
	 * its own view, and the battery percent. It then fetches the telephony manager and calls
	 * listen again on every refresh.
	 */
	private void updateDateTimeBattery() {
		Calendar cal = Calendar.getInstance();
		String date = new SimpleDateFormat("EEEE, d MMMM").format(cal.getTime());
		String time = new SimpleDateFormat("hh:mm").format(cal.getTime());
		SimpleDateFormat DesiredFormat = new SimpleDateFormat("a");
		String formattedDate = DesiredFormat.format(cal.getTime());
		txtBattery.setText(Utils.getBatteryLevel(this) + "%");
		txtClock.setText(time);
		AMPM.setText(formattedDate);
		txtDate.setText(date);
		// Register the Listener to the telephony manager
		// Listen for changes to the signal strength.
		tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tel.listen(myPhoneStateListener,
				PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

	}
}
