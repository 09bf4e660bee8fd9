/*
 * Lists the Parse Subtitle rows whose "show" column is 1, fetched in the background when the view
 * is created. The fetch callback turns each row into a LyricItem, replaces items, and sets a fresh
 * adapter that shows the title and singer. A tap looks up items at that moment and opens a dialog
 * with the Korean, romanized and English lyric. Before the rows arrive the list has no adapter, so
 * there is nothing to tap.
 */
package biz.zalveto.kpop.fragment.subtitlefragment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.object.LyricItem;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * The OST page: the shown Subtitle rows; one tapped shows its lyric in Korean, romanization and
 * English.
 */
public class OSTFragmentList extends BaseFragment {

    private final String TAG = "OSTFragmentList";
    private ListView listViewOst;
    /**
     * This list is replaced, not cleared, when rows arrive. The click listener reads this field at
     * tap time, so positions index the same list that the current adapter shows.
     */
    private List<LyricItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ost, container, false);
        listViewOst = (ListView) rootView.findViewById(R.id.listViewOst);
        initEvent();
        getDataFromParse();
        return rootView;
    }

    private void initEvent() {
        listViewOst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the adapter built over this same list, so it is within
                // range.
                showLyric(items.get(position));
            }
        });
    }

    private void getDataFromParse() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(DataStore.PARSE_SUBTITLE);
        // Rows with any other value in "show", or with none, are left out.
        query.whereEqualTo("show", 1);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // On a failed query the error is logged and the list keeps its earlier contents
                // and adapter.
                if (e != null) {
                    Log.e(TAG, "Error getDataFromParse:" + e.getLocalizedMessage());
                    return;
                }
                // If the fragment was detached before the answer came, there is no activity to
                // build the adapter with, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                items = new ArrayList<>();
                for (ParseObject row : objects) {
                    // The constructor takes its arguments in this order: id, singer, title,
                    // Korean, romanization and English. Swapping two of them would put a column in
                    // the wrong field without any error.
                    items.add(new LyricItem(row.getString("sutitle_id"), row.getString("singBy"), row.getString("title"),
                            row.getString("koreaSubtitle"), row.getString("romanization"), row.getString("englishSubtitle")));
                }
                // R.id.tvTitle is the view that ArrayAdapter fills with the item's toString().
                // getView then overwrites that text with the title and also sets the singer.
                listViewOst.setAdapter(new ArrayAdapter<LyricItem>(getActivity(), R.layout.item_ost, R.id.tvTitle, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // super.getView reuses convertView when it is given, so rows are recycled,
                        // and only the two texts are reset for each position.
                        View row = super.getView(position, convertView, parent);
                        ((TextView) row.findViewById(R.id.tvTitle)).setText(getItem(position).getTitle());
                        ((TextView) row.findViewById(R.id.tvSingBy)).setText(getItem(position).getSingBy());
                        return row;
                    }
                });
            }
        });
    }

    private void showLyric(LyricItem item) {
        // No parent is passed because the dialog provides the container for this view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_lyric, null);
        ((TextView) view.findViewById(R.id.tvKorea)).setText(item.getKoreaSubtitle());
        ((TextView) view.findViewById(R.id.tvRomanization)).setText(item.getRomanization());
        ((TextView) view.findViewById(R.id.tvEnglish)).setText(item.getEnglishSubtitle());
        // The OK button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(item.getTitle()).setView(view)
                .setPositiveButton(R.string.ok, null).show();
    }
}
