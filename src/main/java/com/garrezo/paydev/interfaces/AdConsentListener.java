/*
 * Single no-argument callback fired when ad consent state updates.
 */
package com.garrezo.paydev.interfaces;

public interface AdConsentListener {
    void onConsentUpdate();
}
