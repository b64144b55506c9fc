/*
 * Looks up each view the fragment's bound fields need, by id in the inflated layout, stores it in
 * those fields, and clears them again on unbind. findRequiredViewAsType checks both presence and
 * class, so a missing id or a view of another type fails at bind time with the quoted field name
 * in its message. unbind may run only once.
 */
package com.pritarel.aistudy.ui.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.widget.AutoLoadRecyclerView;

public class OralMachinesStatisticsGameFragment_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind; null marks the bindings as cleared.
     */
    private OralMachinesStatisticsGameFragment target;

    @UiThread
    public OralMachinesStatisticsGameFragment_ViewBinding(OralMachinesStatisticsGameFragment target, View source) {
        this.target = target;
        target.ll1636Root = Utils.findRequiredViewAsType(source, R.id.ll_1636_statistics_root, "field 'll1636Root'", LinearLayout.class);
        target.tvDevice3925RecordSelectDate = Utils.findRequiredViewAsType(source, R.id.tv_record_select_date, "field 'tvDevice3925RecordSelectDate'", TextView.class);
        target.tv1636SelectGameMode = Utils.findRequiredViewAsType(source, R.id.tv_record_select_game_mode, "field 'tv1636SelectGameMode'", TextView.class);
        target.tvDevice3925RecordTemp = Utils.findRequiredViewAsType(source, R.id.tv_1636_title_game_temp, "field 'tvDevice3925RecordTemp'", TextView.class);
        target.srlRecordInfo = Utils.findRequiredViewAsType(source, R.id.srl_record_info, "field 'srlRecordInfo'", SmartRefreshLayout.class);
        target.rvRecordInfo = Utils.findRequiredViewAsType(source, R.id.rv_record_info, "field 'rvRecordInfo'", AutoLoadRecyclerView.class);
        target.tvEmptyHint = Utils.findRequiredViewAsType(source, R.id.tv_1636_title_game_none, "field 'tvEmptyHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OralMachinesStatisticsGameFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a repeated call hits the check above and throws.
        this.target = null;

        // Nulling the view fields lets the fragment outlive its views without holding references
        // to them.
        target.ll1636Root = null;
        target.tvDevice3925RecordSelectDate = null;
        target.tv1636SelectGameMode = null;
        target.tvDevice3925RecordTemp = null;
        target.srlRecordInfo = null;
        target.rvRecordInfo = null;
        target.tvEmptyHint = null;
    }
}
