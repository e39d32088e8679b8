// Stand-in for the pattern-lock library's SetPatternActivity: draw a pattern once to set it.
package me.zhanghai.android.patternlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SetPatternActivity extends Activity {

    protected TextView messageText;
    protected PatternView patternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        messageText = new TextView(this);
        messageText.setText("Draw an unlock pattern");
        messageText.setGravity(Gravity.CENTER);
        layout.addView(messageText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        patternView = new PatternView(this);
        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                onSetPattern(pattern);
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(patternView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(layout);
    }

    protected void onSetPattern(List<PatternView.Cell> pattern) {
    }
}
