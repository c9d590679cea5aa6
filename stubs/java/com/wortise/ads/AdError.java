// Stand-in for the Wortise SDK's AdError.
package com.wortise.ads;

public enum AdError {
    NO_FILL, NOT_INITIALIZED
}
