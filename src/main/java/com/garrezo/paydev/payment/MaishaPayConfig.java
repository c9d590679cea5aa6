package com.garrezo.paydev.payment;

/**
 * Configuration centralisée pour MaishaPay côté Android.
 *
 * === Utilisation en production ===
 * 1. Mettez USE_SANDBOX = false.
 * 2. Collez la clé live dans PRODUCTION_PUBLIC_KEY et PRODUCTION_SECRET_KEY.
 */
public final class MaishaPayConfig {

    /**
     * URL du formulaire checkout MaishaPay (live).
     */
    public static final String CHECKOUT_URL = "https://marchand.maishapay.online/payment/vers1.0/merchant/checkout";

    /**
     * URL de callback après paiement.
     * L'app détecte cette URL dans la WebView pour enregistrer la transaction.
     */
    public static final String CALLBACK_URL = "https://payments.example/payment-callback";

    /**
     * Active le mode test (clés sandbox).
     * false = mode production (live).
     */
    public static final boolean USE_SANDBOX = false;

    // --- Clés sandbox (test) ---
    public static final String SANDBOX_PUBLIC_KEY = "YOUR_MAISHAPAY_SANDBOX_PUBLIC_KEY";
    public static final String SANDBOX_SECRET_KEY = "YOUR_MAISHAPAY_SANDBOX_SECRET_KEY";

    // --- Clés production (live) ---
    public static final String PRODUCTION_PUBLIC_KEY = "YOUR_MAISHAPAY_LIVE_PUBLIC_KEY";
    public static final String PRODUCTION_SECRET_KEY = "YOUR_MAISHAPAY_LIVE_SECRET_KEY";

    /**
     * Retourne la clé publique à utiliser selon le mode (sandbox ou production).
     */
    public static String getPublicKey() {
        if (USE_SANDBOX) {
            return SANDBOX_PUBLIC_KEY;
        }
        return PRODUCTION_PUBLIC_KEY;
    }

    /**
     * Retourne la clé secrète à utiliser selon le mode (sandbox ou production).
     */
    public static String getSecretKey() {
        if (USE_SANDBOX) {
            return SANDBOX_SECRET_KEY;
        }
        return PRODUCTION_SECRET_KEY;
    }

    /**
     * Retourne le nom du mode actuel.
     */
    public static String getCurrentModeName() {
        return USE_SANDBOX ? "Sandbox" : "Production";
    }
}
