/*
 * Replacement for the TitleBar library (com.hjq.bar), which Maven Central does not serve:
 * a bar with a back arrow on the left, the title in the middle and a close button on the right,
 * built on Android's own views.
 */
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        leftView = addText("\u2190", Gravity.START | Gravity.CENTER_VERTICAL, padding);
        titleView = addText("", Gravity.CENTER, padding);
        rightView = addText("\u2715", Gravity.END | Gravity.CENTER_VERTICAL, padding);
    }

    private TextView addText(CharSequence text, int gravity, int padding) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(17);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        leftView.setOnClickListener(listener::onLeftClick);
        titleView.setOnClickListener(listener::onTitleClick);
        rightView.setOnClickListener(listener::onRightClick);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getLeftView() {
        return leftView;
    }
}
