package com.garrezo.paydev.payment;

import com.garrezo.paydev.utils.Constant;

/**
 * Configuration centralisée pour MaishaPay côté Android.
 *
 * === Utilisation en production ===
 * 1. Mettez USE_SANDBOX = false.
 * 2. Collez la clé publique live dans PRODUCTION_PUBLIC_KEY. La clé secrète reste sur le serveur
 *    de l'app, qui l'ajoute au formulaire checkout.
 */
public final class MaishaPayConfig {

    /**
     * URL où le formulaire checkout est posté : le serveur de l'app, qui y ajoute la clé secrète
     * et le transmet au checkout MaishaPay.
     */
    public static final String CHECKOUT_URL = Constant.METHOD_MAISHAPAY_CHECKOUT;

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

    // --- Clés production (live) ---
    public static final String PRODUCTION_PUBLIC_KEY = "YOUR_MAISHAPAY_LIVE_PUBLIC_KEY";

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
     * Retourne le nom du mode actuel.
     */
    public static String getCurrentModeName() {
        return USE_SANDBOX ? "Sandbox" : "Production";
    }
}
