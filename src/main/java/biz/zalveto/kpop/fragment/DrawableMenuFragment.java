/*
 * Side-menu fragment with four entries. Each tap closes the menu, then either asks for login or
 * writes the target screen to SenderValue.FRAGMENT_ID and starts DetailActivity, which reads that
 * id. The host activity must be MainActivity, because the click reaches its menu field.
 */
package biz.zalveto.kpop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.BaseActivity;
import biz.zalveto.kpop.activity.DetailActivity;
import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.utils.SenderValue;
import biz.zalveto.kpop.utils.Utils;

import com.parse.ParseUser;

/**
 * The right sliding menu: opens the screens that are not pages. Each needs a signed-in user.
 */
public class DrawableMenuFragment extends BaseFragment {

    public static DrawableMenuFragment newInstance() {
        return new DrawableMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drawable_menu, container, false);
        rootView.findViewById(R.id.tvFavorite).setOnClickListener(onClick);
        rootView.findViewById(R.id.tvPlaylist).setOnClickListener(onClick);
        rootView.findViewById(R.id.tvMyArtist).setOnClickListener(onClick);
        rootView.findViewById(R.id.tvWorldTop).setOnClickListener(onClick);
        return rootView;
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) getActivity()).menu.toggle();
            if (ParseUser.getCurrentUser() == null) {
                Utils.showLoginDialog((BaseActivity) getActivity());
                return;
            }
            // The fourth entry is handled by the else branch, so any other view id also opens
            // World Top.
            if (v.getId() == R.id.tvFavorite) {
                // Written before startActivity because DetailActivity reads this static field when
                // it is created.
                SenderValue.FRAGMENT_ID = DetailActivity.FAVORITE;
            } else if (v.getId() == R.id.tvPlaylist) {
                SenderValue.FRAGMENT_ID = DetailActivity.PLAYLIST;
            } else if (v.getId() == R.id.tvMyArtist) {
                SenderValue.FRAGMENT_ID = DetailActivity.MY_ARTIST;
            } else {
                SenderValue.FRAGMENT_ID = DetailActivity.WORLD_TOP;
            }
            startActivity(new Intent(getActivity(), DetailActivity.class));
        }
    };
}
