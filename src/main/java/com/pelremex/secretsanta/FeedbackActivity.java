/*
 * Shows a remote feedback page full-screen in a WebView, loading the page first and then turning
 * JavaScript on for the reload that follows.
 */
package com.pelremex.secretsanta;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class FeedbackActivity extends AppCompatActivity {
    WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        myWebView = findViewById(R.id.webview);
        // This first load begins before JavaScript is enabled on the next line.
        myWebView.loadUrl("http://www.giftdraw.example/feedback.html");
        myWebView.getSettings().setJavaScriptEnabled(true);
        // reload the page now that JavaScript is enabled
        myWebView.loadUrl("javascript:window.location.reload( true )");
    }

}
