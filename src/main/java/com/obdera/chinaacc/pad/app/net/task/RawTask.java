/*
 * An untyped task: it uses raw BaseTask, BaseRequest, Pager and TaskCallback types, so no result
 * type is checked at compile time, and its requests go through a RawPresenter built from the url
 * key and this task.
 */
package com.obdera.chinaacc.pad.app.net.task;

import com.obdera.chinaacc.pad.app.net.presenter.RawPresenter;
import com.obdera.framework.net.request.BaseRequest;
import com.obdera.framework.net.task.BaseTask;
import com.obdera.framework.net.task.Pager;
import com.obdera.framework.net.task.TaskCallback;
import com.obdera.framework.net.url.BaseUrlKey;

public class RawTask extends BaseTask {
    @Override
    public BaseRequest createRequest() {
        return new RawPresenter(urlKey, this);
    }

    @Override
    public Pager createPager() {
        return new Pager<>(0);
    }

    public RawTask(BaseUrlKey key, TaskCallback pagerCallback) {
        super(key, pagerCallback);
    }
}
