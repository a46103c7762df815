package com.talratra.bledevicelight;

import android.content.Context;

public class Util {

    /**
     * Converts density-independent pixels to screen pixels, rounded to the nearest pixel.
     */
    public static int Dp2Px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
