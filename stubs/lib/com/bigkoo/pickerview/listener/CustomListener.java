// Replaces Android-PickerView's com.bigkoo.pickerview.listener.CustomListener (library not served here).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
