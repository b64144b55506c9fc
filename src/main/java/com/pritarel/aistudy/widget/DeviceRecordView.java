/*
 * Routes every touch in its area to itself so a tip can follow the finger over the charts.
 * Children never get touches, because interception always returns true. Each down or move stores
 * the position, stops ancestors from taking the gesture and passes the point to the move listener.
 * setTipText then shows the text and moves the box next to the last stored point.
 */
package com.pritarel.aistudy.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritarel.aistudy.R;

/**
 * Container of the charts: takes every finger touch, reports its position to the move listener
 * and shows the tip text in a box beside the finger.
 */
public class DeviceRecordView extends FrameLayout {

    public interface OnMoveListener {
        void onMove(float x, float y);
    }

    private final TextView tipView;
    private OnMoveListener onMoveListener;
    /**
     * Last down or move position in this view's coordinates; placeTip reads it.
     */
    private float touchX, touchY;

    public DeviceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipView = new TextView(context);
        tipView.setId(R.id.tv_device_record_tip);
        tipView.setBackgroundColor(0xCC333333);
        tipView.setTextColor(Color.WHITE);
        tipView.setPadding(12, 8, 12, 8);
        tipView.setVisibility(View.GONE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnMoveListener(OnMoveListener listener) {
        onMoveListener = listener;
    }

    public void setTipText(String text) {
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
        // Keeps the box above the chart views added after it.
        tipView.bringToFront();
        placeTip();
    }

    /**
     * Right of the finger, or left of it near the right edge, kept inside the view.
     */
    private void placeTip() {
        float x = touchX + 20;
        // Example: touchX 700 in a 720-wide view with a 100-wide tip gives 820, which is past the
        // edge, so x becomes 700-20-100=580.
        if (x + tipView.getWidth() > getWidth()) {
            x = touchX - 20 - tipView.getWidth();
        }
        tipView.setTranslationX(Math.max(0, x));
        // The box's bottom sits at the finger, clamped between the top and bottom edges.
        tipView.setTranslationY(Math.max(0, Math.min(touchY - tipView.getHeight(), getHeight() - tipView.getHeight())));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Without this, a scrolling parent could take over the drag midway.
            getParent().requestDisallowInterceptTouchEvent(true);
            touchX = event.getX();
            touchY = event.getY();
            if (onMoveListener != null) {
                onMoveListener.onMove(touchX, touchY);
            }
        }
        // Returns true for every action, including up and cancel, so the gesture stays here; up
        // and cancel change nothing and leave the tip shown.
        return true;
    }
}
