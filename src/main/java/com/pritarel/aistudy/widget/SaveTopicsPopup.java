/*
 * Popup for choosing which topics to keep (all, errors only, right only or a custom range) and
 * then saving, printing or sharing them. It inflates its layout through PopupBase with itself as
 * the LayoutBinder, and bindView wires four filter buttons and four bottom actions to onClick.
 * show() builds the options picker from the base, restyles its dialog to sit at the bottom, loads
 * the stored option lists and displays it. onClick keeps one filter selected, records the detail
 * type, shows the picker area only for the custom choice, and reports each choice or action to one
 * OnSaveTopicsListener.
 */
package com.pritarel.aistudy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.pritarel.aistudy.Constant;
import com.pritarel.aistudy.R;

import java.util.List;

import popup.PopupBase;
import popupcallback.LayoutBinder;
import popupcallback.PopupConfig;

public class SaveTopicsPopup<T> extends PopupBase implements View.OnClickListener, LayoutBinder {
    private LinearLayout outmostContainer;
    private TextView allButton, rightButton, errorButton, customButton;

    /**
     * Starts as ALL to match bindView, which marks the all button selected; only the four filter
     * buttons change it.
     */
    private Constant.ORAL_1636_DETAIL_TYPE detailType = Constant.ORAL_1636_DETAIL_TYPE.ALL;
    private OnSaveTopicsListener listener;
    private LinearLayout pickerContainer;


    public SaveTopicsPopup(Context context, PopupConfig config) {
        super(context, config);
        setContentLayout(R.layout.pop_1636_save_topics, this);
    }

    /**
     * Filter changes, bottom actions and picker selections all arrive here; each call is skipped
     * when no listener is set.
     */
    public interface OnSaveTopicsListener {
        void onDetailTypeChanged(Constant.ORAL_1636_DETAIL_TYPE detailType);
        void onSave();
        void onPrint();
        void onShare();

        void onOptionsSelected(int options1, int options2, int options3);
    }


    /**
     * Null until show() succeeds; refreshPicker does nothing before then.
     */
    private OptionsPickerView<T> picker;
    private List<T> items;
    private List<List<T>> groupedItems;

    /**
     * Adapts the picker's select callback to the listener; selections are dropped when no listener
     * is set.
     */
    private void dispatchOptionsSelected(int option, int option2, int option3) {
        if (listener != null)
            listener.onOptionsSelected(option, option2, option3);
    }

    /**
     * getDialog() is null when the picker is not shown as a dialog, and then nothing changes.
     * Otherwise the picker container is stretched to the full window with zero side margins and
     * bottom gravity, and the window gets the slide animation, bottom placement and a 0.3 dim, so
     * it appears as a bottom sheet.
     */
    private SaveTopicsPopup<T> configureDialogWindow() {
        Dialog dialog = picker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            picker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        return this;
    }

    /**
     * The select listener is registered before buildPicker, so the built picker reports selections
     * through dispatchOptionsSelected. Returns null when the base cannot build a picker, so a
     * chained call on the result needs a null check.
     */
    public SaveTopicsPopup<T> show() {
        setOptionsSelectListener(this::dispatchOptionsSelected);
        picker = super.buildPicker();
        if (picker == null) return null; // picker 创建失败时返回 null

        configureDialogWindow();
        picker.getDialogContainerLayout().setOnClickListener(null);
        // Data is applied only when the first-level list has entries; with null or empty items the
        // picker is shown without calling setPicker.
        if (items != null && !items.isEmpty()) {
            picker.setPicker(items, groupedItems);
        }
        picker.show();
        return this;
    }

