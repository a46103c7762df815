package com.talratra.bledevicelight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal carousel whose selected label sits in the middle. The adapter's labels are padded
 * with one blank item before and after them, so item clicks report padded positions (label i is
 * position i + 1), while setInitPos, moveToPosition and selectedPositionChanged use label indexes.
 * Every label must have the same fixed width. A scroll that settles selects the label nearest the
 * middle; the first selection is reported once the view has been laid out.
 */
public class AutoLocateHorizontalView extends RecyclerView {

    public interface OnSelectedPositionChangedListener {
        void selectedPositionChanged(int pos);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private OnSelectedPositionChangedListener selectedListener;
    private OnItemClickListener itemClickListener;
    private Adapter labels;
    private int initPos;
    private int selectedPos = -1;
    private int itemWidth;
    /** How far, in pixels, the labels are scrolled: label i is in the middle at i * itemWidth. */
    private int scrolled;
    private boolean laidOut;

    public AutoLocateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        selectedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setInitPos(int pos) {
        initPos = pos;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        labels = adapter;
        final PaddedAdapter padded = new PaddedAdapter();
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                padded.notifyDataSetChanged();
            }
        });
        super.setAdapter(padded);
    }

    /** Scrolls label pos into the middle; before the first layout it only becomes the start. */
    public void moveToPosition(int pos) {
        if (!laidOut) {
            initPos = pos;
            return;
        }
        settleOn(pos);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!laidOut && getWidth() > 0 && itemWidth() > 0) {
            laidOut = true;
            post(new Runnable() {
                @Override
                public void run() {
                    scrollBy(initPos * itemWidth - scrolled, 0);
                    select(initPos);
                }
            });
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolled += dx;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || itemWidth == 0 || labels.getItemCount() == 0) {
            return;
        }
        int pos = Math.round((float) scrolled / itemWidth);
        pos = Math.max(0, Math.min(pos, labels.getItemCount() - 1));
        settleOn(pos);
    }

    /** Selects label pos if it is in the middle, else scrolls it there; the scroll's end selects it. */
    private void settleOn(int pos) {
        int dx = pos * itemWidth - scrolled;
        if (dx == 0) {
            select(pos);
        } else {
            smoothScrollBy(dx, 0);
        }
    }

    private void select(int pos) {
        if (pos == selectedPos) {
            return;
        }
        selectedPos = pos;
        if (selectedListener != null) {
            selectedListener.selectedPositionChanged(pos);
        }
    }

    /** The fixed width of a label, taken from the layout params of one the adapter creates. */
    private int itemWidth() {
        if (itemWidth == 0 && labels != null && labels.getItemCount() > 0) {
            View item = labels.createViewHolder(this, labels.getItemViewType(0)).itemView;
            itemWidth = item.getLayoutParams().width;
        }
        return itemWidth;
    }

    private class PaddedAdapter extends Adapter<ViewHolder> {
        private static final int BLANK = Integer.MIN_VALUE;

        @Override
        public int getItemCount() {
            return labels.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0 || position == getItemCount() - 1) {
                return BLANK;
            }
            return labels.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == BLANK) {
                return new ViewHolder(new View(getContext())) {
                };
            }
            return labels.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (holder.getItemViewType() == BLANK) {
                // Wide enough that the first and last labels can reach the middle.
                int width = Math.max(0, (getMeasuredWidth() - itemWidth()) / 2);
                holder.itemView.setLayoutParams(new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                labels.onBindViewHolder(holder, position - 1);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }
    }
}
