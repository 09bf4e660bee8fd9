/*
 * Hosts one full-screen fragment, chosen by the static id that the caller writes to
 * SenderValue.FRAGMENT_ID before starting this activity. onCreate maps the id to a fragment and
 * swaps it into the layout synchronously. Only then does it call initValue on the artist list, so
 * that fragment is already attached when initValue runs.
 */
package biz.zalveto.kpop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.fragment.artistFragment.ArtistDetailFragment;
import biz.zalveto.kpop.fragment.artistFragment.MyActistFragment;
import biz.zalveto.kpop.fragment.favoriteFragment.FavoriteDetailFragment;
import biz.zalveto.kpop.fragment.favoriteFragment.FavoriteFragment;
import biz.zalveto.kpop.fragment.playlistFragment.PlaylistDetailFragment;
import biz.zalveto.kpop.fragment.playlistFragment.PlaylistFragment;
import biz.zalveto.kpop.fragment.world.WorldTopFragment;
import biz.zalveto.kpop.utils.SenderValue;

/**
 * Shows the screen chosen by SenderValue.FRAGMENT_ID. Back closes it.
 */
public class DetailActivity extends BaseActivity {

    /**
     * Values for SenderValue.FRAGMENT_ID. Ids 1 to 4 are the screens the side menu opens, and 11
     * to 13 are the detail screens.
     */
    public static final int FAVORITE = 1, MY_ARTIST = 2, WORLD_TOP = 3, PLAYLIST = 4,
            ARTIST_DETAIL = 11, PLAYLIST_DETAIL = 12, FAVORITE_DETAIL = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Fragment fragment = getFragment(SenderValue.FRAGMENT_ID);
        // commitNow applies the replace before returning, so the fragment is attached by the time
        // the next lines run.
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutDetail, fragment).commitNow();
        if (fragment instanceof MyActistFragment) {
            ((MyActistFragment) fragment).initValue();
        }
    }

    /**
     * Each call builds a new fragment, except where a newInstance factory decides otherwise.
     */
    private Fragment getFragment(int id) {
        switch (id) {
            case FAVORITE:
                return FavoriteFragment.newInstance();
            case MY_ARTIST:
                return MyActistFragment.newInstance();
            case WORLD_TOP:
                return new WorldTopFragment();
            case ARTIST_DETAIL:
                return new ArtistDetailFragment();
            case PLAYLIST_DETAIL:
                return new PlaylistDetailFragment();
            case FAVORITE_DETAIL:
                return new FavoriteDetailFragment();
            // Any id not listed above lands here, and PLAYLIST itself also takes this branch.
            default:
                return PlaylistFragment.newInstance();
        }
    }
}
