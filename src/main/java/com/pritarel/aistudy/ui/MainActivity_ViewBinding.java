/*
 * Connects the two @BindView fields of MainActivity to their views as a ButterKnife Unbinder, and
 * clears them again on unbind.
 */
package com.pritarel.aistudy.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Searches the window's decor view for the bound views.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // unbind works once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llBottomFuncs = null;
        target.mDeviceNoneLayout = null;
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing from the layout or has another type,
        // and names the field in its message.
        target.llBottomFuncs = Utils.findRequiredViewAsType(source, R.id.ll_oral_machine_bottom_bar, "field 'llBottomFuncs'", LinearLayout.class);
        target.mDeviceNoneLayout = Utils.findRequiredViewAsType(source, R.id.rl_device_fun_none, "field 'mDeviceNoneLayout'", RelativeLayout.class);
    }
}
