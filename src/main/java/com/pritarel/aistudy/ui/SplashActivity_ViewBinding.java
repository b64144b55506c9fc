/*
 * Binds the reOpenApp ImageView from the layout into the activity's field. It fails if that view
 * is missing or has another type. unbind sets the field back to null and may run only once.
 */
package com.pritarel.aistudy.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        // Uses the window's decor view as the root for the view lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // Fails when reOpenApp is missing from the layout or is not an ImageView.
        target.reOpenApp = Utils.findRequiredViewAsType(source, R.id.reOpenApp, "field 'reOpenApp'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reOpenApp = null;
    }
}
