// Stand-in for Stripe's PaymentSheetResult (com.stripe:stripe-android): Completed, Canceled, Failed.
package com.stripe.android.paymentsheet;

/**
 * Failed keeps its error private, whereas Stripe's exposes it through getError().
 */
public abstract class PaymentSheetResult {

    private PaymentSheetResult() {
    }

    public static final class Completed extends PaymentSheetResult {
        public static final Completed INSTANCE = new Completed();
    }

    public static final class Canceled extends PaymentSheetResult {
        public static final Canceled INSTANCE = new Canceled();
    }

    public static final class Failed extends PaymentSheetResult {
        private final Throwable error;

        public Failed(Throwable error) {
            this.error = error;
        }
    }
}
