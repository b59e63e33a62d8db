/*
 * Loads an order by the "selectCourse" extra, shows its amounts and takes it through payment and
 * course opening. After an order loads, fillOrderInfo sets payType from the amount: zero selects
 * "1" (OrderPayer), anything else selects "2" (AlipaySigner); submitPayment then dispatches on
 * that value. A result returned from another activity is checked by PayResultVerifier. Every
 * success callback leads to showOpeningCourse, which posts a delayed message to OrderHandler;
 * requestSubjects and onSubjectsLoaded then mark the purchase and show the final dialog. Only one
 * progress dialog exists at a time, because showProgress cancels the previous one.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.baseui.widget.DialogFactory;
import com.obdera.framework.util.ToastHelper;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.shopping.bean.OrderInfo;
import com.obdera.chinaacc.pad.shopping.params.OrderParams;
import com.obdera.chinaacc.pad.shopping.params.PayParams;
import com.obdera.chinaacc.pad.shopping.params.SignParams;
import com.obdera.chinaacc.pad.shopping.params.SubjectParams;
import com.obdera.chinaacc.pad.shopping.request.OrderRequest;
import com.obdera.chinaacc.pad.shopping.request.SubjectRequest;
import com.obdera.pay.AlipaySigner;
import com.obdera.pay.OrderPayer;
import com.obdera.pay.PayResultVerifier;

import java.util.List;
import java.util.Map;

public class OrderActivity extends BaseShopActivity implements OrderPayer.PayCallback,
        AlipaySigner.SignCallback, PayResultVerifier.VerifyCallback, SubjectRequest.SubjectCallback,
        OrderRequest.OrderCallback {

    private ImageView backButton, homeButton;
    // 开启课程中,用于显示
    private ProgressDialog progressDialog;
    /**
     * Each of these dialogs is built on first use and kept, so later calls show the same instance.
     */
    private AlertDialog retryDialog, courseDialog;
    private ProgressDialog loadingDialog = null;
    OrderActivity activity;

    private LinearLayout agioLayout;
    private TextView totalMoneyView;
    private TextView agioView, cardsView;
    private TextView discountMoneyView;
    private TextView reserveMoneyView;
    private TextView orderMoneyView;
    private TextView learnMoneyView;// 已购课程已学

    private AlertDialog courseErrorDialog;

    /**
     * 提交订单
     */
    private Button submitButton;
    private Button unionButton;

    /**
     * Taken from the "selectCourse" extra in loadOrder and used as the order code for
     * OrderRequest.
     */
    private String orderCode;

    /**
     * OrderHandler is created with this activity in findViews; scheduleCheck posts to it, so it
     * must exist before any payment callback arrives.
     */
    private Handler handler;
    /**
     * 支付方式
     */
    private String payType = null;

    /**
     * 订单总金额
     */
    private String orderTitle;
    private String orderName;
    /**
     * Amount as text from the server: fillOrderInfo parses it to choose payType, and the Alipay
     * path sends it unchanged to AlipaySigner.sign.
     */
    String orderMoney;
    private String discountMoney;
    private String agioFlag;// 优惠价标志 1有打折 其它没打折
    private String agioValue;// 优惠信息
    private String reserveMoney;// 帐户余额
    private String learnMoney;// 已购课程已学

    /**
     * 验证支付结果
     */
    protected PayResultVerifier payVerifier;

    @Override
    protected void initLayout() {
        setContentView(R.layout.shopping_order_layout);
    }

    @Override
    protected void init() {
        initActivity();
        // The uid is read once here, so the verifier keeps the user who was logged in when the
        // activity started.
        payVerifier = new PayResultVerifier(new PayParams(), UserSession.getUid(), this);

    }

    @Override
    protected void findViews() {
        initViews();
        initHandler();
    }

    @Override
    protected void setListeners() {
        bindClickListeners();
        // The order request starts from this hook, after findViews, so the views that
        // fillOrderInfo writes to already exist when the reply arrives.
        loadOrder();
    }

    @Override
    protected void process() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // requestCode and resultCode are ignored; only the "pay_result" extra decides the outcome.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String result = bundle.getString("pay_result");
            if (result != null) {
                // The text is compared without regard to case; a value other than success, fail or
                // cancel does nothing, and the current screen stays as it is.
                if (result.equalsIgnoreCase("success")) {
                    showProgress("正在验证...");
                    // Verification uses the stored UserSession.getPayInfo(), not data from the
                    // returned intent. The result arrives in onVerifySuccess or onVerifyFailure.
                    payVerifier.verify(UserSession.getPayInfo());
                } else if (result.equalsIgnoreCase("fail")) {
                    onPayFailure();
                } else if (result.equalsIgnoreCase("cancel")) {
                    // Cancelling is handled the same way as a failure: the progress dialog is
                    // dismissed and a "支付失败" toast is shown.
                    onPayFailure();
                }
            }

        }

    }

    /**
     * 支付成功,正在开课中
     */
    @Override
    public void onPaySuccess() {
        // The success callbacks from OrderPayer, AlipaySigner and PayResultVerifier all end in
        // showOpeningCourse, and each failure callback ends in showPayFailed.
        showOpeningCourse();

    }

    @Override
    public void onPayFailure() {
        showPayFailed();

    }

    @Override
    public void onPayStart() {

    }

    @Override
    public void onSignPaySuccess() {
        showOpeningCourse();

    }

    @Override
    public void onSignStart() {

    }

    @Override
    public void onSignPayFailure() {
        showPayFailed();

    }

    @Override
    public void onVerifySuccess() {
        showOpeningCourse();

    }

    @Override
    public void onVerifyFailure() {
        showPayFailed();

    }

    /**
     * 表示获取订单成功
     */
    @Override
    public void onOrderLoaded(Object result) {
        // The progress dialog is dismissed before the type check, so a null result or one of a
        // different type just closes it and leaves the fields unchanged.
        dismissProgress();
        if (result != null) {
            if (result instanceof OrderInfo) {
                OrderInfo oi = (OrderInfo) result;
                orderTitle = oi.getOrderTitle();
                orderName = oi.getOrderName();
                reserveMoney = oi.getReserveMoney();
                discountMoney = oi.getDiscountMoney();
                orderMoney = oi.getOrderMoney();
                agioFlag = oi.getAgioFlag();
                agioValue = oi.getAgioValue();
                learnMoney = oi.getLearnMoney();
                fillOrderInfo();

            }
        }

    }

    /**
     * 表示获取订单失败
     */
    @Override
    public void onOrderFailed(Object result) {
        dismissProgress();
        showRetryDialog("数据加载失败!");

    }

    @Override
    public void onSubjectsLoaded(Object result) {
        if (result != null) {
            // The result is expected to be a Map whose "subjects" entry is a List; contains()
            // compares the entries with UserSession.getSubjectId() using equals.
            Map map = ((Map) result);
            List subjects = (List) map.get("subjects");
            if (subjects != null && subjects.size() > 0) {
                if (subjects.contains(UserSession.getSubjectId())) {
                    UserSession.setPurchased(true);
                }
                // Observers of MajorActivity.observerUri are notified for any non-empty list, even
                // when the current subject is not in it.
                getContentResolver().notifyChange(MajorActivity.observerUri, null);
                dismissProgress();
                showCourseDialog("开课成功");
            } else {
                // A missing or empty "subjects" list counts as a failure and shows the same error
                // dialog as onSubjectsFailed.
                dismissProgress();
                showCourseErrorDialog(R.string.course_subject_fault);
            }

        }
    }

    /**
     * 表示获取專業課程失敗
     */
    @Override
    public void onSubjectsFailed(Object result) {
        dismissProgress();
        showCourseErrorDialog(R.string.course_subject_fault);
    }

    private void loadOrder() {
        Intent intent = getIntent();
        orderCode = intent.getStringExtra("selectCourse");// 接受前面传来的值

        if (!"".equals(orderCode) && orderCode != null) {
            requestOrder(orderCode);
        } else {
            // The toast uses the activity field, which initActivity sets in init, so init must
            // have run before this point.
            ToastHelper.showToast(activity, R.string.order_code_error);
        }
    }

    /**
     * http请求获取订单
     */
    private void requestOrder(String orderCode) {

        // Offline, only a toast is shown and no progress dialog appears, so nothing is left
        // waiting.
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (orderCode == null || orderCode.length() <= 0) {
                return;
            }
            // The progress dialog stays up until onOrderLoaded or onOrderFailed calls
            // dismissProgress.
            showProgress("正在获取订单，请稍后...");
            OrderRequest orderRequest = new OrderRequest(new OrderParams(
                    UserSession.getUid(), orderCode));
            orderRequest.setCallback(this);
            orderRequest.execute();
        } else {
            ToastHelper.showToast(this, "网络错误,请链接网络");

        }

    }

    private void initHandler() {
        // 开课中的等待
        handler = new OrderHandler(this);
    }

    private void fillOrderInfo() {

        // Each text field is filled only when the server sent a non-empty value; otherwise the
        // view keeps whatever text the layout gave it.
        if (!"".equals(orderTitle) && orderTitle != null) {
            totalMoneyView.setText(orderTitle);

        }

        // Only the exact string "1" shows the discount row; null or any other value hides it with
        // GONE.
        if ("1".equals(agioFlag)) {
            agioLayout.setVisibility(View.VISIBLE);
            // The order name is followed by a full-width comma so it reads as one sentence with
            // the discount text.
            cardsView.setText(orderName+ "，");
            agioView.setText(agioValue);
            discountMoneyView.setText(discountMoney);
        } else {
            agioLayout.setVisibility(View.GONE);
        }

        if (!"".equals(reserveMoney) && reserveMoney != null) {
            reserveMoneyView.setText(reserveMoney);
        }

        if (!"".equals(learnMoney) && learnMoney != null) {
            learnMoneyView.setText(learnMoney);
        }

        if (!"".equals(orderMoney) && orderMoney != null) {

            // Example: "0" or "0.00" parse to 0 and select the free path with payType "1", while
            // "12.50" selects payType "2"; a value that is not a number throws
            // NumberFormatException here.
            if (Double.parseDouble(orderMoney) == 0) {
                submitButton.setText(R.string.order_submitButton_text1);
                // payType "1" is the code that submitPayment later sends to OrderPayer, and
                // payType "2" sends it to AlipaySigner.
                payType = "1";
                hideUnionButton();
            } else {
                submitButton.setText(R.string.order_submitButton_text2);
                payType = "2";
                showUnionButton();
            }

            orderMoneyView.setText(orderMoney);
        }

    }

    /**
     * 隐藏btn_union按钮
     */
    private void hideUnionButton() {
        unionButton.setVisibility(View.GONE);


    }

    /**
     * 根据域名决定是否显示btn_union按钮
     */
    private void showUnionButton() {
        Map<String, String> userMap = AppConfig.getInstance()
                .getStartupParams();
        // A missing "domain" key gives null, which fails the equals test below and hides the
        // button.
        String domain = userMap.get("domain");

        // The button is shown only when the startup "domain" parameter matches this literal
        // exactly.
        if ("@school.example".equals(domain)) {
            unionButton.setVisibility(View.VISIBLE);
        } else {
            unionButton.setVisibility(View.GONE);

        }

    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(new SubmitClickListener(this));

        unionButton.setOnClickListener(new UnionClickListener(this));
    }

    final void submitPayment() {
        // Three checks run in this order: login, network, then a loaded payType; the first one
        // that fails shows its message and stops.
        if (UserSession.isLogin()) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                // payType stays null until fillOrderInfo has parsed a non-empty amount, so a tap
                // before the order loads gets the retry dialog.
                if ("".equals(payType) || payType == null) {
                    showRetryDialog("数据加载错误");
                    return;
                }
                // payType can hold only one value, so at most one of the two branches runs.
                if ("1".equals(payType)) {
                    Logger.log("OrderActivity", "直接支付,正在开课...");
                    showProgress("正在提交，请稍后。");
                    OrderPayer orderPayer = new OrderPayer(
                            getApplicationContext(), new PayParams());
                    orderPayer.setCallback(this);
                    orderPayer.pay(UserSession.getUid());

                }
                if ("2".equals(payType)) {
                    Logger.log("OrderActivity", "支付宝支付,正在获取签名...");
                    AlipaySigner alipaySigner = new AlipaySigner(this,
                            new SignParams());
                    alipaySigner.setCallback(this);
                    // Unlike the free path, no progress dialog is shown before signing starts.
                    alipaySigner.sign(UserSession.getUid(), orderMoney);
                }
            } else {
                ToastHelper.showToast(context, "请链接网络");

            }
        } else {
            ToastHelper.showToast(context, "请用户先登录");
        }

    }

    private void initViews() {
        totalMoneyView = (TextView) findViewById(R.id.totalMoney);
        cardsView = (TextView) findViewById(R.id.cards);
        agioView = (TextView) findViewById(R.id.agio);
        discountMoneyView = (TextView) findViewById(R.id.discountMoney);
        reserveMoneyView = (TextView) findViewById(R.id.reserveMoney);
        learnMoneyView = (TextView) findViewById(R.id.LearnMoney);
        orderMoneyView = (TextView) findViewById(R.id.orderMoney);
        agioLayout = (LinearLayout) findViewById(R.id.agioLayout);
        submitButton = (Button) findViewById(R.id.submitButton);
        unionButton = (Button) findViewById(R.id.btn_union);
        homeButton = (ImageView) findViewById(R.id.order_home);
        homeButton.setOnClickListener(homeListener);
        backButton = (ImageView) findViewById(R.id.order_back);
        backButton.setOnClickListener(new OrderBackClickListener(this));
    }

    private void initActivity() {
        activity = this;
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            // Setting the field to null after cancel lets showProgress and later dismiss calls
            // tell that no dialog is open.
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void showProgress(String msg) {
        // Any dialog already showing is cancelled first, so only one progress dialog is on screen
        // at a time.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = DialogFactory.createProgressDialog(activity, msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 提示边框
     */
    private void showRetryDialog(String msg) {

        // The title is set only when the dialog is first built, so a later call with a different
        // message still shows the first title.
        if (retryDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(msg);
            builder.setCancelable(false);
            builder.setPositiveButton("重试", retryListener);
            builder.setNegativeButton("取消", cancelListener);
            retryDialog = builder.create();
        }
        retryDialog.show();

    }

    private void showCourseDialog(String msg) {

        // This dialog is built once in the same way, and its two buttons lead to all courses or to
        // the user's own courses through the listener objects.
        if (courseDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(msg);
            builder.setCancelable(false);
            builder.setPositiveButton("全部课程", allCoursesListener);
            builder.setNegativeButton("我的课程", myCoursesListener);
            courseDialog = builder.create();
        }
        courseDialog.show();

    }

    private DialogInterface.OnClickListener retryListener = new OrderRetryListener(this);


    private DialogInterface.OnClickListener cancelListener = new OrderCancelListener(this);


    final void requestSubjects() {
        // SubjectRequest reports back through onSubjectsLoaded or onSubjectsFailed, and both of
        // them dismiss the progress dialog.
        SubjectRequest subjectRequest = new SubjectRequest(
                new SubjectParams());
        subjectRequest.setCallback(this);
        subjectRequest.execute();
    }

    private DialogInterface.OnClickListener allCoursesListener = new AllCoursesListener(this);

    private DialogInterface.OnClickListener myCoursesListener = new MyCoursesListener(this);

    /**
     * 开课中
     */
    private void showOpeningCourse() {
        // The payment progress dialog is swapped for the course-opening message, and that message
        // stays until the subject callbacks dismiss it.
        dismissProgress();
        showProgress("请耐心等待几秒，正在为您开课");
        scheduleCheck();
    }

    /**
     * 支付失败
     */
    private void showPayFailed() {
        dismissProgress();
        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_LONG).show();
    }

    /**
     * 2秒后查看是否开课成功
     */
    private void scheduleCheck() {
        Message message = new Message();
        message.what = 10;
        // The message has what = 10 and is delivered to OrderHandler after 2000 ms.
        handler.sendMessageDelayed(message, 1000 * 2);
    }

    private View.OnClickListener homeListener = new OrderHomeClickListener(this);

    private void showCourseErrorDialog(int resId) {

        // Built once and kept, like the other dialogs; its only button is the negative "我的课程"
        // button.
        if (courseErrorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(resId);
            builder.setCancelable(false);
            builder.setNegativeButton("我的课程", courseErrorListener);
            courseErrorDialog = builder.create();
        }
        courseErrorDialog.show();

    }

    private DialogInterface.OnClickListener courseErrorListener = new CourseErrorListener(this);

}
