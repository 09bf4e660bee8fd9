/*
 * A dialog with no title bar whose content holds one child ShowPLFragment. onCreateView adds that
 * child with the stored key and listener and a reference back to this dialog.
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
import biz.zalveto.kpop.fragment.dialogFragment.ShowPLFragment;

/**
 * Hosts a ShowPLFragment, the actions for one video. Set the video key and listener before
 * showing the dialog.
 */
public class PLShowDialog extends DialogFragment {

	private String videoKey;
	private DialogListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_setting, container, false);
		ShowPLFragment showPLFragment = new ShowPLFragment();
		showPLFragment.setVideoKey(videoKey);
		showPLFragment.setListener(listener);
		// Gives the child a reference to the dialog that hosts it.
		showPLFragment.setDialog(this);
		// The child fragment manager ties the inner fragment to this dialog's lifecycle.
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		// R.id.viewPager is the container inside dialog_setting that receives the child.
		t.add(R.id.viewPager, showPLFragment);
		t.commit();
		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestFeature must run before any content is set, which is why it is done here and not
		// in onCreateView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	public void setVideoKey(String videoKey) {
		this.videoKey = videoKey;
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}
}
