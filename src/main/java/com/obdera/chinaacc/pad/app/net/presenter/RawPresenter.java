/*
 * Sends a request to the URL for the inherited urlType and hands the response to DomainParser,
 * which stores it in the startup preferences and yields no list.
 */
package com.obdera.chinaacc.pad.app.net.presenter;

import com.obdera.chinaacc.pad.app.model.UserInfo;
import com.obdera.chinaacc.pad.app.parser.DomainParser;
import com.obdera.chinaacc.pad.app.net.url.AppUrlFactory;
import com.obdera.framework.net.request.BaseRequest;
import com.obdera.framework.net.url.BaseUrlKey;
import com.obdera.framework.net.request.RequestCallback;
import com.obdera.framework.net.request.data.DataHandler;
import com.obdera.framework.net.request.http.BaseParser;
import com.obdera.framework.net.request.http.HttpTask;
import com.obdera.framework.net.request.http.UrlTask;
import com.obdera.framework.net.request.loader.BaseLoader;

/**
 * Uses raw types, so the callback and the parser are not bound to one result type, even though
 * createParser is declared for UserInfo.
 */
public class RawPresenter extends BaseRequest {

	public RawPresenter(BaseUrlKey engine, RequestCallback cb) {
		super(engine, cb);
	}

	@Override
	public HttpTask createTask() {
		return new UrlTask(AppUrlFactory.getInstance().buildUrl(urlType));
	}

	@Override
	public DataHandler createDataHandler() {
		return null;
	}

	@Override
	public BaseLoader createLoader() {
		return null;
	}

	@Override
	public BaseParser<UserInfo> createParser() {
		return new DomainParser();
	}

}
