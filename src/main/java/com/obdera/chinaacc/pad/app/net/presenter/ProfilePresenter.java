/*
 * Requests the province and city list. The task always targets the Get_AreaInfo URL,
 * AreaInfoParser caches the response and groups cities under provinces, and a ConfigLoader is
 * created for the inherited urlType.
 */
package com.obdera.chinaacc.pad.app.net.presenter;

import com.obdera.chinaacc.pad.app.model.Province;
import com.obdera.chinaacc.pad.app.parser.AreaInfoParser;
import com.obdera.chinaacc.pad.app.config.ConfigLoader;
import com.obdera.chinaacc.pad.app.net.url.AppUrlFactory;
import com.obdera.chinaacc.pad.app.net.url.UrlKey;
import com.obdera.framework.net.request.BaseRequest;
import com.obdera.framework.net.url.BaseUrlKey;
import com.obdera.framework.net.request.RequestCallback;
import com.obdera.framework.net.request.data.DataHandler;
import com.obdera.framework.net.request.http.BaseParser;
import com.obdera.framework.net.request.http.HttpTask;
import com.obdera.framework.net.request.http.UrlTask;
import com.obdera.framework.net.request.loader.BaseLoader;

public class ProfilePresenter extends BaseRequest<Province> {

	public ProfilePresenter(BaseUrlKey engine, RequestCallback<Province> cb) {
		super(engine, cb);
	}

	@Override
	public HttpTask createTask() {
		// The URL key is fixed, so the urlType passed in does not change the endpoint; it only
		// reaches the loader.
		return new UrlTask(AppUrlFactory.getInstance().buildUrl(UrlKey.Get_AreaInfo));
	}

	@Override
	public DataHandler<Province> createDataHandler() {
		// No data handler is supplied for this request.
		return null;
	}

	@Override
	public BaseLoader createLoader() {
		return new ConfigLoader(urlType);
	}

	@Override
	public BaseParser<Province> createParser() {
		return new AreaInfoParser();
	}

}
