// Replaces Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener (library not served here).
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
