/*
 * Serializable record of one logged-in device session: user id, device name, session id and
 * date-time, stored as the given strings with no parsing or null checks.
 */
package com.garrezo.paydev.item;

import java.io.Serializable;

public class ItemLoggedDevice implements Serializable {

    String userID;
    String deviceName;
    String sessionID;
    /**
     * Kept as a raw string; no date format is enforced here.
     */
    String dateTime;

    public ItemLoggedDevice(String userID, String deviceName, String sessionID, String dateTime) {
        this.userID = userID;
        this.deviceName = deviceName;
        this.sessionID = sessionID;
        this.dateTime = dateTime;
    }

    public String getUserID() {
        return userID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getDateTime() {
        return dateTime;
    }
}
