// Stands in for Android-PickerView's picker settings: the builders fill them, the picker views read them.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String textContentTitle = "", textContentConfirm = "确定", textContentCancel = "取消";
    public int textSizeTitle = 18, textSizeSubmitCancel = 17;
    public Integer textColorTitle, textColorConfirm, textColorCancel; // null: theme colour
    public boolean cancelable = true; // closed by a touch outside
    public boolean[] cyclic = new boolean[6]; // per wheel
    public float lineSpacingMultiplier = 1.6f; // kept only: a NumberPicker has no line spacing
    public int option1, option2, option3;
    public boolean[] type = {true, true, true, false, false, false}; // year, month, day, hour, minute, second
    public Calendar date, startDate, endDate;
    public String[] labels = new String[6];
}
