/*
 * Callback pair whose end hook gives success, message and a list of ItemPost.
 */
package com.garrezo.paydev.interfaces;

import com.garrezo.paydev.item.ItemPost;

import java.util.ArrayList;

public interface HomeListener {
    void onStart();
    void onEnd(String success, String message , ArrayList<ItemPost> arrayListBanner);
}
