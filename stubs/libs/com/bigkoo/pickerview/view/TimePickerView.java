// Stands in for Android-PickerView's time picker: wheels for the chosen fields of year, month, day, hour,
// minute, second, bounded by the range dates; submit hands the chosen Date to the listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Builds six wheels from options.date clamped to the range, hides the fields not chosen, and
 * rebounds months and days whenever the year or month wheel changes.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Wheel[] wheels = new Wheel[6];

    public TimePickerView(PickerOptions options) {
        super(options);
    }

    public void setDate(Calendar date) {
        // Only stores the date, which the wheels take up when addWheels builds them, whereas
        // Android-PickerView's setDate also moves wheels already shown.
        options.date = date;
    }

    @Override
    protected void addWheels(LinearLayout box) {
        Calendar start = options.startDate, end = options.endDate;
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        if (start != null && date.before(start)) {
            date = start;
        } else if (end != null && date.after(end)) {
            date = end;
        }
        int[] max = {end != null ? end.get(Calendar.YEAR) : 2100, 12, 31, 23, 59, 59};
        int[] min = {start != null ? start.get(Calendar.YEAR) : 1900, 1, 1, 0, 0, 0};
        for (int i = 0; i < 6; i++) {
            Wheel w = wheel(box, i);
            String label = options.labels[i];
            if (label != null) {
                w.setFormatter(v -> v + label);
            }
            w.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            range(w, min[i], max[i]);
            wheels[i] = w;
        }
        wheels[0].onChange = this::bound;
        wheels[1].onChange = this::bound;
        for (int i = 0; i < 6; i++) {
            wheels[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
    }

    /** Limits months and days to the chosen year and month and to the range. */
    private void bound() {
        Calendar start = options.startDate, end = options.endDate;
        int y = wheels[0].getValue();
        boolean atStart = start != null && y == start.get(Calendar.YEAR);
        boolean atEnd = end != null && y == end.get(Calendar.YEAR);
        range(wheels[1], atStart ? start.get(Calendar.MONTH) + 1 : 1, atEnd ? end.get(Calendar.MONTH) + 1 : 12);
        int m = wheels[1].getValue();
        atStart = atStart && m == start.get(Calendar.MONTH) + 1;
        atEnd = atEnd && m == end.get(Calendar.MONTH) + 1;
        int days = new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        range(wheels[2], atStart ? start.get(Calendar.DAY_OF_MONTH) : 1, atEnd ? end.get(Calendar.DAY_OF_MONTH) : days);
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = new GregorianCalendar(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        options.date = c;
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(c.getTime(), v);
        }
    }
}
