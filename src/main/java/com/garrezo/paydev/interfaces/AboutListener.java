/*
 * Callback pair: onStart, then onEnd with status, about text and message.
 */
package com.garrezo.paydev.interfaces;

public interface AboutListener {
    void onStart();
    void onEnd(String status, String about, String msg);
}
