/*
 * Callback pair whose end hook gives a success string and an ItemPost list, with no message.
 */
package com.garrezo.paydev.interfaces;

import com.garrezo.paydev.item.ItemPost;

import java.util.ArrayList;

public interface SearchListener {
    void onStart();
    void onEnd(String success, ArrayList<ItemPost> arrayListBanner);
}
