/*
 * Draws one anti-aliased filled circle centred in the view, its diameter the shorter side. It is
 * grey until resetDraw sets an RGB colour and asks for a redraw.
 */
package com.talratra.bledevicelight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle, as large as the view allows, in the colour last given to resetDraw.
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 100 x 60 view the radius is 30, so the circle touches the top and bottom edges.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    public void resetDraw(int iRed, int iG, int iB) {
        paint.setColor(Color.rgb(iRed, iG, iB));
        // invalidate schedules onDraw, so the new colour shows on the next frame.
        invalidate();
    }
}
