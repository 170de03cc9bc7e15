/*
 * Replacement for afinal's AjaxCallBack: what FinalHttp.post calls on the main looper when the
 * upload ends. Both methods do nothing here; callers override them and call super.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
