/*
 * Builds a dialog-style options picker whose settings live in one PopupConfig. The public setters
 * and the protected layout and listener setters fill it, and buildPicker reads it to create the
 * picker and adjust its dialog and window. Subclasses set the layout and listener first, then call
 * buildPicker. Most settings changed afterwards don't reach a picker already built, but the
 * back-key rule is read again on every key press.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.pritarel.aistudy.R;

import popupcallback.LayoutBinder;
import popupcallback.PopupConfig;

/**
 * Bottom popup showing its own layout around an options picker (Android-PickerView): the layout
 * holds the picker's wheel container (id optionspicker) and may hold the bar texts btnCancel,
 * tvTitle and btnSubmit, which show the titles. The listener hears every change of the wheels.
 */
public class PopupBase {
    private final Context context;
    private final PopupConfig config;

    public PopupBase(Context context, PopupConfig config) {
        this.context = context;
        // A null config is replaced by fresh defaults. A config that is passed in is used as is,
        // not copied, so the setters also change the caller's object.
        this.config = config != null ? config : new PopupConfig();
    }

    /**
     * Must be called before buildPicker. The binder then runs on the inflated layout after the
     * titles are set.
     */
    protected void setContentLayout(int layoutRes, LayoutBinder binder) {
        config.layoutRes = layoutRes;
        config.binder = binder;
    }

    protected void setOptionsSelectListener(OnOptionsSelectChangeListener listener) {
        config.listener = listener;
    }

    public PopupBase setCancelable(boolean cancelable) {
        config.cancelable = cancelable;
        return this;
    }

    public PopupBase setCanceledOnTouchOutside(boolean cancel) {
        config.canceledOnTouchOutside = cancel;
        return this;
    }

    public PopupBase setCancelableOnBack(boolean cancelableOnBack) {
        config.cancelableOnBack = cancelableOnBack;
        return this;
    }

    public PopupBase setTitles(String left, String center, String right) {
        config.leftTitle = left;
        config.centerTitle = center;
        config.rightTitle = right;
        return this;
    }

    public PopupBase setDimAmount(float alpha) {
        config.dimAmount = alpha;
        return this;
    }

    public PopupBase setOutsideTouchable(boolean isOutTouch) {
        config.outsideTouchable = isOutTouch;
        return this;
    }

    public PopupBase setOffset(int offsetX, int offsetY) {
        config.offsetX = offsetX;
        config.offsetY = offsetY;
        return this;
    }

    private void bindContent(View v) {
        setText(v, R.id.btnCancel, config.leftTitle);
        setText(v, R.id.tvTitle, config.centerTitle);
        setText(v, R.id.btnSubmit, config.rightTitle);
        if (config.binder != null) {
            config.binder.bindView(v);
        }
    }

    /**
     * Ids missing from the layout, or views that aren't TextViews, are skipped. A null title
     * leaves the TextView empty.
     */
    private static void setText(View root, int id, String text) {
        View view = root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * A dialog picker over the content layout, with the settings applied to its window.
     */
    protected <T> OptionsPickerView<T> buildPicker() {
        // No select listener is given to the builder, so the picker reports only wheel changes,
        // through config.listener.
        OptionsPickerView<T> picker = new OptionsPickerBuilder(context, null)
                .setOptionsSelectChangeListener(config.listener)
                .setLayoutRes(config.layoutRes, this::bindContent)
                .isDialog(true)
                .build();
        Dialog dialog = picker.getDialog();
        if (dialog != null) {
            dialog.setCancelable(config.cancelable);
            // Outside touches close the dialog only when both flags are true.
            dialog.setCanceledOnTouchOutside(config.canceledOnTouchOutside && config.outsideTouchable);
            // Returning true consumes the back key, so the dialog ignores it while
            // cancelableOnBack is false. Returning false hands it to normal handling, which still
            // depends on cancelable. The field is read at each press.
            dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !config.cancelableOnBack);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setDimAmount(config.dimAmount);
                WindowManager.LayoutParams params = window.getAttributes();
                // The offsets go into the window's x and y, which Android applies relative to the
                // window's gravity.
                params.x = config.offsetX;
                params.y = config.offsetY;
                window.setAttributes(params);
            }
        }
        return picker;
    }
}
