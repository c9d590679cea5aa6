/*
 * Serializable subscription plan record: id, title, amount, duration and currency as strings, plus
 * a device limit and ads and download flags. The constructor sets everything except expireOn,
 * which stays null until setExpireOn is called; amount can also be replaced later through
 * setAmount.
 */
package com.garrezo.paydev.item;

import java.io.Serializable;

public class ItemSubscriptionPlan implements Serializable {

    String id;
    String title;
    String amount;
    String duration;
    String currencyCode;
    String expireOn;
    /**
     * Plain int with no range check; zero or negative values are stored as given.
     */
    int deviceLimit;
    boolean isAdsOn;
    boolean isDownloadOn;

    public ItemSubscriptionPlan(String id, String title, String amount, String duration, int deviceLimit, boolean isAdsOn, boolean isDownloadOn, String currencyCode) {
        this.id = id;
        this.title = title;
        this.amount = amount;
        this.duration = duration;
        this.deviceLimit = deviceLimit;
        this.isAdsOn = isAdsOn;
        this.isDownloadOn = isDownloadOn;
        this.currencyCode = currencyCode;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getDuration() {
        return duration;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getDeviceLimit() {
        return deviceLimit;
    }

    public boolean isAdsOn() {
        return isAdsOn;
    }

    public boolean isDownloadOn() {
        return isDownloadOn;
    }

    /**
     * Apart from expireOn, the only field that can change after construction; the new string is
     * stored without validation.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExpireOn() {
        return expireOn;
    }

    public void setExpireOn(String expireOn) {
        this.expireOn = expireOn;
    }
}
