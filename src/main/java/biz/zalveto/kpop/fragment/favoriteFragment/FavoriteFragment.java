/*
 * Shows the current user's favorite videos in a grid under a cover image the user can replace.
 * onCreateView wires the views and listeners and sets up the list and image options. getFavorite
 * then shows the loading dialog, queries the user's "Favorite" row and starts retriveData with the
 * IDs from DataSource, while that row's cover is shown through ImageLoader. Tapping the cover
 * opens the gallery: onActivityResult keeps the picked path and bitmap, initBitMap checks the
 * size, and onPostToServer shrinks the bitmap and saves it into the row, creating the row if none
 * was found. Reloads after a swipe or an adapter callback replace the grid list rather than append
 * to it.
 */
package biz.zalveto.kpop.fragment.favoriteFragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.MainActivity;
import biz.zalveto.kpop.activity.PlayerActivity;
import biz.zalveto.kpop.adapter.YouTubeAdapter;
import biz.zalveto.kpop.asyntask.AsynTask;
import biz.zalveto.kpop.asyntask.AsynTaskListener;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.dialog.DialogListener;
import biz.zalveto.kpop.fragment.BaseFragment;
import biz.zalveto.kpop.object.YoutubeItem;
import biz.zalveto.kpop.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FavoriteFragment extends BaseFragment {
    private final String TAG = "FavoriteFragmentt";
    /**
     * Held statically, so newInstance hands back the same fragment on every call after the first.
     */
    private static FavoriteFragment instance;
    private GridView gdvHotFav;
    private List<YoutubeItem> youTubeItems;
    private YouTubeAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private boolean isRefresh = false;
    private RelativeLayout layout_cover;
    private TextView tvClickHereToUpload;
    /**
     * Used only to read the picked image's dimensions; image_bitmap below is what gets uploaded
     * and displayed.
     */
    private String image_path;
    private Bitmap image_bitmap;
    /**
     * Request code passed to openGallery and matched again in onActivityResult.
     */
    private final int SELECT_POST = 1;
    /**
     * The user's Favorite row. It stays null until getFavorite finds one or onPostToServer creates
     * one.
     */
    private ParseObject favoriteObj;
    private ImageView imageViewCover;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public static final FavoriteFragment newInstance() {
        if (instance == null) {
            instance = new FavoriteFragment();
        }
        return instance;
    }

    public FavoriteFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        initView(rootView);
        initEvent();
        initValue();
        getFavorite();
        return rootView;
    }

    private void initEvent() {
        gdvHotFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.internetNotConnect(getActivity(), MainActivity.isInternetConnect)) {
                    YoutubeItem youtubeItem = youTubeItems.get(position);
                    String input = youtubeItem.getVideoId() + ";" +
                            youtubeItem.getTitle() + ";" +
                            DataStore.FROM_SIMPLE;
                    Utils.startNewActivityWithData(getActivity(), PlayerActivity.class, "player data", input);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads in replace mode, because isRefresh is set to true right after the task
                // starts and is read when onRead runs.
                retriveData(null, DataSource.getInstance().getFavorites(ParseUser.getCurrentUser().getObjectId()));
                isRefresh = true;
            }
        });
        layout_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery(SELECT_POST);
            }
        });
    }

    private void initView(View rootView) {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        gdvHotFav = (GridView) rootView.findViewById(R.id.gdvHotFav);
        layout_cover = (RelativeLayout) rootView.findViewById(R.id.layout_cover);
        tvClickHereToUpload = (TextView) rootView.findViewById(R.id.tvClickHereToUpload);
        imageViewCover = (ImageView) rootView.findViewById(R.id.imageViewCover);
    }

    private void initValue() {
        youTubeItems = new ArrayList<YoutubeItem>();
        swipeRefresh.setColorSchemeResources(R.color.app_color, android.R.color.holo_orange_light, android.R.color.holo_orange_dark, R.color.app_color);
        // The cover shows ic_upload while loading, for an empty URL and on failure. RGB_565 stores
        // 2 bytes per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_upload)
                .showImageForEmptyUri(R.drawable.ic_upload)
                .showImageOnFail(R.drawable.ic_upload)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Loads the info of the given videos and shows it in the grid view.
     */
    private void retriveData(LinearLayout view, List<String> videoIdList) {
        // No dialog is opened here. onRead hides the one getFavorite opened before the first load.
        AsynTask task = new AsynTask(getActivity(), DataStore.TYPE_INFO, Utils.getSingleInfoUrl(videoIdList), view, new AsynTaskListener() {
            @Override
            public void onRead(Object object) {
                hideLoadingDialog();
                if (isRefresh) {
                    swipeRefresh.setRefreshing(false);
                    isRefresh = false;
                    youTubeItems = new ArrayList<YoutubeItem>();
                }
                // Example: 6 favorites are loaded at start, then a swipe returning 7 leaves 7
                // items, because isRefresh made onRead replace the list first.
                youTubeItems.addAll((List<YoutubeItem>) object);
                Log.d("MEASNA", "youTubeItemsNew:" + youTubeItems.size());
                setAdapter(youTubeItems);
            }
        });
        task.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * To set the adapter on grid view
     *
     * @param lstTrending the items to show in the grid view
     */
    private void setAdapter(List<YoutubeItem> lstTrending) {
        adapter = new YouTubeAdapter(getActivity(), R.layout.item_youtube, lstTrending, DataSource.getInstance(), YouTubeAdapter.TYPE_FAVORITE);
        adapter.setFM(getChildFragmentManager());
        // Whatever the adapter reports through onReturn triggers a full reload of the user's
        // favorites in replace mode.
        adapter.setListener(new DialogListener() {
            @Override
            public void onReturn(Object object) {
                retriveData(null, DataSource.getInstance().getFavorites(ParseUser.getCurrentUser().getObjectId()));
                isRefresh = true;
            }
        });
        gdvHotFav.setAdapter(adapter);
    }

    private void initBitMap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder fills only outWidth and outHeight and allocates
        // no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image_path, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        // Width is tested before height, against minWidth and minHeight. An image too narrow is
        // rejected without looking at its height, and only an image passing both tests goes on to
        // upload. Either failure shows the error and brings back the upload hint.
        if (imageWidth < minWidth) {
            showErrorDialog("Image size must be bigger then (800 x 400), Screen shot landscape photo prefer.");
            tvClickHereToUpload.setVisibility(View.VISIBLE);
        } else if (imageHeight < minHeight) {
            showErrorDialog("Image size must be bigger (800 x 400), Screen shot landscape photo prefer.");
            tvClickHereToUpload.setVisibility(View.VISIBLE);
        } else {
            onPostToServer();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code SELECT_POST is handled. data.getData() gives
        // the picked image's URI, which is turned into a file path for the size check and a bitmap
        // for the upload.
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImageUri = null;
            switch (requestCode) {
                case SELECT_POST:
                    selectedImageUri = data.getData();
                    try {
                        image_path = getPath(getActivity(), selectedImageUri);
                        image_bitmap = getBitmapFromUri(getActivity(), selectedImageUri);

                        // Needs both fields set above, since initBitMap reads image_path and
                        // onPostToServer reads image_bitmap.
                        initBitMap();
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void getFavorite() {
        // The dialog opened here is closed by retriveData's onRead. That reload starts before e is
        // checked, so it runs whether or not the query failed.
        showLoadingDialog();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favorite");
        // Rows are matched by a pointer to the current user. When several rows match, only the
        // first is used.
        query.whereEqualTo("UserId", ParseUser.getCurrentUser());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                retriveData(null, DataSource.getInstance().getFavorites(ParseUser.getCurrentUser().getObjectId()));
                if (e == null) {
                    if (objects != null) {
                        if (objects.size() != 0) {
                            favoriteObj = objects.get(0);

                            ParseFile imageCover = favoriteObj.getParseFile("coverImage");
                            String img_url = "";
                            if (imageCover != null) {
                                img_url = imageCover.getUrl();
                            }

                            // With no cover file the URL stays empty, and the ic_upload image set
                            // for empty URIs appears.
                            imageLoader.displayImage(img_url, imageViewCover, options);
                        }
                    }
                } else {
                    Log.e(TAG, "Error getDataFromParse:" + e.getLocalizedMessage());
                }
            }
        });
    }

    private void onPostToServer() {
        if (image_bitmap == null) {
            showErrorDialog("Please Upload PhotoItem.");

        } else {
            showLoadingDialog("Saving...");
            ///Reduce the size of the image
            Bitmap savedBit = ThumbnailUtils.extractThumbnail(image_bitmap, 640, 480);
            ParseFile image = createParseFile(savedBit);
            if (favoriteObj == null) {
                // The user has no Favorite row yet: the cover starts it, as compareFavorite would.
                favoriteObj = Utils.newFavorite(ParseUser.getCurrentUser(),
                        DataSource.getInstance().getFavorites(ParseUser.getCurrentUser().getObjectId()));
            }
            // The new file replaces any previous cover on the row, and saveInBackground sends the
            // row with it.
            favoriteObj.put("coverImage", image);

            favoriteObj.saveInBackground(new SaveCallback() {
                public void done(ParseException e) {
                    // Once saved, the view shows the full picked bitmap, not the 640 x 480 copy
                    // that was saved; a failed save is shown as an error.
                    hideLoadingDialog();
                    if (e == null) {
                        imageViewCover.setImageBitmap(image_bitmap);
                    } else {
                        showErrorDialog(e.getLocalizedMessage());
                    }
                }

            });
        }
    }

    @Override
    public void onDestroy() {
        // Utils.compareFavorite runs before the framework teardown in super.onDestroy.
        Utils.compareFavorite();
        super.onDestroy();
    }
}
