/*
 * Callback pair whose end hook delivers success, verify status, message and an ItemAlbums list.
 */
package com.garrezo.paydev.interfaces;

import com.garrezo.paydev.item.ItemAlbums;

import java.util.ArrayList;

public interface AlbumsListener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemAlbums> arrayList);
}
