/*
 * Builds a network request whose response UserDataStore parses into UserInfo; that parser also
 * caches the profile and updates the session.
 */
package com.obdera.chinaacc.pad.app.net.presenter;

import com.obdera.chinaacc.pad.app.model.UserInfo;
import com.obdera.chinaacc.pad.app.data.store.UserDataStore;
import com.obdera.chinaacc.pad.app.net.url.AppUrlFactory;
import com.obdera.framework.net.request.BaseRequest;
import com.obdera.framework.net.url.BaseUrlKey;
import com.obdera.framework.net.request.RequestCallback;
import com.obdera.framework.net.request.data.DataHandler;
import com.obdera.framework.net.request.http.BaseParser;
import com.obdera.framework.net.request.http.HttpTask;
import com.obdera.framework.net.request.http.UrlTask;
import com.obdera.framework.net.request.loader.BaseLoader;

public class ListPresenter extends BaseRequest<UserInfo> {

	public ListPresenter(BaseUrlKey engine, RequestCallback<UserInfo> cb) {
		super(engine, cb);
	}

	@Override
	public HttpTask createTask() {
		// The URL is built from the inherited urlType rather than from a fixed key.
		return new UrlTask(AppUrlFactory.getInstance().buildUrl(urlType));
	}

	@Override
	public DataHandler<UserInfo> createDataHandler() {
		return null;
	}

	@Override
	public BaseLoader createLoader() {
		// Because both the data handler and the loader are null, this request supplies only its
		// task and its parser.
		return null;
	}

	@Override
	public BaseParser<UserInfo> createParser() {
		return new UserDataStore();
	}

}
