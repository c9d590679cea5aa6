/*
 * Callback pair whose end hook delivers success, verify status, message and an ItemArtist list.
 */
package com.garrezo.paydev.interfaces;

import com.garrezo.paydev.item.ItemArtist;

import java.util.ArrayList;

public interface ArtistListener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemArtist> arrayList);
}
