/*
 * Shows a remote help page in a WebView, reusing the feedback layout, and turns JavaScript on
 * before the reload that follows the first load.
 */
package com.pelremex.secretsanta;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class HelpPageActivity extends AppCompatActivity {
    WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        myWebView = findViewById(R.id.webview);
        myWebView.loadUrl("http://www.giftdraw.example/help.html");
        myWebView.getSettings().setJavaScriptEnabled(true);

        // reload the page now that JavaScript is enabled
        myWebView.loadUrl("javascript:window.location.reload( true )");

    }

}
