// Stand-in for the Start.io (StartApp) SDK's Ad: the loaded (or failed) ad a listener receives.
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
