package com.talratra.bledevicelight;

import android.app.Activity;

/**
 * Common superclass of the app's screens. The screens use only what Activity itself offers.
 */
public class BaseActivity extends Activity {
}
