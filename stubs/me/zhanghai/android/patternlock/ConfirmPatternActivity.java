// Stand-in for the pattern-lock library's ConfirmPatternActivity: draw the pattern to confirm it,
// or cancel, or say it was forgotten.
package me.zhanghai.android.patternlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ConfirmPatternActivity extends Activity {

    protected TextView messageText;
    protected PatternView patternView;
    protected Button leftButton;
    protected Button rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        messageText = new TextView(this);
        messageText.setText("Draw your unlock pattern");
        messageText.setGravity(Gravity.CENTER);
        layout.addView(messageText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        patternView = new PatternView(this);
        patternView.setInStealthMode(isStealthModeEnabled());
        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                if (isPatternCorrect(pattern)) {
                    onConfirmed();
                } else {
                    onWrongPattern();
                }
            }
        });
        layout.addView(patternView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new Button(this);
        leftButton.setText("Cancel");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        buttons.addView(leftButton, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        rightButton = new Button(this);
        rightButton.setText("Forgot pattern?");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgotPassword();
            }
        });
        buttons.addView(rightButton, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }

    protected boolean isStealthModeEnabled() {
        return false;
    }

    protected boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        return true;
    }

    protected void onConfirmed() {
        setResult(RESULT_OK);
        finish();
    }

    protected void onWrongPattern() {
        messageText.setText("Wrong pattern, try again");
    }

    protected void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void onForgotPassword() {
        setResult(RESULT_FIRST_USER);
        finish();
    }
}
