package com.obdera.framework.net.task;

import com.obdera.framework.net.request.BaseRequest;
import com.obdera.framework.net.request.RequestCallback;
import com.obdera.framework.net.request.Response;
import com.obdera.framework.net.url.BaseUrlKey;

/**
 * Runs one request for the given key and hands what it brought to the callback.
 */
public abstract class BaseTask<T> implements RequestCallback<T> {

	protected BaseUrlKey urlKey;
	private final TaskCallback<T> callback;
	/**
	 * Server only, unless setModes is called.
	 */
	private int[] modes = { 0 };

	public BaseTask(BaseUrlKey urlKey, TaskCallback<T> callback) {
		this.urlKey = urlKey;
		this.callback = callback;
	}

	public abstract BaseRequest<T> createRequest();

	public abstract Pager<T> createPager();

	/** Where the request reads its answer: 0 the server, 2 the request's loader (a cache). */
	public void setModes(int[] modes) {
		// Only modes[0] is used; an empty array makes execute throw
		// ArrayIndexOutOfBoundsException.
		this.modes = modes;
	}

	public void execute() {
		BaseRequest<T> request = createRequest();
		request.setMode(modes[0]);
		request.execute();
	}

	@Override
	public void onResponse(Response<T> response) {
		// Success means only "no error", so a successful result may still carry null data.
		callback.onResult(new TaskResult<T>(response.getData(), response.getError() == null));
	}
}
