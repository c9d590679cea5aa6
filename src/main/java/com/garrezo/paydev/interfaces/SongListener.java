/*
 * Callback pair whose end hook gives success, verify status, message and an ItemSong list.
 */
package com.garrezo.paydev.interfaces;

import com.garrezo.paydev.item.ItemSong;

import java.util.ArrayList;

public interface SongListener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayList);
}
