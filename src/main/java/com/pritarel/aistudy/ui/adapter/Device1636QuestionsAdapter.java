/*
 * Shows Records1636 question records in the item_1636_questions layout, one row per question.
 * Binding builds a header from the record's own position number and a correct or wrong label, and
 * picks the matching icon and colours. It then fills the topic, the given answer, the correct
 * answer and the time, the first three through localized format strings. A given answer of "-1" is
 * shown as a localized no-answer text, and row clicks go to the QuestionItemListener given to each
 * holder at creation.
 */
package com.pritarel.aistudy.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.bean.Records1636Bean;
import com.pritarel.common.base.BaseListAdapter;

@SuppressLint("NonConstantResourceId")
public class Device1636QuestionsAdapter extends BaseListAdapter<Records1636Bean.Records1636, BaseListAdapter.BaseViewHolder<Records1636Bean.Records1636>> {

    private QuestionItemListener listener;

    @Override
    protected BaseViewHolder createViewHolder(View v) {
        // The listener is copied into each new holder here, so it must be set before holders are
        // created to reach them.
        return new ViewHolder(v, listener);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    static class ViewHolder extends BaseViewHolder<Records1636Bean.Records1636> {
        QuestionItemListener listener;
        @BindView(R.id.tv_1636_question_top)
        TextView mTv1636QuestionTop;
        @BindView(R.id.iv_1636_question_top)
        ImageView mIv1636QuestionTop;
        @BindView(R.id.tv_1636_question_detail)
        TextView mTv1636QuestionDetail;
        @BindView(R.id.tv_1636_question_answer)
        TextView mTv1636QuestionAnswer;
        @BindView(R.id.tv_1636_question_result)
        TextView mTv1636QuestionResult;
        @BindView(R.id.tv_1636_question_time)
        TextView mTv1636QuestionTime;
        int orangeColor = 0;

        ViewHolder(View itemView, QuestionItemListener listener) {
            super(itemView);
            this.listener = listener;
            orangeColor = AppContext.getInstance().getResources().getColor(R.color.orange);
        }

        private void onItemClick(int pos, Records1636Bean.Records1636 data, View view) {
            if (null != listener)
                listener.onItemClick(view, pos, data);
        }

        @Override
        protected void bind(int pos, Records1636Bean.Records1636 data) {
            if (null != data) {
                // A getIsRight value of 0 selects the correct label, icon and black text, and
                // every other value selects the wrong ones with red text. Both branches set the
                // header and answer colours, so a recycled row never keeps the other state's
                // colour.
                if (0 == data.getIsRight()) {
                    // The header number comes from the record's getAdapterPosition, not from pos.
                    // A record holding 4 shows "4 : " and the label whatever row it sits in.
                    mTv1636QuestionTop.setText(String.valueOf(data.getAdapterPosition()).concat(" : ").concat(mTv1636QuestionTop.getContext().getString(R.string.txt_1636_title_detail_correct)));
                    mIv1636QuestionTop.setImageResource(R.mipmap.ic_oral_machine_statistics_correct);
                    mTv1636QuestionTop.setTextColor(Color.BLACK);
                    mTv1636QuestionAnswer.setTextColor(Color.BLACK);
                } else {
                    mTv1636QuestionTop.setText(String.valueOf(data.getAdapterPosition()).concat(" : ").concat(mTv1636QuestionTop.getContext().getString(R.string.txt_1636_title_detail_error)));
                    mIv1636QuestionTop.setImageResource(R.mipmap.ic_oral_machine_statistics_wrong);
                    mTv1636QuestionTop.setTextColor(Color.RED);
                    mTv1636QuestionAnswer.setTextColor(Color.RED);
                }

                // Each detail line fills one localized format string with a single value from the
                // record.
                mTv1636QuestionDetail.setText(String.format(mTv1636QuestionTime.getContext().getString(R.string.txt_1636_title_detail_topic), data.getTopic()));

                // "-1" marks a question with no given answer, and the respondence format is then
                // filled with the localized none text. Any other value goes into the format
                // unchanged.
                if ("-1".equals(data.getRespondence())) {
                    mTv1636QuestionAnswer.setText(String.format(mTv1636QuestionTime.getContext().getString(R.string.txt_1636_title_detail_respondence), mTv1636QuestionTime.getContext().getString(R.string.txt_1636_title_detail_respondence_none)));
                } else {
                    mTv1636QuestionAnswer.setText(String.format(mTv1636QuestionTime.getContext().getString(R.string.txt_1636_title_detail_respondence), data.getRespondence()));
                }

                // The correct answer is always shown, whether the given answer was right or wrong.
                mTv1636QuestionResult.setText(String.format(mTv1636QuestionTime.getContext().getString(R.string.txt_1636_title_detail_rightAnswers), data.getRightAnswers()));

                // The time is shown as stored in the record, without formatting.
                mTv1636QuestionTime.setText(data.getTime());

                // The lambda captures pos and data from this bind. A rebind with non-null data
                // replaces it, so clicks report the latest record bound to the row.
                itemView.setOnClickListener(v -> onItemClick(pos, data, v));
            }
        }
    }

    public void setListener(QuestionItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_1636_questions;
    }

    public interface QuestionItemListener {
        /**
         * 点击事件
         * @param view the clicked view
         * @param position the clicked view position
         * @param data detail data
         */
        void onItemClick(View view, int position, Records1636Bean.Records1636 data);
    }
}
