/*
 * Runs a Facebook login flow in a WebView and returns the URL that marks completion. It needs the
 * fb_login_url extra and closes at once without it. Cookies, form data and DOM storage are
 * enabled, with CookieSyncManager used below Lollipop. The WebView stays hidden except on Facebook
 * pages. The first marker URL to appear, fb.login_ready on navigation or users.fb_ready when a
 * page finishes, is returned as result_data with RESULT_OK. A menu item opens the store page of an
 * OpenID app.
 */
package miveren.hlibs.android.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import miveren.cloundsync.ViewIds;
import app.res.LayoutResources;
import miveren.cloundsync.MenuIds;

import miveren.hlibs.android.activity.HActivity;

public class DialogFacebookLogin extends HActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.hn_dialog_facebook_login);

        String loginUrl = getIntent().getStringExtra("fb_login_url");

        if (loginUrl == null) {
            finish();
            return;
        }

        WebView webView = findViewById(ViewIds.webview);

        // Lollipop and later manage cookies directly and need third-party cookies allowed for each
        // WebView. Older versions need CookieSyncManager started, and onPageFinished syncs it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            CookieManager.allowFileSchemeCookies();
        } else {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().startSync();
        }

        CookieManager.getInstance().setAcceptCookie(true);
        webView.getSettings().setSaveFormData(true);
        CookieManager.getInstance().acceptCookie();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Hidden until a Facebook page is loaded, so other pages along the way are not shown.
        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                }

                // Completion marker seen after a page finishes; the caller receives the full URL
                // with its query.
                if (url.contains("call=users.fb_ready")) {
                    Intent result = new Intent();
                    result.putExtra("result_data", url);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Navigation to the login_ready marker ends the flow the same way. Facebook URLs
                // on www or m show the WebView, and any other URL hides it.
                if (url.contains("call=fb.login_ready")){
                    Intent result = new Intent();
                    result.putExtra("result_data", url);
                    setResult(RESULT_OK, result);
                    finish();
                }else if (url.startsWith("https://www.facebook.com/")
                        || url.startsWith("https://m.facebook.com/")){
                    view.setVisibility(View.VISIBLE);
                    view.requestFocus(View.FOCUS_DOWN);
                }else {
                    view.setVisibility(View.GONE);
                }

                // Every URL is loaded here and true is returned, so the WebView never hands a
                // navigation to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(loginUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.hn_social_setup, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == ViewIds.mnInstallOpenID){
            setupApps(null);
        }

        return super.onOptionsItemSelected(item);
    }

    public void setupApps(View v){
        try{
            // A market: link opens the store app; when no app handles it, the same page opens on
            // the web instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=example.openid")));
        }catch (ActivityNotFoundException anfe){
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=example.openid")));
        }
    }
}
