/*
 * Serializable, read-only record of one payment: plan name, payment id, gateway, amount, currency
 * code and date, all strings set only by the constructor.
 */
package com.garrezo.paydev.item;

import java.io.Serializable;

public class ItemTransaction implements Serializable {

    String planName;
    String paymentID;
    String paymentGateway;
    String amount;
    String currencyCode;
    String date;

    /**
     * Amount and currency code stay separate strings that nothing here formats or parses, so a
     * value such as "9.99" is passed through exactly as given.
     */
    public ItemTransaction(String planName, String paymentID, String paymentGateway, String amount, String currencyCode, String date) {
        this.planName = planName;
        this.paymentID = paymentID;
        this.paymentGateway = paymentGateway;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.date = date;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPaymentID() {
        return paymentID;
    }

    public String getPaymentGateway() {
        return paymentGateway;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDate() {
        return date;
    }
}
