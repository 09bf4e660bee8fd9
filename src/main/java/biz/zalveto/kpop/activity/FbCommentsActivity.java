/*
 * Shows the Facebook comments plugin page for the address in the "url" extra, with the "from"
 * extra as its caption.
 */
package biz.zalveto.kpop.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import biz.zalveto.kpop.R;

/**
 * The Facebook comments of one shared favorite list, from the "url" and "from" extras.
 */
public class FbCommentsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_comments);
        TextView tvFrom = (TextView) findViewById(R.id.tvFrom);
        WebView webView = (WebView) findViewById(R.id.webView);
        tvFrom.setText(getIntent().getStringExtra("from"));
        // The plugin page needs JavaScript to render.
        webView.getSettings().setJavaScriptEnabled(true);
        // The address is percent-encoded, so its own ? and & stay inside the href parameter and do
        // not split the plugin's query.
        webView.loadUrl("https://www.facebook.com/plugins/comments.php?href="
                + Uri.encode(getIntent().getStringExtra("url")));
    }
}
