package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's wheel item (not served by any registry): the text a picker's wheel shows
 * for an item.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
