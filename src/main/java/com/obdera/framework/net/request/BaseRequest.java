package com.obdera.framework.net.request;

import android.os.Handler;
import android.os.Looper;

import com.obdera.framework.data.callback.DataCallback;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.entity.RequestInfo;
import com.obdera.framework.net.request.data.DataHandler;
import com.obdera.framework.net.request.http.BaseParser;
import com.obdera.framework.net.request.http.HttpTask;
import com.obdera.framework.net.request.loader.BaseLoader;
import com.obdera.framework.net.url.BaseUrlKey;

import java.util.Map;

/**
 * One request of the app, made of its parts: the task that fetches the answer and the parser
 * that reads it, with a loader and a data handler where the request has them. It runs off the
 * main thread and answers its callback on the main thread. Mode 2 reads the answer through the
 * loader (e.g. a cache); any other, from the server.
 */
public abstract class BaseRequest<T> {

	protected BaseUrlKey urlType;
	private final RequestCallback<T> callback;
	/**
	 * Starts at 0, so a request reads from the server unless setMode says otherwise.
	 */
	private int mode;

	public BaseRequest(BaseUrlKey urlType, RequestCallback<T> callback) {
		this.urlType = urlType;
		this.callback = callback;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** The params sent with the request. */
	public Map<String, String> getParams() {
		return urlType.getParams();
	}

	public abstract HttpTask createTask();

	public abstract DataHandler<T> createDataHandler();

	public abstract BaseLoader createLoader();

	public abstract BaseParser<T> createParser();

	public void execute() {
		// Bound to the main looper, so execute may be called from any thread and the callback
		// still runs on the main thread.
		final Handler main = new Handler(Looper.getMainLooper());
		// A new thread for each execute; nothing pools or cancels it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Response<T> response = load();
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(response);
					}
				});
			}
		}, "request").start();
	}

	private Response<T> load() {
		try {
			// Only mode 2 uses the loader; every other mode, including unknown ones, goes to the
			// server.
			String source = mode == 2 ? loadCached() : createTask().load();
			// A parser that returns null gives a response with null data and no error.
			return new Response<T>(createParser().parser(new RequestInfo<T>(urlType), source), null);
		} catch (Exception e) {
			Logger.error("request", urlType + ": " + e);
			return new Response<T>(null, e);
		}
	}

	private String loadCached() throws Exception {
		// A one-element array lets the anonymous callback hand the text back.
		final String[] found = new String[1];
		BaseLoader loader = createLoader();
		loader.setCallback(new DataCallback() {
			@Override
			public void onSuccess(String data) {
				found[0] = data;
			}

			@Override
			public void onFailure(String message) {
			}
		});
		// The loader must answer before load returns, on this thread; an answer that comes later
		// is never seen.
		loader.load();
		// onFailure and a null from onSuccess both end here.
		if (found[0] == null) {
			throw new Exception("nothing cached");
		}
		return found[0];
	}
}
