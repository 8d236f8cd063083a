// Stand-in for afinal's HTTP callback: what a request reports, on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** count: the whole length (-1 if the server does not say); current: what has come so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status, or 0 when the connection itself failed. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
