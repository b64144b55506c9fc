// Replaces Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (library not served here):
// one or two linked option columns as Android NumberPickers in the layout's {@code optionspicker}.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.pritarel.aistudy.R;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheels = new NumberPicker[2];
    private List<List<T>> options2Items;

    public OptionsPickerView(PickerOptions options) {
        super(options, R.layout.pickerview_options);
        LinearLayout box = (LinearLayout) findViewById(R.id.optionspicker);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(options.context);
            wheels[i].setVisibility(View.GONE);
            box.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (options2Items != null) fill(wheels[1], options2Items.get(newVal), 0);
            onSelectChanged();
        });
        wheels[1].setOnValueChangedListener((picker, oldVal, newVal) -> onSelectChanged());
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    /** options2Items.get(i) are the second column's items while the first column shows item i. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        fill(wheels[0], options1Items, mPickerOptions.option1);
        if (options2Items != null) fill(wheels[1], options2Items.get(wheels[0].getValue()), 0);
    }

    private void fill(NumberPicker wheel, List<T> items, int selected) {
        wheel.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
        if (wheel.getVisibility() == View.GONE) return;
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(selected);
    }

    private void onSelectChanged() {
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(wheels[0].getValue(), wheels[1].getValue(), 0);
        }
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            // The third index is always 0 in this stub, and so is the one the change listener
            // gets, unlike Android-PickerView, which passes its third wheel's selection.
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), 0, clickView);
        }
    }
}
