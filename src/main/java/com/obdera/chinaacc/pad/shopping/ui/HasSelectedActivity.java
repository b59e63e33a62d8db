/*
 * Shows the user's selected courses and keeps a count and price total for them. onCreate runs its
 * steps in a fixed order: it reads the "selectCourse" extra, finds the views, creates the shared
 * cartItems list with its adapter, then shows a blocking progress dialog and queues a Volley GET
 * for the cart. The listener objects created with this activity handle the server reply and each
 * click. updateTotals, removeUnchecked, deleteSelected and countUnchecked all read or change
 * cartItems, so every one of them needs onCreate to have finished first.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.log.Logger;
import com.obdera.baseui.widget.DialogFactory;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.shopping.adapter.CartAdapter;
import com.obdera.chinaacc.pad.shopping.api.CartApi;
import com.obdera.chinaacc.pad.shopping.entity.CartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选里面有什么
 *
 */
public class HasSelectedActivity extends BaseShopActivity {

    /**
     * 购物列表
     */
    ListView classList;

    /**
     * 结算按钮
     */
    private Button selectedCourse;
    /**
     * Both views are rewritten by updateTotals each time the list changes, so they hold no state
     * of their own.
     */
    private TextView quantityView, totalView;
    private ProgressDialog progressDialog;

    /**
     * 删除和编辑
     */
    TextView deletedNum,editButton;
    Button backButton;
    /**
     * Shared list created in initAdapter and handed to CartAdapter, so changes made here appear in
     * the adapter after notifyDataSetChanged.
     */
    List<CartItem> cartItems;
    private TextView continueButton;

    CartAdapter cartAdapter;
    /**
     * Starts as "" but readIntent overwrites it, and it becomes null if the intent has no
     * "selectCourse" extra; loadCart passes it on to CartApi.getCartUrl.
     */
    private String selectedCourse2 = "";

    /**
     * 加载成功
     */
    Response.Listener responseListener = new CartLoadListener(this);

    /**
     * 加载失败
     */
    Response.ErrorListener errorListener = new CartLoadErrorListener(this);
    /***
     * 点击结算
     */
    private View.OnClickListener payListener = new CartPayClickListener(this);

    /**
     * 点击返回
     */
    private View.OnClickListener backListener = new CartBackClickListener(this);

    /**
     * 点击继续选课
     */
    private View.OnClickListener continueListener = new CartContinueClickListener(this);

    /**
     * 点击编辑
     */
    private View.OnClickListener editListener = new CartEditClickListener(this);

