/*
 * Dialogs return their result, possibly null, through this callback.
 */
package biz.zalveto.kpop.dialog;

public interface DialogListener {
	void onReturn(Object result);
}
