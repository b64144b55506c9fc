/*
 * Connects a Device1636GameAdapter row holder to its views. The constructor finds six level text
 * views, the RelativeLayout wrapping the sixth level and the time text view by id in the row,
 * failing if any is missing or has another type. unbind sets the same eight fields back to null
 * and forgets the holder.
 */
package com.pritarel.aistudy.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;

public class Device1636GameAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Device1636GameAdapter.ViewHolder target;

  @UiThread
  public Device1636GameAdapter$ViewHolder_ViewBinding(Device1636GameAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTv1636GameLevel1 = Utils.findRequiredViewAsType(source, R.id.tv_1636_game_level1_b, "field 'mTv1636GameLevel1'", TextView.class);
    target.mTv1636GameLevel2 = Utils.findRequiredViewAsType(source, R.id.tv_1636_game_level2_b, "field 'mTv1636GameLevel2'", TextView.class);
    target.mTv1636GameLevel3 = Utils.findRequiredViewAsType(source, R.id.tv_1636_game_level3_b, "field 'mTv1636GameLevel3'", TextView.class);
    target.mTv1636GameLevel4 = Utils.findRequiredViewAsType(source, R.id.tv_1636_game_level4_b, "field 'mTv1636GameLevel4'", TextView.class);
    target.mTv1636GameLevel5 = Utils.findRequiredViewAsType(source, R.id.tv_1636_game_level5_b, "field 'mTv1636GameLevel5'", TextView.class);
    // The sixth level binds both its container and its text, because the adapter hides the whole
    // container when that level's count is zero.
    target.mRl1636GameLevel6 = Utils.findRequiredViewAsType(source, R.id.rl_1636_game_level6, "field 'mRl1636GameLevel6'", RelativeLayout.class);
    target.mTv1636GameLevel6 = Utils.findRequiredViewAsType(source, R.id.tv_1636_game_level6_b, "field 'mTv1636GameLevel6'", TextView.class);
    target.mTv1636Time = Utils.findRequiredViewAsType(source, R.id.tv_1636_game_time, "field 'mTv1636Time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Device1636GameAdapter.ViewHolder target = this.target;
    // A repeated unbind finds no target and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv1636GameLevel1 = null;
    target.mTv1636GameLevel2 = null;
    target.mTv1636GameLevel3 = null;
    target.mTv1636GameLevel4 = null;
    target.mTv1636GameLevel5 = null;
    target.mRl1636GameLevel6 = null;
    target.mTv1636GameLevel6 = null;
    target.mTv1636Time = null;
  }
}
