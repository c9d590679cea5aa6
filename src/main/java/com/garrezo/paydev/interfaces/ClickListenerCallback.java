/*
 * Row click callback taking a position, plus a no-argument onItemZero hook.
 */
package com.garrezo.paydev.interfaces;

public interface ClickListenerCallback {
    void onClick(int position);
    void onItemZero();

}
