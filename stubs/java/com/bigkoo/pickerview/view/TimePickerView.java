package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView (not served by any registry): a date and time picker with a wheel for each
 * field its type turns on (year, month, day, hour, minute, second), each labelled, starting at the given date.
 * returnData hands the chosen date to the listener.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final ListView[] fieldWheels = new ListView[6];

    public TimePickerView(Context context, int layoutRes, CustomListener customListener, OnTimeSelectListener listener,
                          Calendar date, boolean[] type, String[] labels) {
        super(context, layoutRes, customListener);
        this.listener = listener;
        this.date = date == null ? Calendar.getInstance() : (Calendar) date.clone();
        for (int i = 0; i < 6; i++) {
            if (!type[i]) continue;
            ListView wheel = addWheel();
            String[] values = new String[RANGES[i][1] - RANGES[i][0] + 1];
            for (int v = 0; v < values.length; v++) values[v] = (RANGES[i][0] + v) + (labels == null ? "" : labels[i]);
            int shown = this.date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            setValues(wheel, values, shown - RANGES[i][0]);
            fieldWheels[i] = wheel;
        }
    }

    public void returnData() {
        Calendar chosen = (Calendar) date.clone();
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        int day = date.get(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 6; i++) {
            if (fieldWheels[i] == null) continue;
            int value = chosen(fieldWheels[i]) + RANGES[i][0];
            if (i == 2) day = value;
            else chosen.set(FIELDS[i], i == 1 ? value - 1 : value);
        }
        // A day past the month's end (31 in a 30-day month) is the month's last day.
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        listener.onTimeSelect(chosen.getTime(), null);
    }
}
