package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Stand-in for Android-PickerView (not served by any registry): an options picker of one or two levels; the
 * second level's wheel follows the first's choice. returnData hands the chosen positions to the listener.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final ListView wheel1;
    private final ListView wheel2;
    private List<List<T>> options2;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener, OnOptionsSelectListener listener) {
        super(context, layoutRes, customListener);
        this.listener = listener;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel1.setOnItemClickListener((parent, view, position, id) -> showOptions2(position));
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    /**
     * The options3 argument is ignored, so no third wheel is shown and returnData always reports 0
     * for it, unlike the library, which shows a third linked level.
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        setValues(wheel1, texts(options1), 0);
        showOptions2(0);
    }

    private void showOptions2(int option1) {
        boolean shown = options2 != null && option1 < options2.size();
        wheel2.setVisibility(shown ? ListView.VISIBLE : ListView.GONE);
        if (shown) setValues(wheel2, texts(options2.get(option1)), 0);
    }

    private static String[] texts(List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    public void returnData() {
        listener.onOptionsSelect(chosen(wheel1), wheel2.getVisibility() == ListView.VISIBLE ? chosen(wheel2) : 0, 0, null);
    }
}
