/*
 * Places orders through the backend and then starts the channel payment, and restore handles
 * orders that the backend returns. payInit must run first: it stores the activity used for the
 * user id and toasts, and the callback that receives payComplete. Both pay and restore go through
 * request, which adds the logged-in user id and encoded headers and writes report lines. Their
 * answers come back through PayRequestCallback, which parses the JSON and turns parse errors into
 * onFailed.
 */
package com.nortator.games.sdk.paycore;

import android.app.Activity;

import com.nortator.games.sdk.channel.DLXiaoMiSdk;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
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
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付: 向后台下单后拉起渠道支付, 以及补单
 */
public class DLPay {

    /**
     * Set by payInit. request reads the user id through it and payFailed toasts on it, so payInit
     * must come before pay or restore.
     */
    private Activity mActivity;

    /**
     * Receives payComplete(false) for each failed pay and payComplete(true) once for each restored
     * order.
     */
    private DLPayCallback mPayCallback;

    public static DLPay sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final DLPay INSTANCE = new DLPay();
    }

    private DLPay() {
    }

    public void payInit(Activity activity, DLPayCallback callback) {
        PlatformLog.i("支付初始化");
        PlatformDataReport.sharedInstance().i("支付初始化-调用");
        mActivity = activity;
        mPayCallback = callback;
    }

    public DLPayCallback getPayCallback() {
        return mPayCallback;
    }

    public void pay(String payToken, final OnRealNameCallback realNameCallback) {
        PlatformLog.i("支付下单, payToken = " + payToken);
        HashMap<String, Object> params = new HashMap<>();
        params.put("paytoken", payToken);
        request("/sdk/pay/order", true, params, new PayRequestCallback("支付下单接口") {
            @Override
            void onAnswer(JSONObject json) throws JSONException {
                // A nonzero code is a refusal: the backend's msg is toasted, the callback gets
                // false, and no real-name result or channel payment follows.
                if (json.getInt("code") != 0) {
                    payFailed(json.optString("msg"));
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                // The real-name callback runs before the channel payment is started.
                realNameCallback.onResult(new RealNameInfo(data.getJSONObject("realname")));
                // A missing field throws JSONException, which ends in the generic order failure;
                // if that happens here, the real-name result has already been sent. count is read
                // with getString, so a numeric count arrives as text.
                DLXiaoMiSdk.doSdkPay(data.getString("orderid"), data.getString("userinfo"),
                        data.getString("productcode"), data.getString("count"));
            }

            @Override
            public void onFailed(int code, String error) {
                // super writes the failure report, then payFailed informs the user and the
                // callback. Transport errors and parse errors both end here.
                super.onFailed(code, error);
                payFailed("下单失败, 请稍后重试");
            }
        });
    }

    /**
     * 补单: 已支付未发货的订单逐个发货并通知小米
     */
    public void restore() {
        PlatformLog.i("支付补单");
        // No loading indicator is shown for restore. The map starts empty, and request adds the
        // user id.
        request("/sdk/pay/restore", false, new HashMap<String, Object>(), new PayRequestCallback("支付补单接口") {
            @Override
            void onAnswer(JSONObject json) throws JSONException {
                // Only data.orders is read. An answer without it goes to onFailed, which for
                // restore only reports, so the pay callback hears nothing.
                JSONArray orders = json.getJSONObject("data").getJSONArray("orders");
                for (int i = 0; i < orders.length(); i++) {
                    String orderId = orders.getJSONObject(i).getString("orderid");
                    PlatformDataReport.sharedInstance().i("支付补单-发货", "orderId = " + orderId);
                    // Each order gets payComplete(true) and is then reported to DLXiaoMiSdk as
                    // done; an empty list makes no calls. If a later order lacks orderid, the
                    // earlier ones are already handled when parsing stops.
                    mPayCallback.payComplete(true);
                    DLXiaoMiSdk.reportOrder(orderId, true, null);
                }
            }
        });
    }

    private void request(String path, boolean showLoading, HashMap<String, Object> params, PayRequestCallback callback) {
        String event = callback.event;
        PlatformDataReport.sharedInstance().i(event + "-调用");
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid");
        String url = HttpRequest.getInstance().getBaseUrl() + path;
        // The user id is added to the caller's map, so the report line below shows it too.
        params.put("userid", PlatformSharedUtils.getLoginUid(mActivity));
        // The URL, params and headers are reported before the request is sent.
        PlatformDataReport.sharedInstance().sdkEventRequest(event + "-请求", url, params.toString(), headers.toString());
        HttpOption httpOption = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        HttpRequest.getInstance().requestNoIntercept(showLoading, false, httpOption, params, callback);
    }

    /**
     * Toasts first and then gives the callback false. Used for refusals and for every failure of
     * the order request.
     */
    private void payFailed(String msg) {
        PlatformDataReport.sharedInstance().e("支付失败-回调", msg);
        PlatformUtils.showToast(mActivity, msg);
        mPayCallback.payComplete(false);
    }

    /**
     * The base for both requests. It holds the event name that request also reads, reports each
     * raw response, and passes the parsed JSON to onAnswer. A JSONException from parsing or from
     * onAnswer becomes onFailed.
     */
    private abstract class PayRequestCallback implements HttpRequestCallback {

        private final String event;

        PayRequestCallback(String event) {
            this.event = event;
        }

        abstract void onAnswer(JSONObject json) throws JSONException;

        @Override
        public void onSuccess(String response) {
            PlatformDataReport.sharedInstance().sdkEventResponse(event + "-响应", response);
            try {
                onAnswer(new JSONObject(response));
            } catch (JSONException e) {
                // -1 is the code used here for data errors found while parsing.
                onFailed(-1, "数据异常: " + e.getMessage());
            }
        }

        @Override
        public void onFailed(int code, String error) {
            PlatformDataReport.sharedInstance().e(event + "-响应失败", "errorCode:" + code + ",message:" + error);
        }

        @Override
        public void onFinish() {
        }
    }
}
