/*
 * Callback pair whose end hook delivers success, verify status, message and an ItemCat list.
 */
package com.garrezo.paydev.interfaces;

import com.garrezo.paydev.item.ItemCat;

import java.util.ArrayList;

public interface CatListener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemCat> arrayList);
}
