/*
 * Callback pair whose end hook gives success, verify status, message and an ItemServerPlayList
 * list.
 */
package com.garrezo.paydev.interfaces;

import com.garrezo.paydev.item.ItemServerPlayList;

import java.util.ArrayList;

public interface ServerPlaylistListener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemServerPlayList> arrayList);
}
