/*
 * Shows the privacy policy or the terms page in a WebView, chosen by the url_type intent extra,
 * under a toolbar titled for that page. The toolbar's up button and the back key both go through
 * onBackPressed, which logs an analytics event for the page type and finishes the screen.
 * ProgressWebViewClient shows the progress bar while a page loads and reports load errors as a
 * toast.
 */
package fileexplorer.files.filemanager.tool;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

public class PrivacyTermsActivity extends BaseActivity {
    public FirebaseAnalytics analytics;
    /**
     * Set from the url_type extra; onBackPressed compares it with "privacy" and "terms".
     */
    public String urlType;
    public String pageTitle;
    public String url;
    public Toolbar toolbar;
    public ProgressBar progressBar;
    public WebView webView;

    /**
     * Nothing to prepare before the layout; view lookups happen in onCreate, after super.onCreate
     * has called setContentView.
     */
    @Override
    public final void init() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_privacy_terms;
    }


    public final class ProgressWebViewClient extends WebViewClient {
        public ProgressBar progressBar;

        public ProgressWebViewClient(ProgressBar progressBar2) {
            this.progressBar = progressBar2;
            // Made visible at construction, so the bar already shows before the first
            // onPageStarted.
            progressBar2.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar is shown when the page starts loading and hidden when loading finishes.
            this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The WebView's description is appended right after the error string, with no
            // separator.
            Toast.makeText(PrivacyTermsActivity.this.getApplicationContext(), PrivacyTermsActivity.this.getString(R.string.error) + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        this.progressBar = (ProgressBar) findViewById(R.id.pr_bar);
        this.webView = (WebView) findViewById(R.id.webview);
        Bundle extras = getIntent().getExtras();
        // Without extras, urlType, pageTitle and url all stay null.
        if (extras != null) {
            String string = extras.getString("url_type");
            this.urlType = string;

            // A url_type other than "privacy" or "terms" leaves pageTitle and url unset.
            if (string.equals("privacy")) {
                this.pageTitle = getString(R.string.privacy_policy);
                this.url = "https://publisher.example/privacyPolicy.html";
            } else if (this.urlType.equals("terms")) {
                this.pageTitle = getString(R.string.terms_of_use);
                this.url = "https://publisher.example/term_condition.html";
            }
        }

        // Looks up the same toolbar again and reassigns the field with it.
        Toolbar toolbar2 = findViewById(R.id.my_toolbar);
        this.toolbar = toolbar2;
        toolbar2.setTitle(this.pageTitle);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PrivacyTermsActivity.this.onBackPressed();
            }
        });
        // JavaScript is turned on before the client is set and the page is loaded.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new ProgressWebViewClient(this.progressBar));
        // The client is set first, so progress and errors for this first load go through it.
        this.webView.loadUrl(this.url);
    }

    @Override
    public final void onBackPressed() {
        // The event name depends on urlType; finish() then closes the screen instead of the
        // default back handling.
        if (this.urlType.equals("privacy")) {
            this.analytics.logEvent("PRIVACY_POLICY_BACK", null);
        } else if (this.urlType.equals("terms")) {
            this.analytics.logEvent("TERMS_CONDITIONS_BACK", null);
        }
        finish();
    }
}
