/*
 * Shows the artist that the opening screen put in SenderValue.artistItem and lets a signed-in user
 * vote for it or take the vote back. onCreateView finds the views first, then sets the vote
 * button's listener, then fills in the name, image, vote text and video list, because the later
 * steps use the fields that initView sets. A vote changes the item's voter list in memory, writes
 * the list to its Parse singer row in the background, and updates the button text straight away.
 */
package biz.zalveto.kpop.fragment.artistFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.BaseActivity;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.object.ArtistItem;
import biz.zalveto.kpop.utils.SenderValue;
import biz.zalveto.kpop.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.List;

/**
 * One artist from SenderValue.artistItem: its image, name, videos, and the user's vote.
 */
public class ArtistDetailFragment extends BaseFragment {

    private ImageView imgArtist;
    private TextView tvArtistName;
    private Button btnVote;
    private ListView listViewArtistVideo;
    private LinearLayout layoutLoading;
    /**
     * This holds the same object as SenderValue.artistItem, not a copy, so a vote's change to its
     * voter list is visible through both.
     */
    private ArtistItem artistItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_artist_detail, container, false);
        // Fields must be found before initEvent and initValue use them, so this call comes first.
        initView(rootView);
        initEvent();
        initValue();
        return rootView;
    }

    private void initView(View rootView) {
        imgArtist = (ImageView) rootView.findViewById(R.id.imgArtist);
        tvArtistName = (TextView) rootView.findViewById(R.id.tvArtistName);
        btnVote = (Button) rootView.findViewById(R.id.btnVote);
        listViewArtistVideo = (ListView) rootView.findViewById(R.id.listViewArtistVideo);
        layoutLoading = (LinearLayout) rootView.findViewById(R.id.layoutLoading);
    }

    private void initEvent() {
        btnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voting needs the user's object id, so a signed-out user is asked to sign in and
                // nothing is changed.
                if (ParseUser.getCurrentUser() == null) {
                    Utils.showLoginDialog((BaseActivity) getActivity());
                } else {
                    vote();
                }
            }
        });
    }

    private void initValue() {
        // If the opening screen set no artist before this view is made, the next line throws a
        // NullPointerException.
        artistItem = SenderValue.artistItem;
        tvArtistName.setText(artistItem.getSingleName());
        ImageLoader.getInstance().displayImage(artistItem.getSingerImage(), imgArtist);
        setVoteText();
        // Builds the playlist URL from the artist's YouTube key, then hands
        // BaseFragment.loadVideos this fragment's loading layout, list and row layout.
        loadVideos(DataStore.TYPE_LIST, Utils.getPlaylistUrl(artistItem.getKeyYoutube()), layoutLoading,
                listViewArtistVideo, R.layout.item_singer_youtube);
    }

    private boolean isVoted() {
        // A signed-out user counts as not voted, so the button reads "vote".
        return ParseUser.getCurrentUser() != null
                && artistItem.getVotes().contains(ParseUser.getCurrentUser().getObjectId());
    }

    private void setVoteText() {
        btnVote.setText(isVoted() ? R.string.unvote : R.string.vote);
    }

    /**
     * Adds or takes back the user's id in the row's voter list; taken back, the artist leaves My
     * artists.
     */
    private void vote() {
        String userId = ParseUser.getCurrentUser().getObjectId();
        List<String> votes = artistItem.getVotes();
        // This toggles the vote. For example, with votes [u1, u2] and user u2 the list becomes
        // [u1], and with user u3 it becomes [u1, u2, u3].
        boolean unvote = votes.contains(userId);
        if (unvote) {
            votes.remove(userId);
        } else {
            votes.add(userId);
        }
        // createWithoutData refers to the existing singer row by its id without fetching it, and
        // the save sends the whole voter list as the "voter" field.
        ParseObject singer = ParseObject.createWithoutData(DataStore.PARSE_SINGER, artistItem.getObjectId());
        singer.put("voter", votes);
        singer.saveInBackground();
        // The text follows the local list at once and does not wait for the background save.
        setVoteText();
        // Only taking a vote back changes My artists, and the list is refreshed only when that
        // fragment is currently added.
        if (unvote && MyActistFragment.newInstance().isAdded()) {
            MyActistFragment.newInstance().refreshList();
        }
    }
}
