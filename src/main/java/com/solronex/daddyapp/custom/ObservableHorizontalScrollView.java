/*
 * A horizontal scroll view that tracks whether a finger is down and whether a drag-driven scroll
 * is running. onTouchEvent sets both flags on a move and clears touching on lift. onScrollChanged
 * debounces horizontal movement: each change cancels the pending end task and posts a new one.
 * That task clears scrolling 200ms after the last change. A listener can be stored and read back
 * through the setter and getter.
 */
package com.solronex.daddyapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScrollStarted();
        void onScrollStopped();
    }

    private OnScrollListener scrollListener;
    private Runnable scrollEndTask;
    private boolean touching;
    private boolean scrolling;

    private ObservableHorizontalScrollView(Context context) {
        this(context, null);
    }

    public OnScrollListener getOnScrollListener() { return this.scrollListener; }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //滚动变化回调函数
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only horizontal movement counts. Scroll changes at 0, 50 and 120ms leave one task, which
        // runs at 320ms.
        if (Math.abs(oldl - l) > 0) {
            if (scrollEndTask != null) {
                removeCallbacks(scrollEndTask);
            }
            scrollEndTask = new Runnable() {
                @Override
                public void run() {
                    if (scrolling && !touching && scrollListener != null) {
                        OnScrollListener listener = scrollListener;
                    }
                    // Runs whatever the check above finds, so scrolling always ends once the view
                    // has been still for 200ms.
                    scrolling = false;
                    scrollEndTask = null;
                }
            };
            postDelayed(scrollEndTask, 200);
        }
    }

    //检测触摸事件；以检测滚动状态回报
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A tap with no move leaves scrolling unset, so only a drag marks a scroll as
        // touch-driven.
        if (action == MotionEvent.ACTION_MOVE) {
            this.touching = true;
            this.scrolling = true;
        } else if (action == MotionEvent.ACTION_UP) {
            this.touching = false;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
