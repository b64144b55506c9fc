/*
 * Replacement for the TitleBar library (com.hjq.bar), which Maven Central does not serve:
 * a bar with a back arrow on the left, the title in the middle and a button on the right; as in the
 * library, the layout gives the title (app:title) and the right button's text (app:rightTitle).
 * Built on Android's own views.
 */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritarel.aistudy.R;

public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // The back arrow is a plain text character, and no left title or icon is read from the
        // layout, unlike the library's drawable back icon.
        leftView = addText("\u2190", Gravity.START | Gravity.CENTER_VERTICAL, padding);
        titleView = addText(array.getText(R.styleable.TitleBar_title), Gravity.CENTER, padding);
        rightView = addText(array.getText(R.styleable.TitleBar_rightTitle), Gravity.END | Gravity.CENTER_VERTICAL, padding);
        array.recycle();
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
