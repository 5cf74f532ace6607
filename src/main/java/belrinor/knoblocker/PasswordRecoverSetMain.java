package belrinor.knoblocker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * Last step of the first setup: a security question and its answer. Saving stores them with the
 * confirmed knock count in LOCKER_PREFS and opens the settings.
 */
public class PasswordRecoverSetMain extends Activity {

    private Spinner spinnerQuestion;
    private EditText etAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_recover_set);

        final int knockCount = Integer.valueOf(getIntent().getExtras().getString("keyconfirm"));
        spinnerQuestion = (Spinner) findViewById(R.id.spinnerQuestion);
        etAnswer = (EditText) findViewById(R.id.etAnswer);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks compare the answer trimmed, and an empty answer would open every door.
                String answer = etAnswer.getText().toString().trim();
                if (answer.isEmpty()) {
                    Toast.makeText(PasswordRecoverSetMain.this, R.string.empty_answer, Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("LOCKER_PREFS", MODE_PRIVATE).edit();
                editor.putInt("universalKey", knockCount);
                // The questions are numbered from 1 in the order the other screens name them.
                editor.putInt("QUESTION_NUMBER", spinnerQuestion.getSelectedItemPosition() + 1);
                editor.putString("ANSWER", answer);
                editor.commit();

                startActivity(new Intent(PasswordRecoverSetMain.this, SetPreferenceActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });
    }
}
