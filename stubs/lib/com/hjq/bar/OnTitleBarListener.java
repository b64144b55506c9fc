/*
 * Replacement for the TitleBar library (com.hjq.bar), which Maven Central does not serve:
 * only the members the app calls.
 */
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {
    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
