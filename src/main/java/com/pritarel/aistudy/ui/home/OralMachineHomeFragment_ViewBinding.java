/*
 * Binds the home fragment's eight views from its inflated layout and releases them: two icons,
 * three text views, a progress bar, the clock list and the refresh layout. The constructor fills
 * each field by id. unbind nulls every one of them and forgets the fragment, so the fragment must
 * not touch these views after unbind.
 */
package com.pritarel.aistudy.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pritarel.aistudy.R;

public class OralMachineHomeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses the null to reject a repeat call.
     */
    private OralMachineHomeFragment target;

    @UiThread
    public OralMachineHomeFragment_ViewBinding(OralMachineHomeFragment target, View source) {
        this.target = target;

        // A missing id or a view of another class throws at once, with the quoted field name in
        // the error, so the layout and the fields must stay in step.
        target.mIv1636Battery = Utils.findRequiredViewAsType(source, R.id.iv_oral_machine_battery, "field 'mIv1636Battery'", ImageView.class);
        target.mIv1636BleState = Utils.findRequiredViewAsType(source, R.id.iv_oral_machine_connect_state, "field 'mIv1636BleState'", ImageView.class);
        target.mTvAlreadyDoneNum = Utils.findRequiredViewAsType(source, R.id.tv_oral_machine_study_plan_done1, "field 'mTvAlreadyDoneNum'", TextView.class);
        target.mTvFiveAverageTime = Utils.findRequiredViewAsType(source, R.id.tv_oral_machine_study_plan_time1, "field 'mTvFiveAverageTime'", TextView.class);
        target.mPbDone = Utils.findRequiredViewAsType(source, R.id.pb_oral_machine_study_plan_done, "field 'mPbDone'", ProgressBar.class);
        target.mTvPlanTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_oral_machine_study_plan_total1, "field 'mTvPlanTotalNum'", TextView.class);
        target.mRvOralMachineTiming = Utils.findRequiredViewAsType(source, R.id.rv_oral_machine_timing, "field 'mRvOralMachineTiming'", RecyclerView.class);
        target.srlRecordInfo = Utils.findRequiredViewAsType(source, R.id.srl_1636_home_plan, "field 'srlRecordInfo'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OralMachineHomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling lets the views be collected while the fragment object itself lives on.
        target.mIv1636Battery = null;
        target.mIv1636BleState = null;
        target.mTvAlreadyDoneNum = null;
        target.mTvFiveAverageTime = null;
        target.mPbDone = null;
        target.mTvPlanTotalNum = null;
        target.mRvOralMachineTiming = null;
        target.srlRecordInfo = null;
    }
}