    /**
     * These overrides only narrow the return type, so chained setup calls keep the
     * SaveTopicsPopup<T> type.
     */
    @Override
    public SaveTopicsPopup<T> setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public SaveTopicsPopup<T> setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return this;
    }

    @Override
    public SaveTopicsPopup<T> setCancelableOnBack(boolean cancelableOnBack) {
        super.setCancelableOnBack(cancelableOnBack);
        return this;
    }

    public void refreshPicker() {
        if (picker != null) picker.setPicker(items, groupedItems);
    }

    @Override
    public SaveTopicsPopup<T> setTitles(String left, String center, String right) {
        super.setTitles(left, center, right);
        return this;
    }

    @Override
    public SaveTopicsPopup<T> setDimAmount(float alpha) {
        super.setDimAmount(alpha);
        return this;
    }

    public SaveTopicsPopup<T> setListener(OnSaveTopicsListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SaveTopicsPopup<T> setOutsideTouchable(boolean isOutTouch) {
        super.setOutsideTouchable(isOutTouch);
        return this;
    }

    /**
     * 设置选项数据
     *
     * @param options1Items：第一级选项
     * @param options2Items：第二级选项
     */
    public SaveTopicsPopup<T> setOptions(List<T> options1Items, List<List<T>> options2Items) {
        this.items = options1Items;
        this.groupedItems = options2Items;
        return this;
    }

    @Override
    public SaveTopicsPopup<T> setOffset(int offsetX, int offsetY) {
        super.setOffset(offsetX, offsetY);
        return this;
    }

    @Override
    public void bindView(View customView) {
        outmostContainer = customView.findViewById(R.id.outmost_container);
        allButton = customView.findViewById(R.id.tv_1636_save_topics_all);
        errorButton = customView.findViewById(R.id.tv_1636_save_topics_error);
        rightButton = customView.findViewById(R.id.tv_1636_save_topics_right);
        customButton = customView.findViewById(R.id.tv_1636_save_topics_custom);
        pickerContainer = customView.findViewById(R.id.optionspicker);

        // The all button starts selected so the UI agrees with the default ALL detail type.
        customView.findViewById(R.id.tv_1636_save_topics_all).setSelected(true);
        customView.findViewById(R.id.ll_1636_save_topics_bottom_save).setOnClickListener(this);
        customView.findViewById(R.id.ll_1636_save_topics_bottom_print).setOnClickListener(this);
        customView.findViewById(R.id.ll_1636_save_topics_bottom_share).setOnClickListener(this);
        customView.findViewById(R.id.ll_1636_save_topics_bottom_done).setOnClickListener(this);

        // The outer container is disabled and its touch listener is removed, so this popup does
        // not handle touches on it.
        outmostContainer.setEnabled(false);
        outmostContainer.setOnTouchListener(null);
        allButton.setOnClickListener(this);
        errorButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the picker area, and only the custom branch makes it visible
        // again, so choosing any other filter or action collapses it.
        pickerContainer.setVisibility(View.INVISIBLE);
        switch (v.getId()){
            // Each of the four filter branches leaves exactly one button selected, stores the
            // matching detail type, notifies the listener and then pushes the current option lists
            // back into the picker. Example: tapping error after custom deselects custom, hides
            // the picker area and reports ERROR_ONLY.
            case R.id.tv_1636_save_topics_all: {
                allButton.setSelected(true);
                errorButton.setSelected(false);
                rightButton.setSelected(false);
                customButton.setSelected(false);
                detailType = Constant.ORAL_1636_DETAIL_TYPE.ALL;
                if (listener != null)
                    listener.onDetailTypeChanged(detailType);
                refreshPicker();
                break;
            } case R.id.tv_1636_save_topics_error: {
                allButton.setSelected(false);
                errorButton.setSelected(true);
                rightButton.setSelected(false);
                customButton.setSelected(false);
                detailType = Constant.ORAL_1636_DETAIL_TYPE.ERROR_ONLY;
                if (listener != null)
                    listener.onDetailTypeChanged(detailType);
                refreshPicker();
                break;
            } case R.id.tv_1636_save_topics_right: {
                allButton.setSelected(false);
                errorButton.setSelected(false);
                rightButton.setSelected(true);
                customButton.setSelected(false);
                detailType = Constant.ORAL_1636_DETAIL_TYPE.RIGHT_ONLY;
                if (listener != null)
                    listener.onDetailTypeChanged(detailType);
                refreshPicker();
                break;
            } case R.id.tv_1636_save_topics_custom: {
                allButton.setSelected(false);
                errorButton.setSelected(false);
                rightButton.setSelected(false);
                customButton.setSelected(true);
                pickerContainer.setVisibility(View.VISIBLE);
                detailType = Constant.ORAL_1636_DETAIL_TYPE.CUSTOM;
                if (listener != null)
                    listener.onDetailTypeChanged(detailType);
                refreshPicker();
                break;
            } case R.id.ll_1636_save_topics_bottom_save: {
                picker.dismiss();
                if (listener != null) listener.onSave();
                break;
            } case R.id.ll_1636_save_topics_bottom_share: {
                picker.dismiss();
                if (listener != null) listener.onShare();
                break;
            } case R.id.ll_1636_save_topics_bottom_print: {
                picker.dismiss();
                if (listener != null) listener.onPrint();
                break;
            } case R.id.ll_1636_save_topics_bottom_done: {
                picker.dismiss();
                break;
            }
        }

    }

}
