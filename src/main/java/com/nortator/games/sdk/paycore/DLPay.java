package com.nortator.games.sdk.paycore;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.games.sdk.channel.DLXiaoMiSdk;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付模块: 向后台下单后拉起渠道支付, 以及补单
 */
public class DLPay {

    private static final String PAY_ORDER = "/sdk/pay/order";

    private static final String PAY_RESTORE = "/sdk/pay/restore";

    private Activity mActivity;

    private DLPayCallback mPayCallback;

    public static DLPay sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final DLPay INSTANCE = new DLPay();
    }

    private DLPay() {
    }

    /**
     * 支付初始化
     */
    public void payInit(Activity activity, DLPayCallback callback) {
        PlatformLog.i("支付初始化");
        PlatformDataReport.sharedInstance().i("支付初始化-调用");
        mActivity = activity;
        mPayCallback = callback;
    }

    public DLPayCallback getPayCallback() {
        return mPayCallback;
    }

    /**
     * 下单并拉起渠道支付
     */
    public void pay(String payToken, final OnRealNameCallback realNameCallback) {
        PlatformLog.i("支付下单, payToken = " + payToken);
        PlatformDataReport.sharedInstance().i("支付下单接口-调用", "payToken = " + payToken);
        final Activity activity = mActivity;
        if (activity == null) {
            PlatformLog.e("支付未初始化, 无法支付");
            PlatformDataReport.sharedInstance().e("支付下单接口-调用失败", "支付未初始化");
            payFailed(null, "支付未初始化");
            return;
        }
        PlatformSdk.showLoading(activity);
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid");
        String url = HttpRequest.getInstance().getBaseUrl() + PAY_ORDER;
        HttpOption httpOption = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("paytoken", payToken);
        params.put("userid", PlatformSharedUtils.getLoginUid(activity));
        params.put("deviceid", PlatformSdk.config().deviceId());
        PlatformDataReport.sharedInstance().sdkEventRequest("支付下单接口-请求", url, params.toString(), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                PlatformDataReport.sharedInstance().sdkEventResponse("支付下单接口-响应", response);
                PlatformLog.i("支付下单响应: " + response);
                JSONObject data;
                String orderId;
                String userInfo;
                String productCode;
                String count;
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code", -1);
                    if (code != 0) {
                        String msg = json.optString("msg");
                        payFailed(activity, TextUtils.isEmpty(msg) ? "下单失败(" + code + ")" : msg);
                        return;
                    }
                    data = json.getJSONObject("data");
                    orderId = data.optString("orderid");
                    userInfo = data.optString("userinfo");
                    productCode = data.optString("productcode");
                    count = data.optString("count");
                } catch (Exception e) {
                    PlatformLog.e("支付下单响应解析失败: " + e.getMessage());
                    payFailed(activity, "下单失败, 数据异常");
                    return;
                }
                if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(productCode)
                        || TextUtils.isEmpty(count) || !TextUtils.isDigitsOnly(count)) {
                    payFailed(activity, "下单失败, 数据异常");
                    return;
                }
                JSONObject realName = data.optJSONObject("realname");
                if (realNameCallback != null) {
                    realNameCallback.onResult(new RealNameInfo(realName != null ? realName : new JSONObject()));
                }
                DLXiaoMiSdk.doSdkPay(orderId, userInfo, productCode, count);
            }

            @Override
            public void onFailed(int code, String error) {
                PlatformDataReport.sharedInstance().e("支付下单接口-响应失败", "errorCode:" + code + ",message:" + error);
                PlatformLog.e("支付下单失败 errorCode:" + code + ",message:" + error);
                payFailed(activity, "下单失败, 请检查网络后重试");
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 补单: 已支付未发货的订单逐个通知发货
     */
    public void restore() {
        PlatformLog.i("支付补单");
        PlatformDataReport.sharedInstance().i("支付补单接口-调用");
        final Activity activity = mActivity;
        if (activity == null) {
            PlatformLog.e("支付未初始化, 无法补单");
            PlatformDataReport.sharedInstance().e("支付补单接口-调用失败", "支付未初始化");
            return;
        }
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid");
        String url = HttpRequest.getInstance().getBaseUrl() + PAY_RESTORE;
        HttpOption httpOption = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", PlatformSharedUtils.getLoginUid(activity));
        PlatformDataReport.sharedInstance().sdkEventRequest("支付补单接口-请求", url, params.toString(), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                PlatformDataReport.sharedInstance().sdkEventResponse("支付补单接口-响应", response);
                PlatformLog.i("支付补单响应: " + response);
                JSONArray orders;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code", -1) != 0) {
                        PlatformLog.e("支付补单失败: " + json.optString("msg"));
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    orders = data == null ? null : data.optJSONArray("orders");
                } catch (Exception e) {
                    PlatformLog.e("支付补单响应解析失败: " + e.getMessage());
                    return;
                }
                if (orders == null || orders.length() == 0) {
                    PlatformLog.i("没有需要补发的订单");
                    return;
                }
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.optJSONObject(i);
                    String orderId = order == null ? "" : order.optString("orderid");
                    if (TextUtils.isEmpty(orderId)) {
                        continue;
                    }
                    PlatformLog.i("补单发货, orderId = " + orderId);
                    PlatformDataReport.sharedInstance().i("支付补单-发货", "orderId = " + orderId);
                    if (mPayCallback != null) {
                        mPayCallback.payComplete(true);
                    }
                    DLXiaoMiSdk.reportOrder(orderId, true, null);
                }
            }

            @Override
            public void onFailed(int code, String error) {
                PlatformDataReport.sharedInstance().e("支付补单接口-响应失败", "errorCode:" + code + ",message:" + error);
                PlatformLog.e("支付补单失败 errorCode:" + code + ",message:" + error);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void payFailed(Activity activity, String msg) {
        PlatformDataReport.sharedInstance().e("支付失败-回调", msg);
        PlatformLog.e("支付失败: " + msg);
        if (activity != null) {
            PlatformUtils.showToast(activity, msg);
        }
        if (mPayCallback != null) {
            mPayCallback.payComplete(false);
        }
    }
}
