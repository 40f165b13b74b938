package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView (not served by any registry): hands the picker's own layout to its caller.
 */
public interface CustomListener {
    void customLayout(View v);
}
