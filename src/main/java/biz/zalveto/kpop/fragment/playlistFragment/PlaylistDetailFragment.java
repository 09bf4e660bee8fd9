/*
 * Shows the videos saved in one playlist and lets the user play or remove them. On view creation
 * it reads the chosen playlist from the static SenderValue.playlistItem and loads that playlist's
 * stored video keys from DataSource. It then fetches their YouTube details with an AsynTask, whose
 * callback fills youtubeItems and binds the list adapter. Tapping a row starts PlayerActivity with
 * a semicolon-joined string describing the video and its playlist. A delete from the adapter
 * removes the database row, updates the in-memory list and rebuilds the adapter.
 * SenderValue.playlistItem must be set before the view is created, and onDestroy clears it.
 */
package biz.zalveto.kpop.fragment.playlistFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.DetailActivity;
import biz.zalveto.kpop.activity.PlayerActivity;
import biz.zalveto.kpop.adapter.YouTubeAdapter;
import biz.zalveto.kpop.asyntask.AsynTask;
import biz.zalveto.kpop.asyntask.AsynTaskListener;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.listener.DeleteListener;
import biz.zalveto.kpop.object.PlaylistVideo;
import biz.zalveto.kpop.object.YoutubeItem;
import biz.zalveto.kpop.utils.SenderValue;
import biz.zalveto.kpop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailFragment extends BaseFragment {

    private ListView listViewPlaylist;
    /**
     * Null until the async fetch returns; row clicks index into it by position, so it must keep
     * the same order as the adapter built from it.
     */
    private List<YoutubeItem> youtubeItems;
    private YouTubeAdapter youtubeAdapter;
    private String playlistTitle;
    private long playlistId;

    public PlaylistDetailFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist_detail, container, false);
        // initView must run first, because the other two steps use listViewPlaylist.
        initView(rootView);
        initValue();
        initEvent();
        return rootView;
    }

    private void initView(View rootView) {
        listViewPlaylist = (ListView)rootView.findViewById(R.id.listViewPlaylist);
    }

    private void initValue() {
        // Reads the static hand-off value set by PlaylistFragment's item click; if it is null
        // here, a NullPointerException is thrown.
        playlistId = SenderValue.playlistItem.getPlaylistId();
        playlistTitle = SenderValue.playlistItem.getTitle();
        List<PlaylistVideo> videos = DataSource.getInstance().getListPlayListVideos(playlistId);
        List<String> videoIds = new ArrayList<>();
        // Only the video keys are kept, in the order getListPlayListVideos returns them, and they
        // are passed together to build a single info URL.
        for (PlaylistVideo video : videos) {
            videoIds.add(video.getVideoKey());
        }
        retriveData(videoIds);
    }

    private void retriveData(List<String> videoIds) {
        AsynTask task = new AsynTask(getActivity(), DataStore.TYPE_INFO, Utils.getSingleInfoUrl(videoIds),null,
                new AsynTaskListener() {
                    @Override
                    public void onRead(Object obj) {
                        // The result can arrive after the fragment has left its activity; with no
                        // host there is no context for the adapter, so the result is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        // Copies the task result into a list this fragment owns, which
                        // deleteVideoFromPlaylist later changes.
                        youtubeItems = new ArrayList<>();
                        youtubeItems.addAll((List<YoutubeItem>)obj);
                        setAdapterList(youtubeItems);
                    }
                });
        task.execute();
    }

    private void initEvent() {
        listViewPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YoutubeItem item = youtubeItems.get(position);
                // Fields are video id, title, source marker, playlist id and playlist title; e.g.
                // id "abc", title "Song", playlist 7 "Mix" gives "abc;Song;" + FROM_PLAYLIST +
                // ";7;Mix".
                String data = item.getVideoId()+";"+item.getTitle()+";"+ DataStore.FROM_PLAYLIST+";"
                                +playlistId+";"+playlistTitle;
                Utils.startNewActivityWithData(getActivity(), PlayerActivity.class, "player data", data);
            }
        });
    }

    private void setAdapterList(List<YoutubeItem> youtubeItems) {
        // Builds a new adapter on each call, both after the fetch and after every delete, so the
        // delete listener below is attached again each time.
        youtubeAdapter = new YouTubeAdapter(getActivity(),R.layout.item_singer_youtube, youtubeItems,
                                            DataSource.getInstance(), YouTubeAdapter.TYPE_PLAYLIST);
        youtubeAdapter.setFM(getChildFragmentManager());
        listViewPlaylist.setAdapter(youtubeAdapter);
        youtubeAdapter.setDeleteListener(new DeleteListener() {
            @Override
            public void onDelete(Object object) {
                YoutubeItem item = (YoutubeItem)object;
                deleteVideoFromPlaylist(item);
            }
        });
    }

    private void deleteVideoFromPlaylist(YoutubeItem item) {
        // searchVideo looks up the stored row for this playlist id and video id, and that row is
        // what gets deleted.
        DataSource.getInstance().deletePlaylistVideo(
                DataSource.getInstance().searchVideo(playlistId, item.getVideoId()));
        Utils.showToast(getActivity(), R.string.delete);
        // Drops the entry whose video key matches from the local list, which the adapter is then
        // rebuilt from.
        youtubeItems.remove(Utils.getIndexItemInListByVideoKey(youtubeItems, item.getVideoId()));
        setAdapterList(youtubeItems);
        // Reloads the shared playlist overview from DataSource so its grid reflects the removal.
        PlaylistFragment.newInstance().initValue();
    }

    @Override
    public void onDestroy() {
        // Clears the hand-off value so a later detail screen cannot read a stale playlist, and
        // sets FRAGMENT_ID back to the playlists screen before the parent teardown.
        SenderValue.playlistItem = null;
        SenderValue.FRAGMENT_ID = DetailActivity.PLAYLIST;
        super.onDestroy();
    }
}
