/*
 * Helpers shared by the app's fragments. They cover a reused, non-cancelable loading dialog and a
 * one-button error dialog. They also load a YouTube result into any list or grid, where taps open
 * the player, and handle a gallery image: its file path, its bitmap and a JPEG ParseFile. The
 * dialog helpers return quietly when the fragment has no activity, so late async callbacks can
 * still call them.
 */
package biz.zalveto.kpop.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.activity.PlayerActivity;
import biz.zalveto.kpop.adapter.YouTubeAdapter;
import biz.zalveto.kpop.asyntask.AsynTask;
import biz.zalveto.kpop.asyntask.AsynTaskListener;
import biz.zalveto.kpop.database.DataSource;
import biz.zalveto.kpop.database.DataStore;
import biz.zalveto.kpop.object.YoutubeItem;
import biz.zalveto.kpop.utils.Utils;

import com.parse.ParseFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of the app's fragments: the loading and error dialogs, and picking an image.
 */
public class BaseFragment extends Fragment {

    /**
     * The smallest cover image, in pixels.
     */
    protected final int minWidth = 800;
    /**
     * Height bound that pairs with minWidth. This class does not check either value.
     */
    protected final int minHeight = 400;

    /**
     * The loading dialog, null until first shown.
     */
    protected ProgressDialog loadingDialog;

    public void showLoadingDialog() {
        // Uses the app's default loading text.
        showLoadingDialog(getString(R.string.Lloading));
    }

    public void showLoadingDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        // Built once and reused, so repeated calls change the message of one dialog instead of
        // stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            // Not cancelable, so only hideLoadingDialog closes it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showErrorDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        // The OK button has no handler and only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Loads the videos of a YouTube answer (DataStore.TYPE_LIST or TYPE_SEARCH) into the list; a
     * picked video opens the player. An answer that comes after the fragment is gone is dropped.
     */
    protected void loadVideos(String type, String url, LinearLayout loading, final AbsListView list, final int layout) {
        AsynTask task = new AsynTask(getActivity(), type, url, loading, new AsynTaskListener() {
            @Override
            public void onRead(Object object) {
                // Results that arrive after the fragment is detached are dropped before any view
                // is touched.
                if (getActivity() == null) {
                    return;
                }
                // The result is copied into a new list, so the adapter does not share the task's
                // list. The cast expects the task to hand back YoutubeItem objects.
                YouTubeAdapter adapter = new YouTubeAdapter(getActivity(), layout,
                        new ArrayList<>((List<YoutubeItem>) object), DataSource.getInstance(), YouTubeAdapter.TYPE_SIMPLE);
                // The child fragment manager makes this fragment own the action dialog a row
                // opens.
                adapter.setFM(getChildFragmentManager());
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        YoutubeItem item = (YoutubeItem) parent.getItemAtPosition(position);
                        // Example: id "abc" and title "Song" give "abc;Song;" followed by
                        // FROM_SIMPLE, the layout that PlayerActivity splits on ';'.
                        String input = item.getVideoId() + ";" + item.getTitle() + ";" + DataStore.FROM_SIMPLE;
                        Utils.startNewActivityWithData(getActivity(), PlayerActivity.class, "player data", input);
                    }
                });
            }
        });
        // Starts the task; the list is filled in onRead.
        task.execute();
    }

    public void openGallery(int requestCode) {
        // ACTION_PICK on the external images collection lets the user choose one image from the
        // gallery.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The result comes back to this fragment's onActivityResult with the given requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * The file path of a picked image; a file uri is its own path.
     */
    public String getPath(Context context, Uri uri) {
        // A file URI carries the path directly. Any other URI is looked up in MediaStore's DATA
        // column.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        // A null cursor or an empty result leaves path null, and that null is returned.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    public Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        // Decodes the full-size image and throws IOException if it cannot be read.
        return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
    }

    public ParseFile createParseFile(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90, held in memory. Building the ParseFile does not upload it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return new ParseFile("cover.jpg", stream.toByteArray());
    }
}
