/*
 * Shows the about screen. It puts the about string in the shared title bar, sends the back button
 * to normal back navigation, and loads a bundled HTML page into the WebView.
 */
package com.pelmefen.biblequiz;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

public class AboutActivity extends NetworkCheckActivity {

    ImageButton imbtn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        imbtn_back=findViewById(R.id.back_btn);
        TextView textView=findViewById(R.id.title_text);
        textView.setText(getResources().getString(R.string.about_us));
        imbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebView view = (WebView) findViewById(R.id.webView1);
        view.loadUrl("file:///android_asset/index.html");

    }
}
