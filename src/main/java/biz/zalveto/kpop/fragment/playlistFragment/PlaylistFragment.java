/*
 * Shows the current Parse user's playlists in a grid and opens create, edit and delete dialogs for
 * them. newInstance hands out one static instance, so other screens can call initValue on it to
 * reload the grid from DataSource. Tapping a playlist stores it and a target screen id in the
 * static SenderValue fields, then starts DetailActivity. Edit and delete actions from the adapter
 * open a DataControlPLDialog under the tag "dialog". When the dialog returns a list, the grid is
 * rebuilt from it. initValue needs a logged-in Parse user, because it reads the current user's
 * object id.
 */
package biz.zalveto.kpop.fragment.playlistFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.DetailActivity;
import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.adapter.PlaylistItemAdapter;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.dialog.DataControlPLDialog;
import biz.zalveto.kpop.dialog.DialogListener;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.listener.DeleteListener;
import biz.zalveto.kpop.listener.EditListener;
import biz.zalveto.kpop.object.PlaylistItem;
import biz.zalveto.kpop.utils.SenderValue;
import biz.zalveto.kpop.utils.Utils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment {

    GridView gdvPL;
    public List<PlaylistItem> items;
    PlaylistItemAdapter adapter;
    /**
     * Kept in a static field, so every newInstance call returns the same object, across
     * activities.
     */
    private static PlaylistFragment playlistFragment;
    private RelativeLayout layoutMain;


    /**
     * Creates the instance on the first call only, with no locking.
     */
    public static PlaylistFragment newInstance() {
        if(playlistFragment == null) {
            playlistFragment = new PlaylistFragment();
        }
        return playlistFragment;
    }

    public PlaylistFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        // initEvent and initValue both need gdvPL, which initView assigns.
        initView(rootView);
        initEvent();
        initValue();
        return rootView;
    }

    /**
     * Sets the button's normal colour from a colour resource id and its icon from a drawable
     * resource id.
     */
    private void fab_press_design(FloatingActionButton fab, int color, int drawable) {
        fab.setColorNormal(getResources().getColor(color));
        fab.setIcon(drawable);
    }

    private void initEvent() {
        gdvPL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen opens only when Utils.internetNotConnect returns false for the
                // stored connectivity flag.
                if(!Utils.internetNotConnect(getActivity(), MainActivity.isInternetConnect)) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Both statics are set before startActivity; PlaylistDetailFragment reads
                    // playlistItem when its view is created, and its onDestroy resets both.
                    SenderValue.FRAGMENT_ID = DetailActivity.PLAYLIST_DETAIL;
                    SenderValue.playlistItem = items.get(position);
                    startActivity(intent);
                }
            }
        });
    }

    public void initValue() {
        // Loads playlists for the logged-in user; getCurrentUser() returning null would throw
        // here.
        items = DataSource.getInstance().getListPlayListItem(ParseUser.getCurrentUser().getObjectId());
        setAdapter(items);
    }

    private void initView(View rootView) {
        gdvPL = (GridView) rootView.findViewById(R.id.gdvPlaylist);
        layoutMain = (RelativeLayout) rootView.findViewById(R.id.layoutMain);
    }

    /**
     * Builds a new adapter on each call and attaches the delete and edit listeners to it before it
     * is set on the grid.
     */
    public void setAdapter(List<PlaylistItem> items) {
        adapter = new PlaylistItemAdapter(getActivity(),R.layout.item_playlist, items, false);
        adapter.setDeleteListener(new DeleteListener() {
            @Override
            public void onDelete(Object object) {
                PlaylistItem item = (PlaylistItem)object;
                // Delete does not remove anything here; it opens the dialog in DELETE mode with
                // the playlist's title and id.
                showAddPlaylist(DataControlPLDialog.Mode.DELETE, item.getTitle(), item.getPlaylistId());
            }
        });
        adapter.setEditListener(new EditListener() {
            @Override
            public void onEdit(Object object, int position) {
                PlaylistItem item = (PlaylistItem)object;
                showAddPlaylist(DataControlPLDialog.Mode.EDIT,item.getTitle(), item.getPlaylistId());
            }
        });
        gdvPL.setAdapter(adapter);
    }

    View.OnClickListener onClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Removes any dialog already shown under "dialog" in the same transaction, so at most one
     * dialog with that tag is open. addToBackStack lets a back press pop the transaction and close
     * the dialog.
     */
    public void showAddPlaylist(final DataControlPLDialog.Mode mode, String playlistOldName, long playlistId) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DataControlPLDialog newFragment = DataControlPLDialog.newInstance();
        newFragment.setMode(mode);
        newFragment.setplaylistOldName(playlistOldName);
        newFragment.setPlaylistId(playlistId);
        newFragment.setListener(new DialogListener() {
            @Override
            public void onReturn(Object object) {
                Log.d("DialogClick", "YES");
                // Finds the dialog again by tag, not through newFragment, and dismisses whatever
                // fragment holds that tag.
                Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    DataControlPLDialog df = (DataControlPLDialog) prev;
                    df.dismiss();
                }
                // A null result leaves the grid as it is; otherwise the returned list is copied
                // and becomes the new items.
                if(object!=null) {
                    items = new ArrayList<>();
                    items.addAll((List<PlaylistItem>) object);
                    setAdapter(items);
                }
            }
        });
        // show commits the transaction under "dialog", the tag that the lookups above search for.
        newFragment.show(ft, "dialog");
    }
}
