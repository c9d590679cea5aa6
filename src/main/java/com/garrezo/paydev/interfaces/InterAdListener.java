/*
 * Single click callback taking a position and a type string.
 */
package com.garrezo.paydev.interfaces;

public interface InterAdListener {
    void onClick(int position, String type);
}
