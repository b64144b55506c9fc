// Replaces Android-PickerView's com.bigkoo.pickerview.view.BasePickerView (library not served here):
// the picker layout at the bottom of a Dialog (isDialog).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.pritarel.aistudy.R;

public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    private final ViewGroup rootView;
    protected final ViewGroup contentContainer;
    private Dialog mDialog;
    protected View clickView;

    /** A custom layout (setLayoutRes) is handed to its CustomListener, which wires its own buttons. */
    protected BasePickerView(PickerOptions options, int defaultLayout) {
        mPickerOptions = options;
        rootView = new FrameLayout(options.context);
        contentContainer = new FrameLayout(options.context);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (options.layoutRes != 0) {
            View view = LayoutInflater.from(options.context).inflate(options.layoutRes, contentContainer);
            if (options.customListener != null) options.customListener.customLayout(view);
        } else {
            LayoutInflater.from(options.context).inflate(defaultLayout, contentContainer);
            ((TextView) findViewById(R.id.tvTitle)).setText(options.textContentTitle);
            View.OnClickListener listener = v -> {
                if (v.getId() == R.id.btnSubmit) {
                    clickView = v;
                    returnData();
                }
                dismiss();
            };
            findViewById(R.id.btnSubmit).setOnClickListener(listener);
            findViewById(R.id.btnCancel).setOnClickListener(listener);
        }
        if (options.isDialog) {
            mDialog = new Dialog(options.context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(rootView);
        }
    }

    /** Hands the selection to the select listener. */
    public abstract void returnData();

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    /**
     * Without isDialog(true), show and dismiss do nothing in this stub, unlike Android-PickerView,
     * which adds the picker to the activity's decor view and removes it again.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /** Null unless built with isDialog(true). */
    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
