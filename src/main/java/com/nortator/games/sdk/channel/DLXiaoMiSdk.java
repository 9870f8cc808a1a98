/*
 * Static helpers for SDK payment, order delivery reports and app exit. init must run first:
 * doSdkPay uses the stored activity for the UI thread and the payment screen, and reports failure
 * at once when none is set. Payment results go to the DLPayCallback taken from DLPay when doSdkPay
 * is called. Delivery reports and exit call the SDK directly.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

public class DLXiaoMiSdk {

    /**
     * Stored by init and read by doSdkPay. It stays null until init runs, and a later init
     * replaces it.
     */
    private static Activity mActivity;

    /**
     * 初始化
     */
    public static void init(final Activity activity) {
        mActivity = activity;
    }

    /**
     * 支付
     */
    public static void doSdkPay(final String orderId,
                                final String userInfo,
                                final String productCode,
                                final String count) {

        // The pay callback is read before posting to the UI thread, so a callback registered after
        // this call will not receive this payment's result.
        final DLPayCallback payCallback = DLPay.sharedInstance().getPayCallback();
        // Without a stored activity, the failure branch below reports payComplete(false) right
        // away and the SDK is never called.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    MIDataReport.sharedInstance()
                            .i("小米支付-调用", "小米开始支付,orderId = " + orderId + ", userInfo:" + userInfo
                                    + ",productCode:" + productCode + ", count:" + count);
                    MILog.i("小米开始支付,orderId = " + orderId + ", userInfo:" + userInfo
                            + ",productCode:" + productCode + ", count:" + count);
                    // count must be a decimal integer string: Integer.parseInt throws
                    // NumberFormatException on other input, so miUniPay is never reached.
                    MiBuyInfo buyInfo = new MiBuyInfo();
                    // 设置游戏的订单号
                    buyInfo.setCpOrderId(orderId);
                    // 设置游戏的用户信息
                    buyInfo.setCpUserInfo(userInfo);
                    // 设置商品ID product_code
                    buyInfo.setProductCode(productCode);
                    // 设置商品个数
                    buyInfo.setCount(Integer.parseInt(count));
                    MiCommplatform.getInstance().miUniPay(mActivity, buyInfo, new OnPayProcessListener() {
                        @Override
                        public void finishPayProcess(int code) {
                            MILog.i("小米支付完成, code = " + code);
                            // Only code 0 reports success. Every other code, cancel or failure,
                            // falls to default and reports payComplete(false), even though default
                            // comes first in the source.
                            switch (code) {
                                default: // 支付取消或失败
                                    MIDataReport.sharedInstance()
                                            .e("小米-支付失败-回调", "支付失败,orderId = " + orderId + ", code = " + code);
                                    if (payCallback != null) {
                                        payCallback.payComplete(false);
                                    }
                                    break;
                                case 0: // 支付成功
                                    MIDataReport.sharedInstance()
                                            .i("小米-支付成功-回调", "支付成功,orderId = " + orderId);
                                    MILog.i("支付成功,orderId = " + orderId);
                                    if (payCallback != null) {
                                        payCallback.payComplete(true);
                                    }
                                    break;
                            }
                        }
                    });
                }
            });
        } else {
            MIDataReport.sharedInstance().e("小米-支付失败-回调", "初始化失败,无法支付");
            MILog.e("初始化失败,无法支付.");
            if (payCallback != null) {
                payCallback.payComplete(false);
            }
        }
    }

    /**
     * 通知小米发货
     */
    public static void reportOrder(String gameOrderId,
                                   boolean isDelivery,
                                   String errMsg) {
        MIDataReport.sharedInstance()
                .i("小米通知发货-调用", "游戏订单号=" + gameOrderId + ", "
                        + "isDelivery=" + isDelivery + ", errMsg=" + errMsg);
        MiReportOrder order = new MiReportOrder();
        order.setCpOrderId(gameOrderId);
        order.setDelivery(isDelivery);
        // 有失败原因时设置
        if (!TextUtils.isEmpty(errMsg)) {
            order.setErrMsg(errMsg);
        }
        // The order id and delivery flag are always sent. The error message is attached only when
        // errMsg is neither null nor empty.
        MiCommplatform.getInstance().miReportOrder(order);
    }

    /**
     * 退出应用
     */
    public static void exit(final Activity activity) {
        MIDataReport.sharedInstance().i("小米退出应用-调用");
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Any other exit code does nothing, so the app keeps running and
                // PlatformSdk.onExit is not called.
                if (code == 10001) { //退出成功
                    PlatformSdk.onExit();
                }
            }
        });
    }
}
