/*
 * Runs a payment. The caller builds the object with an Activity and a PaymentLauncher, sets a
 * PayListener, then calls startPay or payWithTranNum. Those calls give the launcher a Handler tied
 * to the constructing thread's looper, or else the main looper. The launcher answers with Message
 * codes read by ResultHandler: 11 and 10 end the wait behind startPay's progress dialog, and 21
 * and 20 carry the payment call result. A successful 11 goes to handlePayResult, which parses
 * JSON, calls PayPluginHelper.startPay and may offer to install the payment plugin. Outcomes reach
 * the caller only through the optional listener.
 */
package com.obdera.unionpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obdera.unionpay.util.PluginInstaller;
import com.payplugin.PayPluginHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联支付入口对象
 * 使用步骤： <br>
 * 1.实例化UnionPayer对象 <br>
 * 2.调用startPay方法或payWithTranNum <br>
 * 3.设置监听器，接收支付结果 <br>
 * 通过PaymentLauncher实现真正调用银联支付接口
 */
public class UnionPayer {

    /* handler定义 */
    private class ResultHandler extends Handler {
        private UnionPayer owner;

        public ResultHandler(UnionPayer activity, Looper looper) {
            super(looper);
            owner = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other what value is ignored. For 11 and 21, obj must be a String or the cast
            // throws ClassCastException.
            switch (msg.what) {
                case 11://获取流水号成功
                    dismissProgressDialog();
                    String tranNum = (String) msg.obj;
                    if (tranNum == null) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                        break;
                    }
                    handlePayResult(tranNum);
                    break;
                case 10://获取流水号失败
                    dismissProgressDialog();
                    if (listener != null) {
                        listener.onFailure();
                    }
                    break;
                case 21://调用支付成功
                    String checkResult = (String) msg.obj;
                    try {
                        JSONObject json = new JSONObject(checkResult);
                        // For example, obj {"code":"1"} gives onSuccess and {"code":"0"} gives
                        // onFailure. Text without a code key makes getString throw, which is also
                        // reported as onFailure.
                        if ("1".equals(json.getString("code"))) {
                            if (listener != null) {
                                listener.onSuccess();
                            }

                        } else {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    } catch (JSONException e) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                    break;

                case 20://调用支付失败
                    if (listener != null) {
                        listener.onFailure();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 支付监听器
     */
    public interface PayListener {
        public void onSuccess();

        public void onFailure();

        public void onCancel();
    }
    /**
     * Null only when neither the current thread nor the process has a looper; it is passed to the
     * launcher as it is.
     */
    private ResultHandler handler;

    /**
     * 调用银联支付的实体类
     */
    public interface PaymentLauncher {
        /**
         * 调用银联支付接口
         *
         * @param context 需要调用支付的窗体对象
         * @param hanlder 支付结果处理handler，回调结果会传递给此hanlder
         */
        void startPayment(Context context, Handler hanlder, String transtype, String tranNum);

        /**
         * 调用银联支付接口
         *
         * @param context 需要调用支付的窗体对象
         * @param hanlder 支付结果处理handler，回调结果会传递给此hanlder
         */
        void startPaymentWithMode(Context context, Handler hanlder, String transtype, String tranData, String requrl);
    }
    private Activity activity;
    private PaymentLauncher launcher;
    /**
     * Filled in handlePayResult after a result with code 1 and sent as the last argument of later
     * payWithTranNum calls; null before that.
     */
    private String tranNum;
    /**
     * Optional. Every callback site checks it for null, so results that arrive before
     * setPayListener is called are dropped without notice.
     */
    private PayListener listener;
    /**
     * 显示进度提示框
     */
    private ProgressDialog progressDialog;

    /**
     * 构成函数
     *
     * @param activity Activity类，必须提供传来固定的activity对象
     * @param launcher 第三方提供的实现类
     */
    public UnionPayer(Activity activity, PaymentLauncher launcher) {
        this.activity = activity;
        this.launcher = launcher;
        // The fields are assigned before the check, but the exception, which has an empty message,
        // stops construction, so no instance with a null activity or launcher is ever returned.
        if (this.activity == null || this.launcher == null) {
            throw new RuntimeException("");
        }
        // myLooper is null on a thread without a message loop; results are then delivered on the
        // main thread instead.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            handler = new ResultHandler(this, looper);
        } else {
            looper = Looper.getMainLooper();
            if (looper != null) {
                handler = new ResultHandler(this, looper);
            } else {
                handler = null;
            }
        }
    }

    /**
     * 显示进度框并发起支付
     */
    public void startPay(String goodsId, String productDesc, String transTimeout) {
        // Missing arguments only log and return, so no listener method is called.
        if (goodsId == null || productDesc == null || transTimeout == null) {
            Log.e("UnionPayer", "");
            return;
        }
        if (launcher != null) {
            showProgressDialog("");
            // The three arguments are passed on in order as transtype, tranData and requrl.
            launcher.startPaymentWithMode(activity, handler, goodsId, productDesc, transTimeout);
        }
    }

    public void payWithTranNum(String tranNum) {
        if (tranNum == null) {
            Log.e("UnionPayer", "");
            return;
        }
        if (launcher != null) {
            // No progress dialog is shown here. The parameter shadows the field: the argument goes
            // in as transtype and the stored this.tranNum as tranNum.
            launcher.startPayment(activity, handler, tranNum, this.tranNum);
        }
    }

    public void setPayListener(PayListener listener) {
        this.listener = listener;
    }

    /**
     * Expects JSON such as {"code":"1","tranNum":"T"}, which hands T to PayPluginHelper.startPay.
     * Any other code, or text that is not JSON, leaves resultTranNum null and ends in onFailure.
     */
    private void handlePayResult(String result) {
        String resultTranNum = null;
        try {
            JSONObject json = new JSONObject(result);
            if ("1".equals(json.getString("code"))) {
                resultTranNum = json.optString("tranNum");
                tranNum = json.optString("");
            } else {
                resultTranNum = null;
            }
        } catch (JSONException e) {
            Log.e("", e.toString());

        }
        if (resultTranNum == null) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }

        // Only 2, -1 and 0 are acted on; any other return value calls no listener method here.
        int ret = PayPluginHelper.startPay(activity, null, null, resultTranNum, "");
        // 返回2或-1时需要先安装支付控件
        if (ret == 2 || ret == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Not cancelable, so the dialog closes only through one of its two buttons, and both
            // end with onCancel.
            builder.setCancelable(false);
            builder.setTitle("");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    // Installs from the bundled R.raw.uppay_plugin resource. Payment is not
                    // retried afterwards, so the caller must start it again.
                    PluginInstaller.installPlugin(activity, R.raw.uppay_plugin);
                    di.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });

            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            builder.create().show();
        } else if (ret == 0) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }



    /**
     * 关闭显示的progressDialog
     */
    public void dismissProgressDialog() {
        // With no dialog showing this does nothing. Clearing the field lets showProgressDialog
        // tell that none is open.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * 显示提示进度框
     */
    public void showProgressDialog(String msg) {
        // Any open dialog is cancelled first, so only one is tracked and none is left on screen
        // without a reference.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        progressDialog = createProgressDialog(this, msg);
        progressDialog.show();
    }

    private ProgressDialog createProgressDialog(UnionPayer owner, String msg) {

        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        // Not cancelable and indeterminate, so the user cannot back out and the spinner stays
        // until code dismisses it.
        dialog.setCancelable(false);

        return dialog;
    }
}
