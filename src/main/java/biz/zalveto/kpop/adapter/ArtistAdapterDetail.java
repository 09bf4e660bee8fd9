/*
 * RecyclerView adapter that inflates an item_artist row for each artist. It fills the row with the
 * artist's name and loads the artist's image asynchronously through the shared ImageLoader.
 */
package biz.zalveto.kpop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.object.ArtistItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The artists of one section's row: image and name each.
 */
public class ArtistAdapterDetail extends RecyclerView.Adapter<ArtistAdapterDetail.ViewHolder> {

    private Context context;
    /**
     * The caller's list is stored as is, so the adapter reads whatever that list holds when it
     * binds.
     */
    private List<ArtistItem> items;

    public ArtistAdapterDetail(Context context, List<ArtistItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ArtistItem item = items.get(position);
        holder.tvArtistName.setText(item.getSingleName());
        // Without display options, the loader's default settings apply.
        ImageLoader.getInstance().displayImage(item.getSingerImage(), holder.imgArtist);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two child views once per row, so binding does not call findViewById again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgArtist;
        TextView tvArtistName;

        ViewHolder(View view) {
            super(view);
            imgArtist = (ImageView) view.findViewById(R.id.imgArtist);
            tvArtistName = (TextView) view.findViewById(R.id.tvArtistName);
        }
    }
}
