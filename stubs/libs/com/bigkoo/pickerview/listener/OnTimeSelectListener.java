// Stands in for Android-PickerView's time picker callback (com.bigkoo.pickerview, not served by any registry here).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
