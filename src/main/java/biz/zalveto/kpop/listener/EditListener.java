/*
 * Callback that receives an object to edit together with its integer position.
 */
package biz.zalveto.kpop.listener;

public interface EditListener {
	public void onEdit(Object object, int position);
}
