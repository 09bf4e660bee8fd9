/*
 * Splits the semicolon-joined extra, plays field 0 as a YouTube embed and shows field 1 as the
 * title. The other fields are not read here.
 */
package biz.zalveto.kpop.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import biz.zalveto.kpop.R;

/**
 * Plays one video from the "player data" extra: videoId;title;from[;playlistId;playlistTitle].
 */
public class PlayerActivity extends BaseActivity {

    private TextView tvTitle;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webView = (WebView) findViewById(R.id.webView);
        // Example: "abc123;Song;simple" gives data[0] = "abc123" and data[1] = "Song".
        String[] data = getIntent().getStringExtra("player data").split(";");
        tvTitle.setText(data[1]);
        webView.getSettings().setJavaScriptEnabled(true);
        // autoplay=1 asks the embed to start playing as soon as it loads.
        webView.loadUrl("https://www.youtube.com/embed/" + data[0] + "?autoplay=1");
    }
}
