/*
 * Callback with no arguments, called to signal that a refresh is wanted.
 */
package biz.zalveto.kpop.listener;

public interface RefrestListner {
	public void onRefresh();
}
