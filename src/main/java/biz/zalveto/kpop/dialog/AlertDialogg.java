/*
 * Builds and shows a confirmation dialog whose message and two button labels come from string
 * resource ids given at construction. Only the positive button reports back, by calling the
 * listener with null. The negative button just closes the dialog.
 */
package biz.zalveto.kpop.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import biz.zalveto.kpop.R;

@SuppressLint("InflateParams")
public class AlertDialogg {
	private Context context;
	private int positive,negative,description;
	

	/**
	 * All three ints are string resource ids, and they are resolved only when show runs.
	 */
	public AlertDialogg(Context context,int positive, int negative, int description) {
		super();
		this.context = context;
		this.positive = positive;
		this.negative = negative;
		this.description = description;
	}

	public void show(final DialogListener listener){
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = inflater.inflate(R.layout.dialog_alert,null);
		final TextView tv=(TextView)view.findViewById(R.id.tvDescDialog);
		tv.setText(context.getResources().getString(description));
		builder.setView(view)
		// Add action buttons
		.setPositiveButton(context.getResources().getString(positive), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Passes null, so the caller learns only that the user confirmed, not any value.
				listener.onReturn(null);
			}
		}).setNegativeButton(context.getResources().getString(negative), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
			}
		});
		// Create the AlertDialog object and show it
		AlertDialog dialog= builder.create();
		dialog.show();
		// The buttons are read after show, because the dialog sets them up only when it is shown.
		Button btnNo=dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		btnNo.setTextColor(Color.rgb(255, 125, 0));
		Button btnYes=dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		btnYes.setTextColor(Color.rgb(255, 125, 0));
	}
}
