/*
 * Shows a per-video dialog listing the current Parse user's playlists, with buttons to toggle the
 * video as a favourite, create a playlist, share its YouTube link or close. Tapping a playlist row
 * adds the video to that playlist and closes the dialog. Creating a playlist replaces items and
 * refreshes the adapter, so the open list shows it at once.
 */
package biz.zalveto.kpop.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.adapter.PlaylistItemAdapter;
import biz.zalveto.kpop.asyntask.AsynTaskListener;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.object.PlaylistItem;
import biz.zalveto.kpop.utils.Utils;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListDialog {

	private Context context;
	private DataSource ds;

	private String videoKey;
	/**
	 * When false, the favourite and share buttons are hidden, which leaves only add-to-list and
	 * cancel.
	 */
	private Boolean isListing;
	/**
	 * Replaced rather than changed in place by showDialog and showInputDialog. The row click
	 * handler reads whichever list is current, so positions match what the adapter last received.
	 */
	public List<PlaylistItem> items;
	AlertDialog alertDialogList;

	PlaylistItemAdapter adapter;
	Button btnFav,btnAddToList,btnShare,btnCancel;
	public ListDialog(Context context,DataSource ds,String videoKey, Boolean isListing) {
		super();
		this.context = context;
		this.ds=ds;
		this.videoKey=videoKey;
		this.isListing=isListing;
		items=new ArrayList<>();
		// The adapter starts on an empty list, and rows appear once showDialog passes in the
		// loaded playlists.
		adapter = new PlaylistItemAdapter(context,R.layout.item_dialog_list, items,true);
	}

	public void showDialog(){

		items=ds.getListPlayListItem(ParseUser.getCurrentUser().getObjectId());

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		LayoutInflater inflater = LayoutInflater.from(context);

		View convertView = inflater.inflate(R.layout.dialog_list,null);
		ListView listDialog = (ListView) convertView.findViewById(R.id.listDialog);
		alertDialog.setView(convertView);

		btnFav = (Button) convertView.findViewById(R.id.btnFav);
		
		btnAddToList = (Button) convertView.findViewById(R.id.btnAddToList);
		btnShare = (Button)convertView. findViewById(R.id.btnShare);
		btnCancel = (Button) convertView.findViewById(R.id.btnCancel);


		btnFav.setOnClickListener(ClickButton);
		btnAddToList.setOnClickListener(ClickButton);
		btnShare.setOnClickListener(ClickButton);
		btnCancel.setOnClickListener(ClickButton);

		btnFav.setTag(videoKey);
		btnAddToList.setTag(videoKey);
		btnShare.setTag(videoKey);
		btnCancel.setTag(videoKey);

		if(!isListing){
			btnFav.setVisibility(View.GONE);
			btnShare.setVisibility(View.GONE);
		}

		// The star shows the stored favourite state when the dialog opens, and it is set even when
		// the button is hidden.
		setImageToButtonFavotite(ds.isFavorited(videoKey,ParseUser.getCurrentUser().getObjectId()),btnFav);

		listDialog.setAdapter(adapter);
		adapter.refreshAdapter(items);

	
		alertDialogList=alertDialog.create();
		alertDialogList.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialogList.show();


		listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With an empty video key, row taps do nothing and the dialog stays open.
				if(!videoKey.equalsIgnoreCase("")){
					ds.createPlaylistVideo(items.get(position).getPlaylistId(), videoKey);
					alertDialogList.dismiss();
				}
			}
		});

	

	}

	/**
	 * One listener serves all four buttons and tells them apart by comparing view ids with the
	 * fields set in showDialog, so showDialog must run first. Each button's tag holds the video
	 * key.
	 */
	private View.OnClickListener ClickButton=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button btn =(Button) v;
			String videoId=btn.getTag().toString();

			if(btn.getId()==btnFav.getId()){
				// Reads the stored state, not the button image, and then flips both. For example,
				// a favourited video gets a white star and its favourite record deleted.
				if(ds.isFavorited(videoId, ParseUser.getCurrentUser().getObjectId())){
					setImageToButtonFavotite(false, btn);
					ds.deleteFavorite(videoId,ParseUser.getCurrentUser().getObjectId());
				}else{
					setImageToButtonFavotite(true, btn);
					ds.createFavorite(videoId,ParseUser.getCurrentUser().getObjectId());
				}
			}
			else if(btn.getId()==btnAddToList.getId()){
				// The callback is empty, because showInputDialog already refreshes the list
				// itself.
				showInputDialog(new AsynTaskListener() {

					@Override
					public void onRead(Object object) {
					}
				});
			}
			else if(btn.getId()==btnShare.getId()){
				String url = Utils.getUrlYoutubeURL(videoId);
				Utils.shareLink(context, url);
			}
			else if(btn.getId()==btnCancel.getId()){
				alertDialogList.dismiss();
			}

		}
	};

	/**
	 * Swaps the background between the orange star (favourite) and the white star.
	 */
	private void setImageToButtonFavotite(Boolean isFavorite,Button btnFav){
		if(isFavorite){
			btnFav.setBackgroundResource(R.drawable.ic_star_orange);
		}else{
			btnFav.setBackgroundResource(R.drawable.ic_star_white);
		}
		btnFav.invalidate();
	}
	/**
	 * Asks for a playlist name and strips apostrophes from it. It then creates the playlist for
	 * the current Parse user and reloads that user's playlists into items and the adapter before
	 * calling the listener. Cancel or an empty field creates nothing.
	 */
	public void showInputDialog(final AsynTaskListener listener){
		LayoutInflater inflater = LayoutInflater.from(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(inflater.inflate(R.layout.dialog_input,null))
		// Add action buttons
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText etxtName = (EditText) ((Dialog)dialog).findViewById(R.id.edInput);
				if(etxtName.getText().toString().length()>0){

					String text = etxtName.getText().toString();
					if(!text.equalsIgnoreCase("")){

						text=text.replace("'", "");

						ds.createPlaylistItem(text, ParseUser.getCurrentUser().getObjectId());
						items=new ArrayList<>();
						items.addAll(ds.getListPlayListItem(ParseUser.getCurrentUser().getObjectId()));
						adapter.refreshAdapter(items);
						listener.onRead(items);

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
}
