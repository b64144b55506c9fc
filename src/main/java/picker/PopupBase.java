package picker;

import android.content.Context;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import listener.LayoutBinder;
import listener.OptionSelectListener;

/** Builds a one-column options picker (PickerView's OptionsPickerBuilder) with the app's listener types. */
public class PopupBase {
    private final OptionsPickerBuilder builder;

    public PopupBase(Context context, OnOptionsSelectListener listener) {
        builder = new OptionsPickerBuilder(context, listener);
    }

    public PopupBase setSelectOption(int option) {
        builder.setSelectOptions(option);
        return this;
    }

    public PopupBase setOnOptionSelectListener(OptionSelectListener listener) {
        builder.setOptionsSelectChangeListener(listener::onOptionsSelect);
        return this;
    }

    public PopupBase setShowAsDialog(boolean dialog) {
        builder.isDialog(dialog);
        return this;
    }

    public PopupBase setSpacingMultiplier(float multiplier) {
        builder.setLineSpacingMultiplier(multiplier);
        return this;
    }

    public PopupBase setLayoutRes(int layoutRes, LayoutBinder binder) {
        builder.setLayoutRes(layoutRes, binder::bind);
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return builder.build();
    }
}
