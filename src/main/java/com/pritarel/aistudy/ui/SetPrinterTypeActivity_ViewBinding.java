/*
 * Binds the activity to its layout. It finds the required rl_set_printer_type_normal view and
 * sends that view's clicks through a debouncing listener to onViewClick. unbind removes the
 * listener and clears the references, and it may be called only once.
 */
package com.pritarel.aistudy.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;

public class SetPrinterTypeActivity_ViewBinding implements Unbinder {
    private SetPrinterTypeActivity target;

    private View normalTypeView;

    @UiThread
    public SetPrinterTypeActivity_ViewBinding(SetPrinterTypeActivity target) {
        // Uses the window's decor view as the root when searching for the bound view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetPrinterTypeActivity_ViewBinding(final SetPrinterTypeActivity activity, View source) {
        this.target = activity;

        View view;
        // Fails at bind time if the layout lacks this view; the text names the method that needed
        // it.
        view = Utils.findRequiredView(source, R.id.rl_set_printer_type_normal, "method 'onViewClick'");
        normalTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        normalTypeView.setOnClickListener(null);
        normalTypeView = null;
    }
}
