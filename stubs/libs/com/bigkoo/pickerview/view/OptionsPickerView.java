// Stands in for Android-PickerView's option picker: one to three linked wheels (a lower wheel follows the
// one above it), items shown by toString(); submit hands the chosen indexes to the listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private final Wheel[] wheels = new Wheel[3];
    private final int[] pending = new int[3]; // indexes to select while the wheels are filled

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    public void setSelectOptions(int option1) {
        options.option1 = option1;
    }

    @Override
    protected void addWheels(LinearLayout box) {
        int levels = items2 == null ? 1 : items3 == null ? 2 : 3;
        for (int i = 0; i < 3; i++) {
            wheels[i] = i < levels ? wheel(box, i) : null;
            final int next = i + 1;
            if (wheels[i] != null) {
                wheels[i].onChange = () -> fill(next);
            }
        }
        pending[0] = options.option1;
        pending[1] = options.option2;
        pending[2] = options.option3;
        fill(0);
        pending[1] = pending[2] = 0; // later changes of an upper wheel start the lower ones at 0
    }

    /** Fills wheel i with the items under the selection of the wheels above it. */
    private void fill(int i) {
        if (i > 2 || wheels[i] == null) {
            return;
        }
        List<?> items = i == 0 ? items1 : i == 1 ? at(items2, value(0)) : at(at(items3, value(0)), value(1));
        int n = items == null ? 0 : items.size();
        String[] names = new String[Math.max(n, 1)];
        names[0] = "";
        for (int k = 0; k < n; k++) {
            names[k] = String.valueOf(items.get(k));
        }
        Wheel w = wheels[i];
        w.setDisplayedValues(null);
        range(w, 0, names.length - 1);
        w.setDisplayedValues(names);
        w.setValue(Math.max(0, Math.min(pending[i], names.length - 1)));
    }

    private int value(int i) {
        return wheels[i] == null ? 0 : wheels[i].getValue();
    }

    private static <E> E at(List<E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }

    @Override
    protected void onSubmit(View v) {
        options.option1 = value(0);
        options.option2 = value(1);
        options.option3 = value(2);
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(options.option1, options.option2, options.option3, v);
        }
    }
}
