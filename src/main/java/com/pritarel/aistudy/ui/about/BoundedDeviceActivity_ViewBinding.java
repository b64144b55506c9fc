/*
 * Attaches the device screen's RecyclerView and empty-state TextView to its fields, and nulls them
 * on unbind. The one-argument constructor searches the window's decor view, so it must run after
 * the content view is set, and each lookup throws if its view is missing or has another class.
 */
package com.pritarel.aistudy.ui.about;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;

public class BoundedDeviceActivity_ViewBinding implements Unbinder {
  private BoundedDeviceActivity target;

  @UiThread
  public BoundedDeviceActivity_ViewBinding(BoundedDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoundedDeviceActivity_ViewBinding(BoundedDeviceActivity target, View source) {
    this.target = target;

    target.m1636RecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_1636_devices, "field 'm1636RecyclerView'", RecyclerView.class);
    target.m1636EmptyTv = Utils.findRequiredViewAsType(source, R.id.tv_empty_1636_devices, "field 'm1636EmptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoundedDeviceActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m1636RecyclerView = null;
    target.m1636EmptyTv = null;
  }
}
