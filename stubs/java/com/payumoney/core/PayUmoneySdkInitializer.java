// Stand-in for PayUmoney's PayUmoneySdkInitializer (com.payumoney.sdkui:plug-n-play): the payment's
// parameters, checked by build() as the SDK does.
package com.payumoney.core;

import java.util.HashMap;

public class PayUmoneySdkInitializer {

    public static class PaymentParam {

        private final HashMap<String, String> params;

        private PaymentParam(HashMap<String, String> params) {
            this.params = params;
        }

        /**
         * Nothing in this stub checks the hash against the other parameters, whereas the real
         * service rejects a payment whose hash does not match.
         */
        public void setMerchantHash(String hash) {
            params.put("hash", hash);
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        public static class Builder {

            private final HashMap<String, String> params = new HashMap<>();

            private Builder put(String name, String value) {
                params.put(name, value);
                return this;
            }

            public Builder setKey(String key) {
                return put("key", key);
            }

            public Builder setMerchantId(String merchantId) {
                return put("merchantId", merchantId);
            }

            public Builder setTxnId(String txnId) {
                return put("txnid", txnId);
            }

            public Builder setAmount(String amount) {
                return put("amount", amount);
            }

            public Builder setProductName(String productName) {
                return put("productinfo", productName);
            }

            public Builder setFirstName(String firstName) {
                return put("firstname", firstName);
            }

            public Builder setEmail(String email) {
                return put("email", email);
            }

            public Builder setsUrl(String sUrl) {
                return put("surl", sUrl);
            }

            public Builder setfUrl(String fUrl) {
                return put("furl", fUrl);
            }

            public Builder setIsDebug(boolean isDebug) {
                return put("isDebug", String.valueOf(isDebug));
            }

            public PaymentParam build() {
                for (String name : new String[]{"key", "merchantId", "txnid", "amount", "productinfo", "firstname", "email", "surl", "furl"}) {
                    String value = params.get(name);
                    if (value == null || value.isEmpty()) {
                        throw new RuntimeException("Mandatory param " + name + " is missing");
                    }
                }
                return new PaymentParam(new HashMap<>(params));
            }
        }
    }
}
