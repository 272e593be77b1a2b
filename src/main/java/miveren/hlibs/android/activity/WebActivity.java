/*
 * Opens a screen whose WebView loads a URL passed in the intent, with an optional title.
 */
package miveren.hlibs.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import miveren.cloundsync.ViewIds;
import app.res.LayoutResources;

public class WebActivity extends HActivity {

    public static void start(String url, Context context){
        start(url, "", context);
    }

    /**
     * An empty title adds no extra, and onCreate turns a missing title into an empty one, so the
     * two-argument start ends with a blank title.
     */
    public static void start(String url, String title, Context context){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        if (!title.equals("")){
            intent.putExtra("title", title);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.hn_web_activity);

        WebView webView = findViewById(ViewIds.webview);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        setTitle(title == null?"":title);

        webView.loadUrl(url);
    }
}
