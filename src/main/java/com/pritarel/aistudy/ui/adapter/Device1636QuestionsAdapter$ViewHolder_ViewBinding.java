/*
 * Connects a Device1636QuestionsAdapter row holder to its views. The constructor finds the header
 * text and icon, the topic, answer and correct-answer text views and the time text view by id in
 * the row, failing if one is missing or has another type. unbind resets those six fields to null
 * and drops the holder reference.
 */
package com.pritarel.aistudy.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;

public class Device1636QuestionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Device1636QuestionsAdapter.ViewHolder target;

  @UiThread
  public Device1636QuestionsAdapter$ViewHolder_ViewBinding(Device1636QuestionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The header text and icon are bound separately because the adapter changes both for correct
    // and wrong records.
    target.mTv1636QuestionTop = Utils.findRequiredViewAsType(source, R.id.tv_1636_question_top, "field 'mTv1636QuestionTop'", TextView.class);
    target.mIv1636QuestionTop = Utils.findRequiredViewAsType(source, R.id.iv_1636_question_top, "field 'mIv1636QuestionTop'", ImageView.class);
    target.mTv1636QuestionDetail = Utils.findRequiredViewAsType(source, R.id.tv_1636_question_detail, "field 'mTv1636QuestionDetail'", TextView.class);
    target.mTv1636QuestionAnswer = Utils.findRequiredViewAsType(source, R.id.tv_1636_question_answer, "field 'mTv1636QuestionAnswer'", TextView.class);
    target.mTv1636QuestionResult = Utils.findRequiredViewAsType(source, R.id.tv_1636_question_result, "field 'mTv1636QuestionResult'", TextView.class);
    target.mTv1636QuestionTime = Utils.findRequiredViewAsType(source, R.id.tv_1636_question_time, "field 'mTv1636QuestionTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Device1636QuestionsAdapter.ViewHolder target = this.target;
    // Unbinding twice finds the reference already cleared and throws an IllegalStateException
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv1636QuestionTop = null;
    target.mIv1636QuestionTop = null;
    target.mTv1636QuestionDetail = null;
    target.mTv1636QuestionAnswer = null;
    target.mTv1636QuestionResult = null;
    target.mTv1636QuestionTime = null;
  }
}
