/*
 * Search page. When the button is pressed, it trims the typed text and, if any text remains, loads
 * the matching YouTube videos into a grid through BaseFragment.loadVideos. Tapping a video there
 * opens the player.
 */
package biz.zalveto.kpop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.utils.Utils;

/**
 * The Search page: YouTube videos for the typed words, in a grid.
 */
public class SearchFragment extends BaseFragment {

    private EditText edSearch;
    private Button btnSearch;
    private LinearLayout layoutLoading;
    private GridView gdvSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        initView(rootView);
        initEvent();
        return rootView;
    }

    /**
     * The views are bound before initEvent, which sets a listener on btnSearch.
     */
    private void initView(View rootView) {
        edSearch = (EditText) rootView.findViewById(R.id.edSearch);
        btnSearch = (Button) rootView.findViewById(R.id.btnSearch);
        layoutLoading = (LinearLayout) rootView.findViewById(R.id.layoutLoading);
        gdvSearch = (GridView) rootView.findViewById(R.id.gdvSearch);
    }

    private void initEvent() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty. Example: "  bts " becomes
                // "bts".
                search(edSearch.getText().toString().trim());
            }
        });
    }

    /**
     * Empty words search nothing.
     */
    private void search(String words) {
        if (words.length() == 0) {
            return;
        }
        // Each search puts a new adapter on the grid once its results arrive.
        loadVideos(DataStore.TYPE_SEARCH, Utils.getSearchUrl(words), layoutLoading, gdvSearch, R.layout.item_youtube);
    }
}
