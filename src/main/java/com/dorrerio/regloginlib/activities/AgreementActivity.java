/*
 * Shows a user agreement or privacy page in a WebView. start passes the AgreementType code in the
 * extras under "type", and the header lookup reads it back for the title. The deferred page load
 * uses the same value for the URL, with a progress dialog shown until the page finishes.
 */
package com.dorrerio.regloginlib.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrerio.baseuilib.activities.BaseActivity;
import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.baseuilib.util.ActivityUtils;
import com.dorrerio.regloginlib.R;
import com.dorrerio.regloginlib.agreement.Agreements.AgreementType;

@SuppressLint("NonConstantResourceId")
public class AgreementActivity extends BaseSwipeBackActivity {
    private String type;

    public static void start(BaseActivity activity, AgreementType type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type.getCode());
        ActivityUtils.startActivity(activity, bundle, AgreementActivity.class);
    }

    @Override
    protected String getHeaderTitle() {
        // Stores the code in the field that loadWebPage later reads, so the header must be built
        // before the page loads.
        type = getIntent().getStringExtra("type");
        return AgreementType.findTitle(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        // Posting defers the load to a later main-thread message, after initContent has returned.
        findViewById(R.id.pre_web_view).post(new Runnable() {
            @Override
            public void run() {
                loadWebPage();
            }
        });
    }

    protected void loadWebPage() {
        WebView webView = (WebView) findViewById(R.id.pre_web_view);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissDialogs();
            }
        });
        showProgressDialog("请稍候...");

        // An unknown or missing code gives an empty URL from findUrl.
        webView.loadUrl(AgreementType.findUrl(this.type));
    }

}
