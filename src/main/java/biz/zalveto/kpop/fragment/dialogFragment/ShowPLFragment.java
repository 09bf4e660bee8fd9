/*
 * Shows the action sheet for one video. It toggles the favorite, creates a new playlist, shares
 * the video's YouTube link, cancels, and lists the user's playlists, adding the video to the one
 * tapped. The caller supplies videoKey, listener and the hosting PLShowDialog through setters
 * before onCreateView runs. initValue copies videoKey as the tag of every button and layout, and
 * the shared click handler reads the video id back from that tag. The favorite state and playlists
 * come from the local DataSource, keyed by the current Parse user's object id. Creating a playlist
 * opens a child DataControlPLDialog in ADD mode, and its returned list replaces the one shown.
 */
package biz.zalveto.kpop.fragment.dialogFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.adapter.PlaylistItemAdapter;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.dialog.DataControlPLDialog;
import biz.zalveto.kpop.dialog.DialogListener;
import biz.zalveto.kpop.dialog.PLShowDialog;
import biz.zalveto.kpop.object.PlaylistItem;
import biz.zalveto.kpop.utils.Utils;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class ShowPLFragment extends Fragment {

    private ListView listView;
    private PlaylistItemAdapter adapter;
    private List<PlaylistItem> items;
    private Button btnFav, btnAddToList, btnShare, btnCancel;
    private LinearLayout layoutFav, layoutAddToList, layoutShare, layoutCancel;
    private String videoKey;
    private DialogListener listener;
    private PLShowDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_showpl, container, false);
        initView(rootView);
        initEvent();
        // initValue must run before setAdapter, since it creates and fills items.
        initValue();
        setAdapter(items);
        Log.d("videoKey", "key: " + videoKey);
        return rootView;
    }

    private void initView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listViewDialog);

        btnFav = (Button) rootView.findViewById(R.id.btnFav);
        btnAddToList = (Button) rootView.findViewById(R.id.btnAddToList);
        btnShare = (Button) rootView.findViewById(R.id.btnShare);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        layoutFav = (LinearLayout) rootView.findViewById(R.id.layoutFav);
        layoutAddToList = (LinearLayout) rootView.findViewById(R.id.layoutAddToList);
        layoutShare = (LinearLayout) rootView.findViewById(R.id.layoutShare);
        layoutCancel = (LinearLayout) rootView.findViewById(R.id.layoutCancel);
    }

    /**
     * Each action has a button and a surrounding layout, and a click on either is handled the same
     * way.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String videoId = v.getTag().toString();
            Log.d("Clicked", "videoId :" + videoId);
            if (v.getId() == layoutFav.getId() || v.getId() == btnFav.getId()) {
                // Reads the current favorite state, then flips both the icon and the stored
                // record. Only removing a favorite notifies the listener, with null.
                // Utils.compareFavorite runs after either change.
                boolean isFav = DataSource.getInstance().isFavorited(videoId, ParseUser.getCurrentUser().getObjectId());
                if (isFav) {
                    setImageToButtonFavotite(false);
                    DataSource.getInstance().deleteFavorite(videoId, ParseUser.getCurrentUser().getObjectId());
                    if (listener != null) {
                        listener.onReturn(null);
                    }
                } else {
                    setImageToButtonFavotite(true);
                    DataSource.getInstance().createFavorite(videoId, ParseUser.getCurrentUser().getObjectId());
                }
                Utils.compareFavorite();
            } else if (v.getId() == layoutAddToList.getId() || v.getId() == btnAddToList.getId()) {
                showAddPlaylist();
            } else if (v.getId() == layoutShare.getId() || v.getId() == btnShare.getId()) {
                // The shared link is the YouTube URL built from the tagged video id.
                Utils.shareLink(getActivity(), Utils.getUrlYoutubeURL(videoId));
            } else if (v.getId() == layoutCancel.getId() || v.getId() == btnCancel.getId()) {
                // Needs the dialog passed through setDialog, since this fragment does not dismiss
                // itself.
                dialog.dismiss();
            }
        }
    };

    private void initEvent() {
        btnFav.setOnClickListener(onClick);
        btnAddToList.setOnClickListener(onClick);
        btnShare.setOnClickListener(onClick);
        btnCancel.setOnClickListener(onClick);

        layoutFav.setOnClickListener(onClick);
        layoutAddToList.setOnClickListener(onClick);
        layoutShare.setOnClickListener(onClick);
        layoutCancel.setOnClickListener(onClick);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty videoKey makes the tap do nothing and keeps the dialog open. Otherwise
                // the row's position indexes items, which the current adapter was built from.
                if (!videoKey.equalsIgnoreCase("")) {
                    DataSource.getInstance().createPlaylistVideo(items.get(position).getPlaylistId(), videoKey);
                    dialog.dismiss();
                }
            }
        });
    }

    private void initValue() {
        items = new ArrayList<>();
        // Copied into a new list so that later replacements of items do not touch the list
        // DataSource returned.
        items.addAll(DataSource.getInstance().getListPlayListItem(ParseUser.getCurrentUser().getObjectId()));

        layoutFav.setTag(videoKey);
        layoutAddToList.setTag(videoKey);
        layoutShare.setTag(videoKey);
        layoutCancel.setTag(videoKey);
        btnFav.setTag(videoKey);
        btnAddToList.setTag(videoKey);
        btnShare.setTag(videoKey);
        btnCancel.setTag(videoKey);

        // Sets the star icon's starting state from the stored favorite state for this video.
        setImageToButtonFavotite(DataSource.getInstance().isFavorited(videoKey, ParseUser.getCurrentUser().getObjectId()));
    }

    private void setAdapter(List<PlaylistItem> items) {
        adapter = new PlaylistItemAdapter(getActivity(), R.layout.item_dialog_list, items, true);
        listView.setAdapter(adapter);
    }

    /**
     * An orange star marks a favorite and a white star a non-favorite. Both the button and its
     * layout are invalidated so they redraw.
     */
    private void setImageToButtonFavotite(Boolean isFavorite) {
        if (isFavorite) {
            btnFav.setBackgroundResource(R.drawable.ic_star_orange);
        } else {
            btnFav.setBackgroundResource(R.drawable.ic_star_white);
        }
        btnFav.invalidate();
        layoutFav.invalidate();
    }

    private void showAddPlaylist() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Removes any child dialog already tagged "dialog", so only one is shown, and puts the
        // transaction on the back stack.
        Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        DataControlPLDialog newFragment = DataControlPLDialog.newInstance();
        newFragment.setMode(DataControlPLDialog.Mode.ADD);
        newFragment.setListener(new DialogListener() {
            @Override
            public void onReturn(Object object) {
                // The dialog is dismissed by looking it up by tag, not through newFragment.
                Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    DataControlPLDialog df = (DataControlPLDialog) prev;
                    df.dismiss();
                }
                // A null result, as sent on cancel, leaves the list alone. Anything else is cast
                // to List<PlaylistItem> and replaces both items and the adapter, keeping row
                // positions in step.
                if (object != null) {
                    items = new ArrayList<>();
                    items.addAll((List<PlaylistItem>) object);
                    setAdapter(items);
                }
            }
        });
        newFragment.show(ft, "dialog");
    }

    /**
     * This and the setters below must run before onCreateView, which reads videoKey, listener and
     * dialog.
     */
    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setDialog(PLShowDialog dialog) {
        this.dialog = dialog;
    }

}
