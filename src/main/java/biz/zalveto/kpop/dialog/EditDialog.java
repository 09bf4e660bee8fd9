/*
 * Shows a dialog for editing one playlist. It displays the old name, takes new text from a field,
 * and passes it to DataSource with the playlist id and the current Parse user's object id. It then
 * reloads that user's playlists and hands the fresh list to the listener. Cancel or an empty field
 * closes the dialog without a callback.
 */
package biz.zalveto.kpop.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.object.PlaylistItem;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class EditDialog {

	private Context context;
	private DataSource ds;
	public String oldPlaylistName;
	private long playlistId;
	
	/**
	 * Rebuilt on each confirm and handed to the listener, and null until then.
	 */
	List<PlaylistItem> items;
	public EditDialog(Context context,long playlistId,String oldPlaylistName,DataSource ds) {
		super();
		this.context = context;
		this.oldPlaylistName=oldPlaylistName;
		this.playlistId=playlistId;
		this.ds=ds;
	}

	public void show(final DialogListener listener){
		LayoutInflater inflater = LayoutInflater.from(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = inflater.inflate(R.layout.dialog_input_edit,null);
		TextView tvOldPlaylist=(TextView)view.findViewById(R.id.tvOldPlaylistName);
		tvOldPlaylist.setText(context.getResources().getString(R.string.old_playlist)+" "+oldPlaylistName);
		builder.setView(view)
		// Add action buttons
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Found through the shown dialog, whose content view holds edInput.
				EditText etxtName = (EditText) ((Dialog)dialog).findViewById(R.id.edInput);
				if(etxtName.getText().toString().length()>0){

					String text = etxtName.getText().toString();
					if(!text.equalsIgnoreCase("")){
						
						// Apostrophes are stripped, so "Rock'n roll" is stored as "Rockn roll". A
						// name made only of apostrophes still passes as an empty string.
						text=text.replace("'", "");
						
						// The current Parse user's object id scopes both the update and the reload
						// that follows.
						ds.upldatePlaylistItem(playlistId, text,ParseUser.getCurrentUser().getObjectId());
						items=new ArrayList<>();
						items.addAll(ds.getListPlayListItem(ParseUser.getCurrentUser().getObjectId()));
						listener.onReturn(items);

					}
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {  
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public String getOldPlaylistName() {
		return oldPlaylistName;
	}

	public void setOldPlaylistName(String oldPlaylistName) {
		this.oldPlaylistName = oldPlaylistName;
	}





}
