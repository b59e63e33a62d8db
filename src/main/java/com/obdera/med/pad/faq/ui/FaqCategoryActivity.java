/*
 * Shows the question categories for the current course and passes the chosen one to the ask
 * screen. initData must run before requestCategories, because it sets the context, categoryId and
 * the progress dialog that the request uses. One request runs; its success callback replaces the
 * categories field and fills the ListView. A tap reads that same field by position, builds a new
 * Question for FaqAskActivity and finishes this screen.
 */
package com.obdera.med.pad.faq.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.faq.adapter.CategoryAdapter;
import com.obdera.med.pad.faq.entity.CategoryItem;
import com.obdera.med.pad.faq.entity.Question;
import com.obdera.med.pad.faq.request.CategoryRequest;
import com.obdera.med.pad.faq.util.FaqRequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答区的可提问目录
 */
public class FaqCategoryActivity extends BaseUiActivity
{
    // 课程Id
    private String categoryId;
    protected ProgressDialog progressDialog;
    // 得到的课程目录
    List<CategoryItem> categories = new ArrayList<CategoryItem>();
    private CategoryAdapter adapter;
    ListView listView;
    Context context;

    @Override
    protected void initWindow() {
        setContentView(R.layout.faq_category_layout);
    }

    @Override
    protected void initData() {
        context = this;
        // The course id from PageExtra is what buildCategoryUrl receives as the category id.
        categoryId = PageExtra.getCourseId();
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.faq_category_listview);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the categories field directly, which holds the list from the
                // last reply. The row's site course id and category id become the new question's
                // fields.
                CategoryItem courseId = categories.get(position);
                openAskActivity(courseId.getSiteCourseId(), courseId.getCategoryId());
            }
        });
    }

    @Override
    protected void initExtras() {
        requestCategories();
    }

    /** 向服务端请求当前课程的可提问列表 */
    private void requestCategories()
    {
        String url = new FaqRequestBuilder().buildCategoryUrl(categoryId);
        CategoryRequest request = new CategoryRequest(url, new Response.Listener<List<CategoryItem>>()
        {
            @Override
            public void onResponse(List<CategoryItem> response) {
                dismissProgress();
                // The field takes the reply even when it is null or empty; in that case the list
                // view is left as it was.
                categories = response;
                if (null != categories && !categories.isEmpty()) {
                    // 展示
                    showCategories(categories);
                }
            }
        }, new Response.ErrorListener()
        {
            // 错误处理
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only closes the dialog, so the list keeps whatever it already showed.
                dismissProgress();
            }
        });

        // With no network the request is never queued and no dialog is opened, so no dismiss is
        // needed on this path.
        if (!isNetworkConnected(context)) {
            ToastHelper.showToast(context, "更新数据失败,请检查网络");
        } else {
            showProgress("正在获取数据");
            BaseApplication.getInstance().addToRequestQueue(request, requestTag);
        }
    }

    /** 将加载的数据显示到ListView上 */
    private void showCategories(List<CategoryItem> categories)
    {
        // The first non-empty reply creates the adapter over the list passed in; later calls only
        // notify it and redraw.
        if (null == adapter) {
            // 设置适配器
            adapter = new CategoryAdapter(context, categories);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            listView.invalidate();
        }
    }

    /** 跳转到提问页 */
    final void openAskActivity(String question_type, String catName)
    {
        // question_type is stored as the site course id and catName as the category id, and the
        // ask page is given type 0.
        Intent intent = new Intent(this, FaqAskActivity.class);
        Question question = new Question();
        question.setCategoryId(catName);
        question.setSiteCourseId(question_type);
        intent.putExtra("question", question);
        intent.putExtra("type", 0);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so backing out of the ask page does not
        // return here.
        finish();
    }

    protected void showProgress(String msg) {
        progressDialog.setTitle(msg);
        progressDialog.show();
    }

    protected void dismissProgress() {
        // Checking isShowing lets both callbacks call this even when the dialog is not open.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void releaseResources() {
    }

}
