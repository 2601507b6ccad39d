package com.bigkoo.pickerview.model;

/** Stand-in for Android-PickerView 4.x's IPickerViewData: the text a picker row shows. */
public interface IPickerViewData {
    String getPickerViewText();
}
