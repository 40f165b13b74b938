package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.CustomListener;

/**
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served by any registry): a dialog
 * that shows the caller's layout above a row of wheels, one per level; each wheel is a single-choice list that
 * keeps the item tapped.
 */
public class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout wheels;

    BasePickerView(Context context, int layoutRes, CustomListener customListener) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
        root.addView(custom);
        wheels = new LinearLayout(context);
        root.addView(wheels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        dialog = new Dialog(context);
        dialog.setContentView(root);
        if (customListener != null) customListener.customLayout(custom);
    }

    protected ListView addWheel() {
        ListView wheel = new ListView(context);
        wheel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return wheel;
    }

    /** Shows the values on a wheel with the one at [position] chosen. */
    protected void setValues(ListView wheel, String[] values, int position) {
        wheel.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, values));
        if (values.length > 0) wheel.setItemChecked(Math.max(0, Math.min(position, values.length - 1)), true);
    }

    protected static int chosen(ListView wheel) {
        return Math.max(0, wheel.getCheckedItemPosition());
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
