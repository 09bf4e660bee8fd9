/*
 * Binds each FavoriteItem into a list row showing a cover image, the owner's name, the voter
 * count, the song count and two floating buttons. getView either inflates a new row and caches its
 * views in a ViewHolder stored as the row's tag, or reuses that holder from a recycled row, then
 * fills the row. setFavorite styles the favorite button through the shared holder field, so it
 * only works right after getView has assigned that field. Both buttons show the login dialog when
 * no Parse user is signed in. Otherwise a favorite click goes to the listener given to
 * setEditListner, which must be set before that click, and a comment click opens
 * FbCommentsActivity.
 */
package biz.zalveto.kpop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.BaseActivity;
import biz.zalveto.kpop.activity.FbCommentsActivity;
import biz.zalveto.kpop.listener.EditListener;
import biz.zalveto.kpop.object.FavoriteItem;
import biz.zalveto.kpop.utils.Utils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseUser;

import java.util.List;

public class WorldAdapter extends ArrayAdapter<FavoriteItem> {

	private Context context;
	private int layoutResourceId;
	private EditListener editListener;
	private List<FavoriteItem> items;
	private FragmentManager fm;
	/**
	 * Reassigned on every getView call, so it always points at the holder of the row bound most
	 * recently; setFavorite depends on that.
	 */
	public ViewHolder holder = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
    /**
     * Like holder, this holds whichever item was bound last, not the item of any particular row.
     */
    FavoriteItem item;
	public WorldAdapter(Context context, int layoutResourceId,
			List<FavoriteItem> items,FragmentManager fm) {
		super(context, layoutResourceId, items);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.items = items;
		this.fm = fm;

		// The same placeholder drawable covers loading, an empty URI and failure; RGB_565 uses 2
		// bytes per pixel instead of 4, which halves the memory each cached cover takes.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_nopic)
				.showImageForEmptyUri(R.drawable.ic_nopic)
				.showImageOnFail(R.drawable.ic_nopic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FavoriteItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when the list is reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// A new row is inflated with attachToRoot false because the list view attaches the row
		// itself; the lookups run once here and are cached in the tag.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();

			holder.imageViewCover = (ImageView) row
					.findViewById(R.id.imageViewCover);
			holder.tvOwner = (TextView) row.findViewById(R.id.tvOwner);
			holder.tvVoter = (TextView) row.findViewById(R.id.tvVoter);
			holder.tvTotalSongs = (TextView) row.findViewById(R.id.tvTotalSongs);
			holder.btnFavorite = (FloatingActionButton) row
					.findViewById(R.id.btnFavorite);
			holder.btnComment = (FloatingActionButton) row
					.findViewById(R.id.btnComment);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		item = items.get(position);
		holder.tvOwner.setText("Owner: " + item.getUserOwner().getUsername());
		// The empty-string concatenation turns the count into text; passing a bare int to setText
		// would make Android treat it as a string resource id.
		holder.tvVoter.setText("" + item.getVoterCount());
		holder.tvTotalSongs.setText("" + item.getVideoKeysCount());
		
		// Must follow the holder assignment above, because setFavorite reads the field rather than
		// taking the holder as an argument.
		setFavorite(item);

		imageLoader.displayImage(item.getConverImageUrl(),
				holder.imageViewCover, options);
		
		// Button ids carry the row position for the click handlers
		row.setId(position);
		holder.btnFavorite.setId(position);
		holder.btnComment.setId(position);
		// Listeners are replaced on each bind, so a recycled row never keeps the handler of its
		// earlier position; v.getId() reads the position stored just above, e.g. the row bound at
		// 3 edits items.get(3).
		holder.btnFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ParseUser.getCurrentUser() == null){
					// The cast requires the adapter's context to be a BaseActivity, or the click
					// throws ClassCastException.
					Utils.showLoginDialog((BaseActivity)getContext());
				}else{
					editListener.onEdit(items.get(v.getId()), v.getId());
				}
			}
		});
		
		holder.btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ParseUser.getCurrentUser() == null){
					Utils.showLoginDialog((BaseActivity)getContext());
				}else{
					Intent intent = new Intent(getContext(),FbCommentsActivity.class);
					// The page URL is keyed by the favorite object's Parse id, and the owner's
					// username goes along as the "from" extra.
					intent.putExtra("url", "http://www.videoapp.example/"+items.get(v.getId()).getFavoriteObj().getObjectId());
					intent.putExtra("from", items.get(v.getId()).getUserOwner().getUsername());
					getContext().startActivity(intent);
				}
			}
		});
		return row;
	}


	/**
	 * A favorite gets an orange star on fab_color and any other item a white star on white;
	 * invalidate forces the button to redraw with the new look.
	 */
	public void setFavorite(FavoriteItem i){
		if(i.isMyFavorite()){
			holder.btnFavorite.setIcon(R.drawable.ic_star_orange);
			holder.btnFavorite.setColorNormal(ContextCompat.getColor(getContext(), R.color.fab_color));
		}else{
			holder.btnFavorite.setIcon(R.drawable.ic_star_white);
			holder.btnFavorite.setColorNormal(ContextCompat.getColor(getContext(), R.color.white));
		}
		holder.btnFavorite.invalidate();
	}

	/**
	 * Holds the row's views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		ImageView imageViewCover;
		TextView tvOwner;
		TextView tvVoter;
		TextView tvTotalSongs; 
		FloatingActionButton btnComment;
		FloatingActionButton btnFavorite;
	}

	/**
	 * Must be called before a signed-in user taps a favorite button, since that click handler
	 * calls this listener directly.
	 */
	public void setEditListner(EditListener editListener) {
		this.editListener = editListener;

	}

}