    /**
     * 点击删除
     */
    private View.OnClickListener deleteListener = new CartDeleteClickListener(this);
    /**
     * 点击列表项
     */
    private AdapterView.OnItemClickListener itemClickListener = new CartItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntent must run before initAdapter, because initAdapter starts loadCart, which reads
        // selectedCourse2; bindListeners must come after initViews, or it would call setters on
        // null view fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_has_selected);
        initData();
        readIntent();
        initViews();
        initAdapter();
        bindListeners();
    }

    private void readIntent() {
        selectedCourse2 = getIntent().getStringExtra("selectCourse");
    }

    private void initData() {

    }

    private void initViews() {
        selectedCourse = (Button) findViewById(R.id.pay);// 结算
        backButton=(Button)findViewById(R.id.backButton);
        classList = (ListView) findViewById(R.id.class_list);
        continueButton = (TextView) findViewById(R.id.go_on_choose);// 继续选课
        deletedNum = (TextView) findViewById(R.id.deleted_num);
        editButton = (TextView) findViewById(R.id.edit_class); // 编辑
        quantityView = (TextView) findViewById(R.id.quantity); // 已选课程数图标
        totalView = (TextView) findViewById(R.id.total); // 总price

        // The footer is INVISIBLE rather than GONE, so it still takes up space (sized by its
        // background drawable) but draws nothing, leaving a blank strip after the last row.
        View footer=new View(this);
        footer.setBackgroundResource(R.drawable.buy_bar_text);
        footer.setVisibility(View.INVISIBLE);
        classList.addFooterView(footer);
    }

    /**
     * 给所有控件初始化点击事件
     */
    private void bindListeners() {
        selectedCourse.setOnClickListener(payListener);
        backButton.setOnClickListener(backListener);
        continueButton.setOnClickListener(continueListener);
        editButton.setOnClickListener(editListener);
        classList.setOnItemClickListener(itemClickListener);
        deletedNum.setOnClickListener(deleteListener);
    }

    /**
     * 购物列表初始化
     */
    private void initAdapter() {
        cartItems = new ArrayList<CartItem>();
        cartAdapter = new CartAdapter(cartItems);
        // The dialog cannot be cancelled by the user, so it stays on screen until hideProgress is
        // called.
        showProgress();
        loadCart();
    }

    /**
     * 加载购物车信息
     */
    private void loadCart() {
        Logger.log("HasSelectedActivity", "同步已选课程");
        String url = CartApi.getCartUrl(UserSession.getUid(), selectedCourse2);
        // The response and error listeners are field instances, so every cart load shares the same
        // pair of callbacks.
        StringRequest request = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 处理购物车相关信息
     */
    final void updateTotals() {
        // Example: two items priced 100 and 250 give num 2 and total 350, shown as "2" and "350".
        int total = 0; // 总额
        int num = 0; // 数量
        for (CartItem ci : cartItems) {
            num++;
            total += ci.getPrice();
        }

        quantityView.setText(num + ""); // 设置课程数量
        totalView.setText(total + ""); // 设置课程总价

    }

    /**
     * 删除所有数据中checked为false的CartItem
     */
    final void removeUnchecked() {
        int size = cartItems.size();
        // Walking from the end means that removing index i never shifts items that have not been
        // visited yet; a forward loop would skip the item that slides into slot i.
        for (int i = size - 1; i >= 0; i--) {
            if (!cartItems.get(i).isChecked()) {
                cartItems.remove(i); // 删除不打勾的数据
            }
        }
        cartAdapter.notifyDataSetChanged();
        updateTotals();
        // Every unchecked item has just been removed, so countUnchecked returns 0 here and the
        // label reads the delete text followed by "(0)".
        deletedNum.setText(getString(R.string.shopping_delete_txt)+"("
                + countUnchecked() + ")");

    }

    /**
     * 删除数据中checked为false的CartItem
     */
    final void deleteSelected() {
        int size = cartItems.size();
        String cwids = "";
        for (int i = size - 1; i >= 0; i--) {
            if (!cartItems.get(i).isChecked()) { // 如果不打勾
                // Ids are added in reverse list order; for example, ids 11 (unchecked), 12
                // (checked) and 13 (unchecked) give "13,11,".
                cwids += cartItems.get(i).getCourseId() + ",";
            }
        }
        // If no item is unchecked, cwids stays empty, so neither the progress dialog nor a request
        // is made; otherwise the trailing comma is cut off, turning "13,11," into "13,11".
        if (cwids.length() > 0 && cwids.endsWith(",")) {
            cwids = cwids.substring(0, cwids.length() - 1); // 去掉末尾的","
            // 删除cwids表示的课程
            showProgress();
            requestDelete(cwids);
        }

    }

    private void requestDelete(String cwids) {
        Logger.log("HasSelectedActivity", "删除课程提交服务器");
        String url = CartApi.getDeleteUrl(UserSession.getUid(), cwids);
        // Volley's constructor without a method argument sends a GET, and a new pair of delete
        // listeners is created for each request.
        StringRequest request = new StringRequest(url, new CartDeleteListener(this), new CartDeleteErrorListener(
                this));
        BaseApplication.getInstance().getRequestQueue().add(request);

    }

    /**
     * 统计数据中checked为false的项
     */
    final int countUnchecked() {
        int num = 0;
        for (CartItem cartItem : cartItems) {
            if (!cartItem.isChecked()) {
                num++;
            }
        }
        return num;
    }

    private void showProgress() {
        // A new dialog is created on every call and replaces the field, so hideProgress only
        // dismisses the most recent one.
        progressDialog = DialogFactory.createProgressDialog(this,
                getString(R.string.shopping_wait_get_dialog_txt));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    final void hideProgress() {
        // The field is null until showProgress runs for the first time, so this check makes an
        // early call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void process() {

    }

    @Override
    protected void release() {

    }

}
