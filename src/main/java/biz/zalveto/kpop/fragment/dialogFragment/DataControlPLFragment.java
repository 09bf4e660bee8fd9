/*
 * Supplies the body of the add, rename and delete-playlist dialog for the current user. The caller
 * sets mode, playlist id, old name and listener before the view is created, because designLayout
 * reads mode and playlistOldName during onCreateView. On OK, the change goes to the local
 * DataSource first, then to the Parse "Playlists" class in the background. The listener gets the
 * list reread from DataSource, and Cancel sends null. Parse object ids are tied to local playlist
 * ids through the map held by ParseObjectId, which a successful add fills and a finished delete
 * clears.
 */
package biz.zalveto.kpop.fragment.dialogFragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.dialog.DataControlPLDialog;
import biz.zalveto.kpop.dialog.DialogListener;
import biz.zalveto.kpop.object.ParseObjectId;
import biz.zalveto.kpop.object.PlaylistItem;

import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataControlPLFragment extends Fragment {
    private TextView tvDialogTitle, tvOldName, tvOldNameDesc, tvEnterPLN;
    private LinearLayout layoutOldName;
    private EditText edInput;
    private Button btnOk, btnCancel;
    private DataControlPLDialog.Mode mode;
    private String playlistOldName;
    /**
     * Local database id of the playlist being renamed or deleted. It is both the DataSource key
     * and the value searched for in the Parse id map.
     */
    private long playlistId;
    /**
     * Set by the map lookup in the update and delete paths, and read later inside the delete
     * callback.
     */
    private String objectId;
    private DialogListener dialogListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_data_controlpl, container, false);
        initView(rootView);
        designLayout();
        initEvent();
        return rootView;
    }

    private void initView(View view) {
        tvDialogTitle = (TextView) view.findViewById(R.id.tvDialogTitle);
        tvOldName = (TextView) view.findViewById(R.id.tvOldName);
        tvOldNameDesc = (TextView) view.findViewById(R.id.tvOldNameDesc);
        tvEnterPLN = (TextView) view.findViewById(R.id.tvEnterPLN);
        layoutOldName = (LinearLayout) view.findViewById(R.id.layoutOldName);
        btnOk = (Button) view.findViewById(R.id.btnOK);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        edInput = (EditText) view.findViewById(R.id.edInput);
    }

    private void designLayout() {
        // ADD keeps the layout's default title and only hides the old-name row. If mode was never
        // set, no branch runs and the layout is left as inflated.
        if (mode == DataControlPLDialog.Mode.ADD) {
            layoutOldName.setVisibility(View.GONE);
        } else if (mode == DataControlPLDialog.Mode.EDIT) {
            layoutOldName.setVisibility(View.VISIBLE);
            tvOldName.setText(playlistOldName);
            tvDialogTitle.setText(R.string.edit_playlist_name);
        } else if (mode == DataControlPLDialog.Mode.DELETE) {
            // DELETE hides the text input and reuses tvOldNameDesc and tvEnterPLN to show the
            // confirmation text and the quoted playlist name in bold.
            edInput.setVisibility(View.GONE);
            tvOldName.setVisibility(View.GONE);
            tvOldNameDesc.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            tvOldNameDesc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            tvOldNameDesc.setText(R.string.delete_confirm);
            tvEnterPLN.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tvEnterPLN.setText("\"" + playlistOldName + "\"");
            tvEnterPLN.setTypeface(null, Typeface.BOLD);
            tvDialogTitle.setText(R.string.delete_playlist_name);
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnOK) {
                if (mode == DataControlPLDialog.Mode.DELETE) {
                    // Order matters: the local row is deleted first, so the list sent to the
                    // listener no longer holds it, even before the server delete finishes.
                    DataSource.getInstance().deletePlaylistItem(playlistId, ParseUser.getCurrentUser().getObjectId());
                    DeleteFromParseSever();
                    dialogListener.onReturn(DataSource.getInstance().getListPlayListItem(ParseUser.getCurrentUser().getObjectId()));
                } else {
                    String name = edInput.getText().toString();
                    // Empty input does nothing and leaves the dialog open.
                    if (name.length() > 0) {
                        // Strip leading spaces one at a time by re-clicking
                        if (name.substring(0, 1).matches(" ")) {
                            edInput.setText(name.substring(1, name.length()));
                            btnOk.performClick();
                        } else {
                            if (!name.equalsIgnoreCase("")) {
                                // Apostrophes are removed, so "Tom's mix" is saved as "Toms mix".
                                name = name.replace("'", "");
                            }
                            // Checked again because an input of only apostrophes, such as "''", is
                            // empty after removal and is then ignored.
                            if (name.length() > 0) {
                                if (mode == DataControlPLDialog.Mode.ADD) {
                                    // The local row is created first so its id can be stored on
                                    // the server record as LocalId.
                                    PlaylistItem item = DataSource.getInstance().createPlaylistItem(name, ParseUser.getCurrentUser().getObjectId());
                                    addToParseServer(name, item);
                                } else if (mode == DataControlPLDialog.Mode.EDIT) {
                                    DataSource.getInstance().upldatePlaylistItem(playlistId, name, ParseUser.getCurrentUser().getObjectId());
                                    UpdateParseServer(name);
                                }
                                // The listener gets the local list as soon as the local write is
                                // done and does not wait for the background Parse calls.
                                dialogListener.onReturn(DataSource.getInstance().getListPlayListItem(ParseUser.getCurrentUser().getObjectId()));
                            }


                        }
                    }

                }
            } else if (v.getId() == R.id.btnCancel) {
                // A null result tells the listener the dialog was cancelled.
                dialogListener.onReturn(null);
            }
        }
    };


    private void initEvent() {
        btnOk.setOnClickListener(onClick);
        btnCancel.setOnClickListener(onClick);
    }


    /**
     * Builds a Playlists record holding the name, a pointer to the current user, the local id and
     * an empty VideoKeys list. Only a successful save adds the new objectId to local id pair to
     * the ParseObjectId map; a failed save leaves the map untouched.
     */
    private void addToParseServer(String name, final PlaylistItem item) {
        final ParseObject playlistParse = new ParseObject("Playlists");
        playlistParse.put("PlaylistName", name);
        playlistParse.put("UserId", ParseUser.getCurrentUser());
        playlistParse.put("LocalId", item.getPlaylistId());
        playlistParse.put("VideoKeys", new ArrayList<String>());
        playlistParse.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    return;
                }
                HashMap<String, Integer> playlist = ParseObjectId.newInstance().getPlaylistParse();
                // The local id is turned into an Integer through its string form, which holds only
                // for ids within int range. Outside it, parseInt throws NumberFormatException.
                playlist.put(playlistParse.getObjectId(), Integer.parseInt(item.getPlaylistId() + ""));
                ParseObjectId.newInstance().setPlaylistParse(playlist);
            }
        });
    }

    /**
     * Finds the Parse object id by scanning the map for an entry whose Integer value, unboxed and
     * widened, equals playlistId. If several match, the last one wins. If none match, objectId
     * keeps whatever it held before.
     */
    private void UpdateParseServer(final String playlistName) {
        HashMap<String, Integer> playlistParse = ParseObjectId.newInstance().getPlaylistParse();
        for (Map.Entry<String, Integer> entry : playlistParse.entrySet()) {
            if (entry.getValue() == playlistId) {
                objectId = entry.getKey();
            }
        }

        // Fetched in the background, so the click does not wait on the network.
        ParseObject.createWithoutData("Playlists", objectId).fetchIfNeededInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject playlistObject, ParseException e) {
                if (e != null) {
                    Log.d("ParseException", "Errror:" + e.getMessage());
                    return;
                }
                playlistObject.remove("PlaylistName");
                playlistObject.put("PlaylistName", playlistName);
                // The save has no callback, so a failed rename on the server goes unreported.
                playlistObject.saveInBackground();
            }
        });

    }

    /**
     * Uses the same map lookup as UpdateParseServer, then deletes the record in the background.
     */
    private void DeleteFromParseSever() {
        HashMap<String, Integer> playlistParse = ParseObjectId.newInstance().getPlaylistParse();
        for (Map.Entry<String, Integer> entry : playlistParse.entrySet()) {
            if (entry.getValue() == playlistId) {
                objectId = entry.getKey();
            }
        }

        ParseObject playlistObject = ParseObject.createWithoutData("Playlists", objectId);
        playlistObject.deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                // The callback does not check e, so the map entry is removed whether or not the
                // server delete succeeded.
                HashMap<String, Integer> playlist = ParseObjectId.newInstance().getPlaylistParse();
                // Reads the objectId field at callback time, not at the time of the call.
                playlist.remove(objectId);
                ParseObjectId.newInstance().setPlaylistParse(playlist);
            }
        });
    }


    /**
     * This and the setters below must run before onCreateView, since designLayout and the click
     * handler read these fields.
     */
    public void setMode(DataControlPLDialog.Mode mode) {
        this.mode = mode;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistOldName(String playlistOldName) {
        this.playlistOldName = playlistOldName;
    }
}
