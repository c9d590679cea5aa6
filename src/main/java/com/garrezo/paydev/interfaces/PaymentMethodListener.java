/*
 * Callback pair whose end hook gives success, verify status, message and an ItemPaymentMethod
 * list.
 */
package com.garrezo.paydev.interfaces;

import com.garrezo.paydev.item.ItemPaymentMethod;

import java.util.ArrayList;

public interface PaymentMethodListener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemPaymentMethod> arrayList);
}
