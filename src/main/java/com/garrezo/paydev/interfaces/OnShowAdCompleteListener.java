/*
 * Single no-argument callback for when showing an ad has completed.
 */
package com.garrezo.paydev.interfaces;

public interface OnShowAdCompleteListener {
    void onShowAdComplete();
}
