package com.talratra.bledevicelight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RotateView extends View {
    private Bitmap yanse;//颜色bitmap
    private Bitmap xishe;//吸射bitmap
    private Paint paint;

    private int width;//View的宽度
    private int height;//View的高度

    private int centerWidth;//色盘中心的x轴坐标
    private int centerHeight;//色盘中心的y轴坐标
    private float x, y;//触摸点的坐标
    private float x1, y1;//吸射的坐标
    private boolean isTouchDownInside = true;//初始点击在盘内为true，否则为false

    //颜色变化回调
    public interface MyListener {
        void rgbChange(byte[] rgb);
    }

    private MyListener l;

    public void setListener(MyListener l){
        this.l = l;
    }

    public RotateView(Context context) {
        this(context, null);
    }

    public RotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor, which the one-argument one calls too, loads the bitmaps and view sizes.
     * Drawing and touch handling rely on both, and the three-argument constructor leaves them
     * unset.
     */
    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        width = Util.Dp2Px(context, 280);
        height = Util.Dp2Px(context, 280);

        centerWidth = width / 2;
        centerHeight = height / 2;
        x = centerWidth;
        y = centerHeight;
        x1 = centerWidth;
        y1 = centerHeight;

        yanse = BitmapFactory.decodeResource(context.getResources(), R.mipmap.yanse);
        xishe = BitmapFactory.decodeResource(context.getResources(), R.mipmap.xishe);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制颜色图
        canvas.drawBitmap(yanse, centerWidth-yanse.getWidth()/2, centerHeight-yanse.getHeight()/2, paint);
        //绘制吸射图
        canvas.drawBitmap(xishe, x1-xishe.getWidth()/2, y1-xishe.getHeight()/2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getX();
        y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag that starts outside the wheel picks no colour until the finger lifts,
                // even if it moves onto the wheel.
                isTouchDownInside = inCircle(x - centerWidth, y - centerHeight, yanse.getWidth()/2, 0);
                doTouchEvent(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                doTouchEvent(x, y);
                break;
            case MotionEvent.ACTION_UP:
                doTouchEvent(x, y);
                isTouchDownInside = true;
                break;
        }
        // Returning true keeps MOVE and UP events coming after DOWN.
        return true;
    }

    /**
     * 根据触摸点坐标取色盘对应像素的RGB值
     */
    private void doTouchEvent(float x, float y) {
        //确保点击点在图片范围并且整个滑动过程中都是在色盘上滑动
        if (isTouchDownInside && inCircle(x - centerWidth, y - centerHeight, yanse.getWidth() / 2, 0)) {
            //更新吸射区域
            x1 = x;
            y1 = y;

            // onDraw centres the bitmap unscaled on the wheel's centre, so the touch's offset from
            // the centre is its offset from the bitmap's centre. For example, a 600px bitmap on an
            // 840px view turns x=420 into 300.
            int scalx = (int) (x - centerWidth + yanse.getWidth() / 2);
            int scaly = (int) (y1 - centerHeight + yanse.getHeight() / 2);
            //获取对应位置的RGB值
            int pixel = yanse.getPixel(scalx, scaly);
            // Components from 128 to 255 become negative bytes, so read them with & 0xFF to
            // recover 0–255.
            rgb=new byte[]{(byte) Color.red(pixel),(byte) Color.green(pixel),(byte) Color.blue(pixel)};
            invalidate();
            if (l!=null){
                // Called for every accepted DOWN, MOVE and UP, so a listener gets many updates per
                // drag.
                l.rgbChange(rgb);
            }
        }
    }

    private byte rgb[];

    /**
     * 判断坐标在圆内
     *
     * @return boolean
     */
    private boolean inCircle(float xInCircle, float yInCircle, int radiusOut, int radiusIn) {
        // Compares squared distances, so PI cancels out. With radiusIn 0, the exact centre point
        // fails the strict test.
        return (Math.PI * (xInCircle * xInCircle + yInCircle * yInCircle) < Math.PI * radiusOut * radiusOut) && (Math.PI * (xInCircle * xInCircle + yInCircle * yInCircle) > Math.PI * radiusIn * radiusIn);
    }


}
