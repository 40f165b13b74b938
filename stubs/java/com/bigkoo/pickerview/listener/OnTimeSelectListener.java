package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Android-PickerView (not served by any registry): the date chosen on a time picker.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
