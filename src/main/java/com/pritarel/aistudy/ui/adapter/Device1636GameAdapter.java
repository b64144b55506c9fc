/*
 * Shows StudyPlanRecord entries in the item_1636_game layout, one row per record with up to six
 * counts and a time line. Binding runs each count through setLevelText. Zero becomes a red
 * placeholder message, and any other value becomes a black number followed by a localized unit.
 * The sixth count's container is shown only when that count is non-zero, and row clicks go to the
 * GameItemListener given to each holder when it is created.
 */
package com.pritarel.aistudy.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.bean.StudyPlanRecord;
import com.pritarel.common.base.BaseListAdapter;

import java.util.Locale;

@SuppressLint("NonConstantResourceId")
public class Device1636GameAdapter extends BaseListAdapter<StudyPlanRecord, BaseListAdapter.BaseViewHolder<StudyPlanRecord>> {

    private GameItemListener listener;

    @Override
    protected BaseViewHolder createViewHolder(View v) {
        // The listener is copied into each new holder, so setListener must be called before
        // holders are created to reach them.
        return new ViewHolder(v, listener);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    static class ViewHolder extends BaseViewHolder<StudyPlanRecord> {
        GameItemListener listener;
        @BindView(R.id.tv_1636_game_level1_b)
        TextView mTv1636GameLevel1;
        @BindView(R.id.tv_1636_game_level2_b)
        TextView mTv1636GameLevel2;
        @BindView(R.id.tv_1636_game_level3_b)
        TextView mTv1636GameLevel3;
        @BindView(R.id.tv_1636_game_level4_b)
        TextView mTv1636GameLevel4;
        @BindView(R.id.tv_1636_game_level5_b)
        TextView mTv1636GameLevel5;
        @BindView(R.id.rl_1636_game_level6)
        RelativeLayout mRl1636GameLevel6;
        @BindView(R.id.tv_1636_game_level6_b)
        TextView mTv1636GameLevel6;
        @BindView(R.id.tv_1636_game_time)
        TextView mTv1636Time;
        int orangeColor = 0;

        ViewHolder(View itemView, GameItemListener listener) {
            super(itemView);
            this.listener = listener;
            orangeColor = AppContext.getInstance().getResources().getColor(R.color.orange);
        }

        private void onItemClick(int pos, StudyPlanRecord data, View view) {
            if (null != listener)
                listener.onItemClick(view, pos, data);
        }

        @Override
        protected void bind(int pos, StudyPlanRecord data) {
            if (null != data) {
                // The unit string is looked up once per bind and shared by all the counts shown.
                String unit = mTv1636GameLevel1.getContext().getString(R.string.second);

                setLevelText(mTv1636GameLevel1, data.getWrongNumber(), unit);
                setLevelText(mTv1636GameLevel2, data.getUnfinishedNumber(), unit);
                setLevelText(mTv1636GameLevel3, data.getFinishedNumber(), unit);
                setLevelText(mTv1636GameLevel4, data.getTotalNumber(), unit);
                setLevelText(mTv1636GameLevel5, data.getErrorCount(), unit);
                // A zero sixth count hides its whole container instead of showing the red
                // placeholder used for the other five. Its text view is left untouched in that
                // case.
                if (0 != data.getRemainingNumber()) {
                    setLevelText(mTv1636GameLevel6, data.getRemainingNumber(), unit);
                    mRl1636GameLevel6.setVisibility(View.VISIBLE);
                } else {
                    mRl1636GameLevel6.setVisibility(View.GONE);
                }

                // The time line is the localized label, a fullwidth colon and two spaces, then the
                // title with every '-' replaced by '/'. A title "a-b-c" therefore shows as
                // "a/b/c", and a null title throws here.
                mTv1636Time.setText(mTv1636Time.getContext().getString(R.string.tv_1636_clock_set_time).concat("\uff1a  ").concat(data.getTitle().replaceAll("-", "/")));

                itemView.setOnClickListener(v -> onItemClick(pos, data, v));
            }
        }

        private void setLevelText(TextView levelView, int levelTimes, String unit) {
            // Both branches set the text colour, so a recycled row never keeps the colour of the
            // count it showed before.
            if (0 == levelTimes) {
                levelView.setText(R.string.game_mode_not_pass_or_null);
                levelView.setTextColor(Color.RED);
            } else {
                levelView.setTextColor(Color.BLACK);
                // Locale.ENGLISH keeps ASCII digits whatever the device locale. A count of 3 gives
                // "3" followed directly by the unit, with no space between them.
                levelView.setText(String.format(Locale.ENGLISH, "%d%s", levelTimes, unit));
            }
        }
    }

    public void setListener(GameItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_1636_game;
    }

    public interface GameItemListener {
        /**
         * 点击事件
         * @param view the clicked view
         * @param position the clicked view position
         * @param data detail data
         */
        void onItemClick(View view, int position, StudyPlanRecord data);
    }
}
