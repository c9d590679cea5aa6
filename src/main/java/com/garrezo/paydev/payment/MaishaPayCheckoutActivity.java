/*
 * Runs a MaishaPay payment inside a WebView and turns the callback into a recorded transaction or
 * a cancellation. onCreate reads the plan and gateway name, installs the WebViewClient, and only
 * then loads a generated HTML page. That page auto-submits a hidden POST form to
 * MaishaPayConfig.CHECKOUT_URL. Each later navigation passes through shouldOverrideUrlLoading, and
 * a URL that looks like a callback goes to handleCallback. handleCallback pulls status and
 * reference from the query string, decides success, and then either calls
 * Methods.loadAddTransaction with RESULT_OK or shows a toast with RESULT_CANCELED. The activity
 * finishes in both cases.
 */
package com.garrezo.paydev.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.garrezo.paydev.R;
import com.garrezo.paydev.item.ItemSubscriptionPlan;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * WebView dédié au paiement MaishaPay (formulaire POST checkout + callback).
 * Utilise la clé publique et l'URL centralisées dans {@link MaishaPayConfig}.
 */
public class MaishaPayCheckoutActivity extends AppCompatActivity {

    private Methods methods;
    private SharedPref sharedPref;
    /**
     * Read once in onCreate and used by both loadCheckoutForm and handleCallback. It must be
     * non-null, because its amount, currency and id are dereferenced.
     */
    private ItemSubscriptionPlan itemSubscriptionPlan;
    private String paymentGateway;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maishapay_checkout);

        methods = new Methods(this);
        sharedPref = new SharedPref(this);

        // RTL + couleur de la barre de statut
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColorDark(getWindow());

        itemSubscriptionPlan = (ItemSubscriptionPlan) getIntent().getSerializableExtra("itemSubs");
        paymentGateway = getIntent().getStringExtra("planGateway");
        // A missing extra falls back to "MaishaPay", so loadAddTransaction always receives a
        // gateway name.
        if (paymentGateway == null) paymentGateway = "MaishaPay";

        MaterialToolbar toolbar = findViewById(R.id.toolbar_maishapay);
        toolbar.setTitle(getString(R.string.payment));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        webView = findViewById(R.id.webview_maishapay);
        progressBar = findViewById(R.id.pb_maishapay);

        // The client must be installed before the form loads, so that redirects produced by the
        // auto-submit are already intercepted.
        setupWebView();
        loadCheckoutForm();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript is required, because the generated page submits its form from an inline
        // script.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Any of three patterns counts as a callback. Returning true stops the WebView
                // from loading that URL, so the activity alone handles the result.
                if (url.startsWith(MaishaPayConfig.CALLBACK_URL)
                        || url.contains("payment-callback")
                        || url.startsWith("exampleapp://")) {
                    handleCallback(url);
                    return true;
                }
                // Every other URL, including the checkout pages, loads in the WebView as usual.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every page, so the spinner turned on in loadCheckoutForm hides
                // once the first page has rendered.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void loadCheckoutForm() {
        progressBar.setVisibility(View.VISIBLE);
        String publicKey = MaishaPayConfig.getPublicKey();

        String amount = itemSubscriptionPlan.getAmount();
        String currency = itemSubscriptionPlan.getCurrencyCode();
        // The reference is built from the plan id and the current millis, so plan id "7" at millis
        // 1234 gives "EXAMPLEAPP_7_1234". Each attempt therefore gets a different reference.
        String orderId = "EXAMPLEAPP_" + itemSubscriptionPlan.getId() + "_" + System.currentTimeMillis();

        String html = buildCheckoutHtml(
                MaishaPayConfig.CHECKOUT_URL,
                publicKey,
                amount,
                currency != null ? currency : "USD",
                orderId);
        // The page is given as an in-memory UTF-8 string with no base or history URL. The form's
        // absolute action URL decides where the POST goes.
        webView.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", "UTF-8", null);
    }

    /**
     * Page HTML : formulaire POST auto-soumis vers le serveur de l'app, qui y ajoute la clé
     * secrète et le transmet à l'API checkout MaishaPay, avec les champs obligatoires
     * (gatewayMode=1, etc.).
     */
    private String buildCheckoutHtml(String actionUrl, String publicKey,
                                    String montant, String devise, String reference) {
        final String callbackUrl = MaishaPayConfig.CALLBACK_URL;
        final int gatewayMode = 1;
        // Each string value sits inside a single-quoted attribute and goes through escapeHtml.
        // gatewayMode is an int and is inserted directly.
        return "<!DOCTYPE html><html><head><meta charset='UTF-8'></head><body>"
                + "<form id='f' method='POST' action='" + escapeHtml(actionUrl) + "'>"
                + "<input type='hidden' name='gatewayMode' value='" + gatewayMode + "'/>"
                + "<input type='hidden' name='publicApiKey' value='" + escapeHtml(publicKey) + "'/>"
                + "<input type='hidden' name='montant' value='" + escapeHtml(montant) + "'/>"
                + "<input type='hidden' name='devise' value='" + escapeHtml(devise) + "'/>"
                + "<input type='hidden' name='callbackUrl' value='" + escapeHtml(callbackUrl) + "'/>"
                + "<input type='hidden' name='reference' value='" + escapeHtml(reference) + "'/>"
                + "</form>"
                + "<p>Redirection vers MaishaPay...</p>"
                + "<script>document.getElementById('f').submit();</script>"
                + "</body></html>";
    }

    /**
     * A null value becomes an empty attribute. "&" must be replaced first, or the ampersands of
     * the entities added afterwards would be escaped a second time. For example, "a'b" becomes
     * "a&#39;b".
     */
    private static String escapeHtml(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private void handleCallback(String url) {
        progressBar.setVisibility(View.VISIBLE);
        String status = getQueryParam(url, "status");
        String reference = getQueryParam(url, "reference");
        String transactionId = getQueryParam(url, "transaction_id");
        // The reference is chosen in order: the reference parameter, then transaction_id, then a
        // generated "MAISHAPAY_"+millis value. An empty reference with an empty transaction_id
        // leaves "", because only null triggers the last fallback.
        if (reference == null || reference.isEmpty()) {
            reference = transactionId;
        }
        if (reference == null) {
            reference = "MAISHAPAY_" + System.currentTimeMillis();
        }

        // Calling equals on the literal makes a null status count as failure. "202" must match
        // exactly, while "success" and "completed" ignore case, so "SUCCESS" passes.
        boolean success = "202".equals(status) || "success".equalsIgnoreCase(status)
                || "completed".equalsIgnoreCase(status);

        if (success) {
            // The transaction is handed to Methods before finish(). The caller sees RESULT_OK as
            // soon as this returns.
            methods.loadAddTransaction(itemSubscriptionPlan, paymentGateway, reference);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.err_payment_failed), Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Everything after the first '?' is split on '&'. Keys are trimmed and compared exactly, and
     * the first match wins. Values are URL-decoded, so "?status=success&reference=A%20B" yields
     * reference "A B". eq > 0 skips pieces that have no '=' or an empty key. A URL with no '?'
     * returns null.
     */
    private String getQueryParam(String url, String name) {
        try {
            int q = url.indexOf('?');
            if (q < 0) return null;
            String query = url.substring(q + 1);
            String[] parts = query.split("&");
            for (String part : parts) {
                int eq = part.indexOf('=');
                if (eq > 0 && name.equals(part.substring(0, eq).trim())) {
                    return URLDecoder.decode(part.substring(eq + 1).trim(), "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
