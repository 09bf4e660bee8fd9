package biz.zalveto.kpop.asyntask;

/**
 * Receives an AsynTask result as a plain Object, which the caller casts to the type that the
 * chosen parser returns.
 */
public interface AsynTaskListener {

	public void onRead(Object object);

}
