/*
 * Checks a drawn unlock pattern against the SHA-1 string saved in preferences under "pattern", on
 * the confirm screen of the pattern-lock library. On a match it sets the "patterndisabled"
 * preference, opens HomeActvity and finishes itself. Stealth mode is off, and onCreate hides the
 * library's right-hand button.
 */
package com.example.toryes.callrecorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.example.toryes.callrecorder.helpers.PreferenceHelper;

import java.util.List;

import me.zhanghai.android.patternlock.ConfirmPatternActivity;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

public class ConfirmPattern extends ConfirmPatternActivity {

    @Override
    protected boolean isPatternCorrect(List<PatternView.Cell> pattern)
    {
        // The saved value is compared with PatternUtils.patternToSha1String of the drawn cells, so
        // it must have been stored in that same form.
        String stored_pattren = new PreferenceHelper(this).getString("pattern");
        if(stored_pattren!=null) {

            if (stored_pattren.equals(PatternUtils.patternToSha1String(pattern))) {
                new PreferenceHelper(this).putBoolean("patterndisabled",true);
                Intent i = new Intent(this, HomeActvity.class);
                startActivity(i);
                // Finishing removes this screen from the task, so pressing back on the home screen
                // does not return here.
                this.finish();
            }
        }

        // True only when PatternUtils.patternToSha1String returns null. A matching pattern is handled above, not
        // through this result.
        return TextUtils.equals(PatternUtils.patternToSha1String(pattern), null);
    }

    @Override
    protected boolean isStealthModeEnabled()
    {
        // Returning false keeps the drawn path visible while the user draws.
        return false;
    }

    @Override
    protected void onCancel()
    {
            super.onCancel();
    }
    @Override
    protected void onForgotPassword()
    {
            super.onForgotPassword();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mRightButton comes from the library base class and is hidden only after super.onCreate
        // has built the screen.
        mRightButton.setVisibility(View.GONE);

    }
}
