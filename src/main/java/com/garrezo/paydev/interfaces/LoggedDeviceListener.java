/*
 * Callback pair whose end hook gives success, verify status, message and an ItemLoggedDevice list.
 */
package com.garrezo.paydev.interfaces;

import com.garrezo.paydev.item.ItemLoggedDevice;

import java.util.ArrayList;

public interface LoggedDeviceListener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemLoggedDevice> arrayList);
}
