// Stand-in for the Xiaomi game-centre SDK (com.xiaomi.gamecenter.sdk: sign-in and billing), which is
// not served by any package registry.
// Answers come posted to the main looper, as the real SDK answers on the UI thread:
// - miLogin: code 0 with the account named by the system properties mi.uid and mi.session (the
//   session may be empty); -12 (cancelled) when mi.uid is unset or empty.
// - miUniPay: the pay result code, -18004 (cancelled, unpaid) unless a test set another one.
// - miAppExit: 10001 (exit confirmed).
// onUserAgreed and miReportOrder keep what they were given, for a run or a test to show.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.ArrayList;
import java.util.List;

public class MiCommplatform {

    public static final int LOGIN_CANCEL = -12;
    public static final int PAY_CANCEL = -18004;
    public static final int EXIT_CONFIRMED = 10001;

    private static volatile int payResultCode = PAY_CANCEL;

    private int userAgreedCount;
    private MiBuyInfo lastBuyInfo;
    private final List<MiReportOrder> reportedOrders = new ArrayList<>();

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * For tests only: the code that miUniPay answers from now on (0 = paid). Neither the app nor
     * the runner calls it.
     */
    public static void setPayResultCode(int code) {
        payResultCode = code;
    }

    public synchronized void onUserAgreed(Activity activity) {
        userAgreedCount++;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final String uid = System.getProperty("mi.uid", "");
        final String session = System.getProperty("mi.session", "");
        post(new Runnable() {
            @Override
            public void run() {
                if (uid.isEmpty()) {
                    listener.finishLoginProcess(LOGIN_CANCEL, null);
                } else {
                    listener.finishLoginProcess(0, new MiAccountInfo(uid, session));
                }
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        synchronized (this) {
            lastBuyInfo = buyInfo;
        }
        final int code = payResultCode;
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public synchronized void miReportOrder(MiReportOrder order) {
        reportedOrders.add(order);
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(EXIT_CONFIRMED);
            }
        });
    }

    public synchronized int getUserAgreedCount() {
        return userAgreedCount;
    }

    public synchronized MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }

    public synchronized List<MiReportOrder> getReportedOrders() {
        return new ArrayList<>(reportedOrders);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static class SingleHolder {
        private static final MiCommplatform INSTANCE = new MiCommplatform();
    }
}
