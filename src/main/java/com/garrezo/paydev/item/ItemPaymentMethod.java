/*
 * Serializable settings record for one payment method: id, name, logo, a status flag, bank
 * transfer text, per-gateway keys and sandbox flags. The single constructor sets every field and
 * getters read them back; there are no setters, so changing a value means building a new instance.
 * Gateway fields that do not apply to a given method hold whatever the caller passed, possibly
 * null, since nothing here checks them.
 */
package com.garrezo.paydev.item;

import java.io.Serializable;

public class ItemPaymentMethod implements Serializable {

    String id;
    String name;
    String logo;
    String bankTransferInfo;
    boolean status;

    // Stripe
    String stripePublisherKey;

    // Razor Pay
    String razorpayKey;

    // Paystack
    String paystackPublicKey;

    // PayUMoney
    String payUMoneyMerchantKey;
    /**
     * Declared after the merchant key but taken before it in the constructor; match the argument
     * order, not the field order.
     */
    String payUMoneyMerchantId;

    // Flutter Wave
    String flutterWavePublicKey;
    String flutterWaveSecretKey;
    String flutterWaveEncryptionKey;

    // CinetPay
    String cinetPayApiKey;
    String cinetPaySiteId;

    /**
     * The false initializer is always overwritten, since the only constructor assigns this field.
     */
    boolean isPaypalSandbox = false;
    boolean isPayUMoneySandbox;
    boolean isInstamojoSandBox;

    /**
     * Eighteen positional arguments, many of them adjacent Strings, so a swapped pair still
     * compiles; for example, passing the PayUMoney key then the id stores each in the other's
     * field.
     */
    public ItemPaymentMethod(String id, String name, String logo, boolean status, String stripePublisherKey,
                             String razorpayKey, String paystackPublicKey, String payUMoneyMerchantId,
                             String payUMoneyMerchantKey, String flutterWavePublicKey, String flutterWaveSecretKey,
                             String flutterWaveEncryptionKey, String cinetPayApiKey, String cinetPaySiteId,
                             String bankTransferInfo, boolean isPaypalSandbox, boolean isPayUMoneySandbox,
                             boolean isInstamojoSandBox) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.status = status;
        this.stripePublisherKey = stripePublisherKey;
        this.razorpayKey = razorpayKey;
        this.paystackPublicKey = paystackPublicKey;
        this.payUMoneyMerchantId = payUMoneyMerchantId;
        this.payUMoneyMerchantKey = payUMoneyMerchantKey;
        this.flutterWavePublicKey = flutterWavePublicKey;
        this.flutterWaveSecretKey = flutterWaveSecretKey;
        this.flutterWaveEncryptionKey = flutterWaveEncryptionKey;
        this.cinetPayApiKey = cinetPayApiKey;
        this.cinetPaySiteId = cinetPaySiteId;
        // Bank transfer text comes after all gateway keys in the parameter list, though it is
        // declared near the top.
        this.bankTransferInfo = bankTransferInfo;
        this.isPaypalSandbox = isPaypalSandbox;
        this.isPayUMoneySandbox = isPayUMoneySandbox;
        this.isInstamojoSandBox = isInstamojoSandBox;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Returns the constructor's status flag; the name follows the boolean getter convention.
     */
    public boolean isStatus() {
        return status;
    }

    public String getStripePublisherKey() {
        return stripePublisherKey;
    }

    public String getRazorpayKey() {
        return razorpayKey;
    }

    public String getPaystackPublicKey() {
        return paystackPublicKey;
    }

    public String getPayUMoneyMerchantId() {
        return payUMoneyMerchantId;
    }

    public String getPayUMoneyMerchantKey() {
        return payUMoneyMerchantKey;
    }

    public String getFlutterWavePublicKey() {
        return flutterWavePublicKey;
    }

    public String getFlutterWaveSecretKey() {
        return flutterWaveSecretKey;
    }

    public String getFlutterWaveEncryptionKey() {
        return flutterWaveEncryptionKey;
    }

    public String getCinetPayApiKey() {
        return cinetPayApiKey;
    }

    public String getCinetPaySiteId() {
        return cinetPaySiteId;
    }

    public String getBankTransferInfo() {
        return bankTransferInfo;
    }

    public boolean isPaypalSandbox() {
        return isPaypalSandbox;
    }

    public boolean isPayUMoneySandbox() {
        return isPayUMoneySandbox;
    }

    public boolean isInstamojoSandBox() {
        return isInstamojoSandBox;
    }
}
