/*
 * Displays one page. It reads the ItemPage extra, applies the RTL and status-bar settings from
 * Methods, puts the page title in the toolbar and loads the HTML into the WebView. The up arrow
 * acts as back.
 */
package com.garrezo.paydev;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.garrezo.paydev.item.ItemPage;
import com.garrezo.paydev.utils.Methods;

import java.util.Objects;

/**
 * Shows one page: extra "item" (ItemPage), its title in the toolbar and its HTML content below.
 */
public class WebViewActivity extends AppCompatActivity {

    Methods methods;
    ItemPage itemPage;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColorDark(getWindow());

        // The "item" extra must be present and must be an ItemPage, since the title and content
        // are read from it directly below.
        itemPage = (ItemPage) getIntent().getSerializableExtra("item");

        MaterialToolbar toolbar = findViewById(R.id.toolbar_webview);
        toolbar.setTitle(itemPage.getTitle());
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webview);
        // With a null base URL, relative links in the HTML have no origin to resolve against. The
        // string is decoded as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, itemPage.getContent(), "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
