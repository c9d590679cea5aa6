// Stand-in for the Wortise SDK's AdSize (banner heights).
package com.wortise.ads;

public class AdSize {

    public static final AdSize HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
