/*
 * Shows playlists as list rows with a title, a video count read from DataSource, and, outside
 * dialog mode, a thumbnail of the playlist's last video. Count, item lookup and binding all read
 * the adapter's own items list, which refreshAdapter replaces with a copy before redrawing. Rows
 * are recycled through ViewHolder, and the delete and edit buttons, when the layout has them,
 * report the row's PlaylistItem to listeners set from outside.
 */
package biz.zalveto.kpop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.listener.DeleteListener;
import biz.zalveto.kpop.listener.EditListener;
import biz.zalveto.kpop.object.PlaylistItem;
import biz.zalveto.kpop.object.PlaylistVideo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PlaylistItemAdapter extends ArrayAdapter<PlaylistItem> {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    ViewHolder holder = null;

    private Context context;
    private int layoutResourceId;
    private List<PlaylistItem> items;
    /**
     * In dialog mode the layout's image view is not looked up and no thumbnail is loaded.
     */
    private boolean isDialog;
    private DeleteListener deleteListener;
    private EditListener editListener;
    /**
     * The item bound most recently by getView.
     */
    PlaylistItem item;

    public PlaylistItemAdapter(Context context, int layoutResourceId, List<PlaylistItem> items, boolean isDialog) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.items = items;
        this.isDialog = isDialog;
        // The same placeholder is shown while loading, for an empty URL and on failure; images are
        // cached in memory and on disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nopic).showImageForEmptyUri(R.drawable.nopic)
                .showImageOnFail(R.drawable.nopic).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PlaylistItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refreshAdapter(List<PlaylistItem> newItems) {
        // A fresh copy, so later changes to the caller's list show only after another refresh;
        // getCount, getItem and getView all read this field.
        items = new ArrayList<>();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(layoutResourceId, parent, false);
            // Views are looked up once per inflated row and cached in its tag.
            holder = new ViewHolder();

            holder.title = (TextView) row.findViewById(R.id.tvTitle);
            holder.videoCount = (TextView) row.findViewById(R.id.tvPLVideoCount);
            holder.btnDelete = (Button) row.findViewById(R.id.btnDelete);
            holder.btnEdit = (Button) row.findViewById(R.id.btnEdit);

            if (!isDialog) {
                holder.image = (ImageView) row.findViewById(R.id.imagePlaylist);
            }


            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        item = items.get(position);
        holder.title.setText(item.getTitle());
        // Queried from DataSource by playlist id on every bind.
        final List<PlaylistVideo> videos = DataSource.getInstance().getListPlayListVideos(item.getPlaylistId());
        holder.videoCount.setText(videos.size() + " videos");

        if (!isDialog) {
            if (videos.size() > 0) {
                // Uses the last video in the list: with 3 videos, the key at index 2 builds the
                // YouTube hqdefault thumbnail URL.
                imageLoader.displayImage("https://i.ytimg.com/vi/" + videos.get(videos.size() - 1).getVideoKey() + "/hqdefault.jpg", holder.image, options);
            } else {
                // A recycled row drops the thumbnail, or its pending load, of the playlist it showed.
                imageLoader.cancelDisplayTask(holder.image);
                holder.image.setImageDrawable(null);
                holder.image.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray));
            }
        }
        row.setId(position);

        if (holder.btnDelete != null) {
            // Storing the position as the button id lets the handler find the item from the view;
            // items is read at click time, so the lookup follows refreshAdapter.
            holder.btnDelete.setId(position);
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deleteListener must be set before a tap, since it is called without a null
                    // check.
                    deleteListener.onDelete(items.get(v.getId()));
                }
            });
        }

        if (holder.btnEdit != null) {
            holder.btnEdit.setId(position);
            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row position along with the item; editListener must be set before
                    // a tap.
                    editListener.onEdit(items.get(v.getId()), v.getId());
                }
            });
        }

        return row;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * image stays null in dialog mode.
     */
    static class ViewHolder {
        TextView title;
        TextView videoCount;
        ImageView image;
        Button btnDelete;
        Button btnEdit;
    }
}
