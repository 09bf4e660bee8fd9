package biz.zalveto.kpop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.PlayerActivity;
import biz.zalveto.kpop.adapter.YouTubeAdapter;
import biz.zalveto.kpop.asyntask.AsynTask;
import biz.zalveto.kpop.asyntask.AsynTaskListener;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.object.YoutubeItem;
import biz.zalveto.kpop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Search page: YouTube videos for the typed words, in a grid.
 */
public class SearchFragment extends BaseFragment {

    private EditText edSearch;
    private Button btnSearch;
    private LinearLayout layoutLoading;
    private GridView gdvSearch;
    private List<YoutubeItem> youtubeItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        initView(rootView);
        initEvent();
        return rootView;
    }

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
                search(edSearch.getText().toString().trim());
            }
        });
        gdvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YoutubeItem item = youtubeItems.get(position);
                String input = item.getVideoId() + ";" + item.getTitle() + ";" + DataStore.FROM_SIMPLE;
                Utils.startNewActivityWithData(getActivity(), PlayerActivity.class, "player data", input);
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
        AsynTask task = new AsynTask(getActivity(), DataStore.TYPE_SEARCH, Utils.getSearchUrl(words), layoutLoading,
                new AsynTaskListener() {
                    @Override
                    public void onRead(Object object) {
                        if (getActivity() == null) {
                            return;
                        }
                        youtubeItems = new ArrayList<>((List<YoutubeItem>) object);
                        YouTubeAdapter adapter = new YouTubeAdapter(getActivity(), R.layout.item_youtube,
                                youtubeItems, DataSource.getInstance(), YouTubeAdapter.TYPE_SIMPLE);
                        adapter.setFM(getChildFragmentManager());
                        gdvSearch.setAdapter(adapter);
                    }
                });
        task.execute();
    }
}
