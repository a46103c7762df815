/*
 * Draws a stroked ring in the current colour, red by default, with a glow shadow of the same
 * colour. resetDraw changes the colour and requests a redraw.
 */
package com.talratra.bledevicelight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView2 extends View {
    Paint paint;
    float y1;
    private int width;
    int iColor;

    public CircleView2(Context context) {
        super(context);
        paint = new Paint();
        width = Util.Dp2Px(context, 260);
        y1 = Util.Dp2Px(context, 5);
        iColor = Color.RED;
        // Software rendering is set so the shadow layer set in draw is rendered around the circle.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public CircleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        width = Util.Dp2Px(context, 260);
        y1 = Util.Dp2Px(context, 5);
        iColor = Color.RED;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(iColor);
        paint.setStyle(Paint.Style.STROKE); //空心
        paint.setStrokeWidth(10);//空心宽度
        float x1 = this.getWidth()/2;
        float radius = width/2;//半径
        paint.setShadowLayer(33, 0, 0, iColor);
        // The centre's y is half the view's width minus 5dp, and the radius comes from a fixed
        // 260dp width, not the view's size.
        canvas.drawCircle(x1, x1 - y1, radius, paint);
    }

    //重置圆环颜色
    public void resetDraw(int iRed, int iG, int iB) {
        // Each channel must be 0–255 to give a six-digit hex colour, for example 255, 128, 0 gives
        // "#FF8000".
        String strColor = String.format("#%02X%02X%02X", iRed, iG, iB);
        iColor = Color.parseColor(strColor);
        invalidate();
    }
}
