// Stands in for Android-PickerView's option picker callback (com.bigkoo.pickerview, not served by any registry here).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
