/*
 * Plain mutable holder for one equalizer setup: preset position, reverb preset, bass strength and
 * five seekbar positions.
 */
package com.garrezo.paydev.utils;

public class EqualizerSettings {

    public int presetPos;
    public short reverbPreset;
    public short bassStrength;
    public int[] seekbarpos = new int[5];
}
