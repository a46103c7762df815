/*
 * Shows the welcome layout, then at once starts HomeActivity and closes itself.
 */
package com.talratra.bledevicelight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        gotoMainActivity();
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this,HomeActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so Back from HomeActivity does not return here.
        finish();
    }
}
