/*
 * Dialog fragment that hosts a DataControlPLFragment inside its own layout and hands it the mode,
 * playlist id, old name and listener it was given. The setters must run before the view is
 * created, because onCreateView copies the fields into the child only once. Values set later stay
 * on this object and do not reach the child.
 */
package biz.zalveto.kpop.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.fragment.dialogFragment.DataControlPLFragment;

public class DataControlPLDialog extends DialogFragment {

	/**
	 * Passed through unchanged to the hosted fragment, which is where the mode takes effect.
	 */
	public enum Mode{
		EDIT,ADD,DELETE
	}

	private String playlistOldName;
	private DialogListener listener;
	private Mode mode;
	private long playlistId;
	public static DataControlPLDialog newInstance() {
		return new DataControlPLDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.dialog_setting,container,false);
		DataControlPLFragment dataControlPLFragment=new DataControlPLFragment();
		dataControlPLFragment.setMode(mode);
		dataControlPLFragment.setPlaylistId(playlistId);
		dataControlPLFragment.setPlaylistOldName(playlistOldName);
		dataControlPLFragment.setDialogListener(listener);
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		// The child goes into the inflated layout's viewPager container through the child fragment
		// manager, so it is tied to this dialog's lifecycle.
		t.add(R.id.viewPager, dataControlPLFragment);
		t.commit();
		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// request a window without the title
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}


	public void setplaylistOldName(String playlistOldName) {
		this.playlistOldName = playlistOldName;

	}


	public void setPlaylistId(long playlistId) {
		this.playlistId = playlistId;
	}



}
