package com.talratra.bledevicelight;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

/**
 * Chooses the language of the mode labels. The control screens read ShareParam "languages": 1 is
 * English, any other value (unset included) is Chinese.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        boolean english = ShareParam.getIntParam(this, "languages") == 1;
        ((RadioButton) findViewById(R.id.radioEnglish)).setChecked(english);
        ((RadioButton) findViewById(R.id.radioChinese)).setChecked(!english);
    }

    public void clickEnglish(View view) {
        ShareParam.putIntParam(this, "languages", 1);
    }

    public void clickChinese(View view) {
        ShareParam.putIntParam(this, "languages", 0);
    }

    public void clickBack(View view) {
        finish();
    }
}
