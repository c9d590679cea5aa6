/*
 * Callback pair whose end hook gives success, verify status, message and an ItemTransaction list.
 */
package com.garrezo.paydev.interfaces;

import com.garrezo.paydev.item.ItemTransaction;

import java.util.ArrayList;

public interface TransactionListener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemTransaction> arrayList);
}
