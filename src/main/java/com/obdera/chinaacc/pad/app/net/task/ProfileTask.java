/*
 * Typed on Province. createRequest wraps the url key and this task in a ProfilePresenter,
 * createPager returns a Pager built with 0, and the constructor passes the key and callback
 * straight to BaseTask.
 */
package com.obdera.chinaacc.pad.app.net.task;

import com.obdera.chinaacc.pad.app.model.Province;
import com.obdera.chinaacc.pad.app.net.presenter.ProfilePresenter;
import com.obdera.framework.net.request.BaseRequest;
import com.obdera.framework.net.task.BaseTask;
import com.obdera.framework.net.task.Pager;
import com.obdera.framework.net.task.TaskCallback;
import com.obdera.framework.net.url.BaseUrlKey;

/**
 * 用户详细资料的Task
 */
public class ProfileTask extends BaseTask<Province> {
    @Override
    public BaseRequest<Province> createRequest() {
        return new ProfilePresenter(urlKey, this);
    }

    @Override
    public Pager<Province> createPager() {
        return new Pager<>(0);
    }

    public ProfileTask(BaseUrlKey key, TaskCallback<Province> pagerCallback) {
        super(key, pagerCallback);
    }
}
