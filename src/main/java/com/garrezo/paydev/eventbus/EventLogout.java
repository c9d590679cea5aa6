/*
 * Serializable event carrying one logout flag, set at construction and read back through
 * getLogout.
 */
package com.garrezo.paydev.eventbus;

import java.io.Serializable;

public class EventLogout implements Serializable {

    boolean logout;

    public EventLogout(boolean logout) {
        this.logout = logout;
    }

    public boolean getLogout() {
        return logout;
    }

}
