/*
 * Renders each video row from a layout chosen by the caller, reusing rows through a ViewHolder
 * kept in the row's tag. Thumbnails load with shared options that fall back to a placeholder. The
 * row's button acts by type: TYPE_PLAYLIST passes the item to the delete listener. Otherwise the
 * button asks a signed-out user to log in, or opens a PLShowDialog for the video. The fragment
 * manager and the listeners come in through setters, so they must be set before a button press
 * that needs them.
 */
package biz.zalveto.kpop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.BaseActivity;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.dialog.DialogListener;
import biz.zalveto.kpop.dialog.PLShowDialog;
import biz.zalveto.kpop.listener.DeleteListener;
import biz.zalveto.kpop.object.YoutubeItem;
import biz.zalveto.kpop.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseUser;

import java.util.List;

/**
 * Videos with their thumbnail and title. The row's button removes the video from a playlist
 * (TYPE_PLAYLIST) or opens its actions.
 */
public class YouTubeAdapter extends ArrayAdapter<YoutubeItem> {

    /**
     * Button modes. Only TYPE_PLAYLIST is handled apart; TYPE_SIMPLE and TYPE_FAVORITE take the
     * same path here.
     */
    public static final int TYPE_SIMPLE = 0;
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_PLAYLIST = 2;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private Context context;
    private int layoutResourceId;
    /**
     * The same list given to ArrayAdapter, read by position in getView.
     */
    private List<YoutubeItem> items;
    private DataSource ds;
    private int type;
    private FragmentManager fm;
    private DialogListener listener;
    private DeleteListener deleteListener;

    public YouTubeAdapter(Context context, int layoutResourceId, List<YoutubeItem> items, DataSource ds, int type) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.items = items;
        this.ds = ds;
        this.type = type;
        // The placeholder shows while loading, for an empty URL and on failure. Images are cached
        // in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nopic).showImageForEmptyUri(R.drawable.nopic)
                .showImageOnFail(R.drawable.nopic).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;
        // Only a new row looks up its child views. A recycled row reuses the holder stored in its
        // tag.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.imgThumbnail);
            holder.title = (TextView) row.findViewById(R.id.tvTitle);
            holder.btnMore = (Button) row.findViewById(R.id.btnMore);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Final, so the click listener below captures this row's own item.
        final YoutubeItem item = items.get(position);
        holder.title.setText(item.getTitle());
        imageLoader.displayImage(item.getThumbnailUrl(), holder.image, options);
        // The button keeps the list rows clickable: it must not take their focus.
        holder.btnMore.setFocusable(false);
        // A new listener is set on every bind, replacing the one left by the row's previous item.
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == TYPE_PLAYLIST) {
                    // Requires setDeleteListener to have been called.
                    deleteListener.onDelete(item);
                } else if (ParseUser.getCurrentUser() == null) {
                    // The cast requires the context passed to the constructor to be a
                    // BaseActivity.
                    Utils.showLoginDialog((BaseActivity) context);
                } else {
                    // The key and the listener are set before show because PLShowDialog reads them
                    // when it builds its view. The fm field must already be set through setFM.
                    PLShowDialog dialog = new PLShowDialog();
                    dialog.setVideoKey(item.getVideoId());
                    dialog.setListener(listener);
                    dialog.show(fm, "PLShowDialog");
                }
            }
        });
        return row;
    }

    public void setFM(FragmentManager fm) {
        this.fm = fm;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    static class ViewHolder {
        ImageView image;
        TextView title;
        Button btnMore;
    }
}
