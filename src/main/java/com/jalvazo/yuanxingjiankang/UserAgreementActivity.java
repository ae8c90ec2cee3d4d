/*
 * Loads the URL passed in the "data" extra into a full-page WebView. A back icon finishes the
 * page.
 */
package com.jalvazo.yuanxingjiankang;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class UserAgreementActivity extends AppCompatActivity {
    private ImageView iv_back;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        iv_back = findViewById(R.id.iv_back);
        webView = findViewById(R.id.webView);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Links open in this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Runs after the client is attached, so navigation started from this first load also stays
        // inside the WebView.
        webView.loadUrl(getIntent().getStringExtra("data"));
    }
}
