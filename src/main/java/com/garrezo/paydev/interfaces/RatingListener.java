/*
 * Callback pair whose end hook passes success, message, a rating string and an integer total.
 */
package com.garrezo.paydev.interfaces;

public interface RatingListener {
    void onStart();
    void onEnd(String success, String msg, String rating, int total_rating);
}
