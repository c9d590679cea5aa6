// Stand-in for Flutterwave's RaveConstants (com.github.flutterwave.rave-android): the request code.
package com.flutterwave.raveandroid.rave_java_commons;

public class RaveConstants {

    public static final int RAVE_REQUEST_CODE = 4199;
}
