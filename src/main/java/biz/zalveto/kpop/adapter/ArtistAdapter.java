/*
 * Backs a sticky-header list in which every row is a horizontal grid of artists, one row per
 * section. hashMapTypeList maps a row position to that row's artists and hashMapCodeType maps the
 * same integer key to its header title, so rows and headers are looked up by position and the keys
 * are expected to run from 0 to count minus 1. Section keys are sorted once in the constructor;
 * getHeaderId returns them by position, and getSectionIndices builds the table the SectionIndexer
 * methods read. Taps inside a row's grid are reported to the ArtistListener with the tapped
 * ArtistItem.
 */
package biz.zalveto.kpop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.listener.ArtistListener;
import biz.zalveto.kpop.listener.RecyclerItemClickListener;
import biz.zalveto.kpop.object.ArtistItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ArtistAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    ViewHolder holder = null;

    private Context context;
    private LayoutInflater inflater;

    private int[] sectionIndices;
    private HashMap<Integer, List<ArtistItem>> hashMapTypeList;
    private HashMap<Integer, String> hashMapCodeType;
    /**
     * Section keys in ascending order; getHeaderId reads it by position.
     */
    private List<Integer> listSectionId;

    private int layoutResourceId;
    private ArtistListener listener;

    /**
     * Both maps are kept by reference, but section keys and indices are computed only here, so
     * later changes to hashMapCodeTitle don't reach header ids or section lookups.
     */
    public ArtistAdapter(Context context, int layoutResourceId, HashMap<Integer, List<ArtistItem>> hashMapTitleList, HashMap<Integer, String> hashMapCodeTitle) {
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.hashMapTypeList = hashMapTitleList;
        this.hashMapCodeType = hashMapCodeTitle;
        this.inflater = LayoutInflater.from(context);
        listSectionId = new ArrayList<>();
        listSectionId.addAll(hashMapCodeTitle.keySet());
        Collections.sort(listSectionId);

        sectionIndices = getSectionIndices();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nopic).showImageForEmptyUri(R.drawable.nopic).showImageOnFail(R.drawable.nopic).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        List<Integer> lstSectionKey = new ArrayList<>();
        lstSectionKey.addAll(hashMapCodeType.keySet());
        Collections.sort(lstSectionKey);
        // Starts at 1, so the smallest key is left out: keys {0,1,2,3} give [1,2,3].
        for (int i = 1; i < lstSectionKey.size(); i++) {
            sectionIndices.add(lstSectionKey.get(i));
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    @Override
    public int getCount() {
        // One row per entry in the artist map.
        return hashMapTypeList.size();
    }

    @Override
    public List<ArtistItem> getItem(int position) {
        // The position is used as a map key; a position with no key gives null.
        return hashMapTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row, layout manager and inner adapter are built on every call; convertView is not
        // reused, and the holder field is overwritten each time.
        holder = new ViewHolder();

        View row = inflater.inflate(layoutResourceId, parent, false);
        holder.gdvArtist = (HorizontalGridView) row.findViewById(R.id.gdvArtist);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.gdvArtist.setLayoutManager(layoutManager);
        holder.gdvArtist.setHasFixedSize(true);
        row.setTag(holder);
        // A copy of this row's artists; the click handler indexes into it, so it matches what the
        // inner adapter shows.
        final List<ArtistItem> items = new ArrayList<>();
        items.addAll(hashMapTypeList.get(position));
        ArtistAdapterDetail adapterDetail = new ArtistAdapterDetail(context, items);
        holder.gdvArtist.setAdapter(adapterDetail);
        holder.gdvArtist.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are dropped until setListener has been called.
                if (listener != null)
                    listener.onArtistClick(items.get(position));
            }
        }));

        row.setId(position);
        return row;
    }

    static class ViewHolder {
        HorizontalGridView gdvArtist;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Header views, unlike rows, reuse convertView and its cached holder.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_artist_header, parent, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        String sectionTitle = hashMapCodeType.get(position);
        holder.tvTitle.setText(sectionTitle);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Distinct keys give each row its own header; rows sharing a key would share one header.
        return listSectionId.get(position);
    }

    class HeaderViewHolder {
        TextView tvTitle;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped: with [1,2,3], section 5 reads index 2 and gives 3,
        // and -1 reads index 0 and gives 1.
        if (sectionIndices.length == 0) {
            return 0;
        }

        if (section >= sectionIndices.length) {
            section = sectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the index just before the first start above position: with [1,2,3], position 1
        // gives 0, position 3 gives 2, and position 0 gives -1.
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {
                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied.
        return new Object[0];
    }

    public void setListener(ArtistListener listener) {
        this.listener = listener;
    }

}
