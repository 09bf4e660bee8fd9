/*
 * Feeds a sticky-header list. Each row shows an artist's name and image, and the header id is the
 * upper-cased first character of the name. The list joins neighbouring rows with equal ids under
 * one header, so each letter gets a single header only if the items are ordered by that letter.
 */
package biz.zalveto.kpop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.object.ArtistItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The user's artists, a row each under the header of its first letter.
 */
public class ArtistMineAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    private List<ArtistItem> items;

    public ArtistMineAdapter(Context context, List<ArtistItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ArtistItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only a null convertView is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_artist_mine, parent, false);
        }
        ArtistItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tvArtistName)).setText(item.getSingleName());
        ImageLoader.getInstance().displayImage(item.getSingerImage(), (ImageView) convertView.findViewById(R.id.imgArtist));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_artist_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(String.valueOf((char) getHeaderId(position)));
        return convertView;
    }

    /**
     * The artist's first letter, upper case.
     */
    @Override
    public long getHeaderId(int position) {
        String name = items.get(position).getSingleName();
        // An empty name gets the space character, so all unnamed artists share one blank header.
        // Lower- and upper-case first letters share a header.
        return name.isEmpty() ? ' ' : Character.toUpperCase(name.charAt(0));
    }
}
