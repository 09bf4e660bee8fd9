/*
 * Callback that receives an object to delete, typed only as Object.
 */
package biz.zalveto.kpop.listener;

public interface DeleteListener {
	public void onDelete(Object object);
}
