// Stand-in for afinal's HTTP client: download() fetches a URL into a file on a background thread.
package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

	/**
	 * params: request parameters (callers send none). isResume: go on from the end of an existing
	 * target file. The callbacks come on the main thread.
	 */
	public HttpHandler download(String url, Object params, String target, boolean isResume,
			AjaxCallBack<File> callBack) {
		HttpHandler h = new HttpHandler(url, target, isResume, callBack);
		new Thread(h).start();
		return h;
	}
}
