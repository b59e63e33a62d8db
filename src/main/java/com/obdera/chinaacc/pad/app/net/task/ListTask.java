/*
 * Ties the framework task to UserInfo results: createRequest builds a ListPresenter from the
 * task's url key and the task itself, createPager supplies a Pager constructed with 0, and the
 * constructor only forwards the key and callback to BaseTask.
 */
package com.obdera.chinaacc.pad.app.net.task;

import com.obdera.chinaacc.pad.app.model.UserInfo;
import com.obdera.chinaacc.pad.app.net.presenter.ListPresenter;
import com.obdera.framework.net.request.BaseRequest;
import com.obdera.framework.net.task.BaseTask;
import com.obdera.framework.net.task.Pager;
import com.obdera.framework.net.task.TaskCallback;
import com.obdera.framework.net.url.BaseUrlKey;

public class ListTask extends BaseTask<UserInfo> {
    @Override
    public BaseRequest<UserInfo> createRequest() {
        return new ListPresenter(urlKey, this);
    }

    @Override
    public Pager<UserInfo> createPager() {
        return new Pager<>(0);
    }

    public ListTask(BaseUrlKey key, TaskCallback<UserInfo> pagerCallback) {
        super(key, pagerCallback);
    }
}
