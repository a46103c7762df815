/*
 * Stand-in for the wheel picker library com.weigan.loopview, which no registry here serves:
 * only the members this app calls. A vertical wheel of text items with the selected one in the
 * middle. A vertical drag moves the items; when it settles, the item nearest the middle is
 * selected and reported to the OnItemSelectedListener. setInitPosition and setCurrentPosition
 * move the selection without telling the listener.
 */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private List<String> items = new ArrayList<>();
    private int selected;
    private float downY;
    private float offset;
    private OnItemSelectedListener listener;
    private OnItemScrollListener scrollListener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = 30 * density;
    }

    public void setItems(List<String> items) {
        this.items = items;
        if (!items.isEmpty() && selected >= items.size()) {
            selected = items.size() - 1;
        }
        invalidate();
    }

    public void setInitPosition(int position) {
        setCurrentPosition(position);
    }

    public void setCurrentPosition(int position) {
        selected = position;
        offset = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnItemScrollListener(OnItemScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        paint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawRect(0, middle - itemHeight / 2, getWidth(), middle + itemHeight / 2, paint);
        for (int i = 0; i < items.size(); i++) {
            float y = middle + (i - selected) * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == selected && offset == 0 ? Color.WHITE : Color.LTGRAY);
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The wheel keeps the drag, so a scrolling parent does not take it over.
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                notifyState(SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings later items to the middle; the first and last stop there.
                offset = Math.max(-selected * itemHeight,
                        Math.min(downY - event.getY(), (items.size() - 1 - selected) * itemHeight));
                if (scrollListener != null) {
                    scrollListener.onItemScrolling(this, selected, (int) offset, (int) itemHeight);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected += Math.round(offset / itemHeight);
                offset = 0;
                invalidate();
                notifyState(SCROLL_STATE_IDLE);
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
                break;
        }
        return true;
    }

    private void notifyState(int state) {
        if (scrollListener != null) {
            scrollListener.onItemScrollStateChanged(this, selected, (int) offset, (int) itemHeight, state);
        }
    }
}
