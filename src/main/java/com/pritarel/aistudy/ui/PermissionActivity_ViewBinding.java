/*
 * Binds PermissionActivity's five annotated view fields by id under a root view and clears them
 * again in unbind. The one-argument constructor uses the activity window's decor view as that
 * root. unbind can run only once, because a second call finds target null and throws.
 */
package com.pritarel.aistudy.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;

public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  @UiThread
  public PermissionActivity_ViewBinding(PermissionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view has another type, so the
    // layout must keep these ids and view classes.
    target.layoutPer1 = Utils.findRequiredViewAsType(source, R.id.rl_permission_1, "field 'layoutPer1'", RelativeLayout.class);
    target.layoutPer2 = Utils.findRequiredViewAsType(source, R.id.rl_permission_2, "field 'layoutPer2'", RelativeLayout.class);
    target.layoutPer3 = Utils.findRequiredViewAsType(source, R.id.rl_permission_3, "field 'layoutPer3'", RelativeLayout.class);
    target.tvPerUnAgree = Utils.findRequiredViewAsType(source, R.id.button_permission_unagree, "field 'tvPerUnAgree'", TextView.class);
    target.tvPerAgree = Utils.findRequiredViewAsType(source, R.id.button_permission_agree, "field 'tvPerAgree'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutPer1 = null;
    target.layoutPer2 = null;
    target.layoutPer3 = null;
    target.tvPerUnAgree = null;
    target.tvPerAgree = null;
  }
}
