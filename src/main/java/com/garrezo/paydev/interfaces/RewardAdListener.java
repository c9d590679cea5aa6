/*
 * Single no-argument onClick callback; implementers receive no position or type data.
 */
package com.garrezo.paydev.interfaces;

public interface RewardAdListener {
    void onClick();
}
