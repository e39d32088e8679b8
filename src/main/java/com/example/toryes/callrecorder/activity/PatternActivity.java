/*
 * Stores the pattern drawn on the set-pattern screen as the string
 * PatternUtils.patternToSha1String derives, under the "pattern" preference that SplashActivtiy
 * checks before launching.
 */
package com.example.toryes.callrecorder.activity;

import com.example.toryes.callrecorder.helpers.PreferenceHelper;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;
import me.zhanghai.android.patternlock.SetPatternActivity;

public class PatternActivity extends SetPatternActivity {

    @Override
    protected void onSetPattern(List<PatternView.Cell> pattern) {
        String patternSha1 = PatternUtils.patternToSha1String(pattern);
        PreferenceHelper helper = new PreferenceHelper(this);
        helper.putString("pattern", patternSha1);
    }
}
