package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack (the afinal library is served by no registry here):
 * FinalHttp calls these on the main thread; each does nothing unless overridden.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
