/*
 * A custom-drawn on/off switch whose state is one boolean. setChecked changes the state, redraws
 * and, unless told not to, notifies the checked-change listener. A click goes through
 * performClick, so that listener hears the new state before any click listener runs. Measuring
 * defaults to 48 by 28 dp, and drawing scales the track and thumb to whatever size was given.
 */
package com.pritarel.aistudy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A toggle switch: a rounded track in the primary colour when checked and grey when not, with a
 * white thumb on the right or the left. A click flips the state before the click listener runs.
 */
public class SwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Default green track and darker rim used when checked, until setColor replaces them.
     */
    private int colorPrimary = Color.rgb(0x4C, 0xAF, 0x50);
    private int colorPrimaryDark = Color.rgb(0x38, 0x8E, 0x3C);
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed so that taps reach performClick.
        setClickable(true);
    }

    /** Track colour when checked, and the thumb's rim colour when checked. */
    public void setColor(int newColorPrimary, int newColorPrimaryDark) {
        colorPrimary = newColorPrimary;
        colorPrimaryDark = newColorPrimaryDark;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /** trigger false changes the state without telling the checked-change listener. */
    public void setChecked(boolean checked, boolean trigger) {
        // Setting the same state again returns early, so there is no redraw and no listener call.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (trigger && onCheckedChangeListener != null) onCheckedChangeListener.onCheckedChanged(this, checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        // super.performClick runs the click listener after the flip, so isChecked there already
        // gives the new state.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize lets exact or smaller limits from the layout win over these defaults.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a height of 28px gives r 14; the rim circle has radius 12 and the white thumb
        // 10, so a 2px rim shows.
        float h = getHeight(), w = getWidth(), r = h / 2;
        track.set(0, 0, w, h);
        paint.setColor(checked ? colorPrimary : Color.LTGRAY);
        canvas.drawRoundRect(track, r, r, paint);
        // The thumb centre sits one radius in from the right end when checked, and from the left
        // end otherwise.
        float cx = checked ? w - r : r;
        paint.setColor(checked ? colorPrimaryDark : Color.GRAY);
        canvas.drawCircle(cx, r, r - 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r - 4, paint);
    }
}
