// Stands in for Android-PickerView's picker base: show() opens a dialog with a title, cancel/submit buttons
// and one android.widget.NumberPicker per wheel.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions options;
    protected Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
    }

    /**
     * Each call builds a new Dialog pinned to the bottom of the window, with
     * android.widget.NumberPicker wheels. The library instead draws its own wheel views and,
     * unless it is set up as a dialog, adds its layout over the activity's decor view.
     */
    public void show() {
        Context c = options.context;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(c);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = text(new Button(c), options.textContentCancel, options.textSizeSubmitCancel, options.textColorCancel);
        TextView title = text(new TextView(c), options.textContentTitle, options.textSizeTitle, options.textColorTitle);
        title.setGravity(Gravity.CENTER);
        Button submit = text(new Button(c), options.textContentConfirm, options.textSizeSubmitCancel, options.textColorConfirm);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        LinearLayout wheels = new LinearLayout(c);
        addWheels(wheels);
        root.addView(bar);
        root.addView(wheels);

        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(options.cancelable);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit(v);
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected abstract void addWheels(LinearLayout box);

    protected abstract void onSubmit(View v);

    private static <V extends TextView> V text(V v, String text, int sizeSp, Integer color) {
        v.setText(text);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (color != null) {
            v.setTextColor(color);
        }
        return v;
    }

    protected Wheel wheel(LinearLayout box, int index) {
        Wheel w = new Wheel(options.context);
        w.setWrapSelectorWheel(options.cyclic[index]);
        box.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return w;
    }

    /** Sets a wheel's range without passing through an empty one. */
    protected static void range(NumberPicker p, int min, int max) {
        p.setMinValue(0);
        p.setMaxValue(max);
        p.setMinValue(min);
    }

    /** A NumberPicker that reports every change of its value, scrolled or set. */
    protected static class Wheel extends NumberPicker {
        Runnable onChange;

        Wheel(Context context) {
            super(context);
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            setOnValueChangedListener((p, oldVal, newVal) -> changed());
        }

        @Override
        public void setValue(int value) {
            super.setValue(value);
            changed();
        }

        private void changed() {
            if (onChange != null) {
                onChange.run();
            }
        }
    }
}
