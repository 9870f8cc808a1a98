/*
 * Checks the Mi-channel pay path: loggedIn() logs in through the mi.uid and mi.session system
 * properties, pay() sends a pay token, the stub backend creates an order, and MiCommplatform
 * records the buy and the reported orders. The backend accepts tokens shaped product:count, names
 * orders o-1, o-2 in creation order, and on restore returns only this user's paid, undelivered
 * orders, once each. Game results are read from the list that loggedIn() returns.
 */
package com.nortator.games.sdk.paycore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.k7k7.host.Backend;
import com.k7k7.host.Host;
import com.k7k7.host.ShadowPlatformFunction;
import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.sdk.mi.MiSdkUtil;
import com.nortator.games.sdk.channel.DLXiaoMiSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * One shared instance whose reported-order list keeps growing, so tests read only its tail.
     */
    private static final MiCommplatform MI = MiCommplatform.getInstance();

    @After
    public void clearLogin() {
        // System properties are JVM-wide and would otherwise leak the login into the next test.
        System.clearProperty("mi.uid");
        System.clearProperty("mi.session");
    }

    /** Logged in as u-p1; the native calls from then on. */
    private List<String> loggedIn() throws Exception {
        Host.launch();
        // Set before agreement and autoLogin; the backend turns miuid p1 into userid u-p1.
        System.setProperty("mi.uid", "p1");
        System.setProperty("mi.session", "s1");
        PlatformFunction.launchWithPolicyAgreed();
        Host.settle();
        PlatformFunction.autoLogin();
        Host.settle();
        // Clearing here leaves only pay-related calls, and the live shared list is returned, so
        // later calls appear in it.
        ShadowPlatformFunction.calls.clear();
        return ShadowPlatformFunction.calls;
    }

    private void pay(String token) {
        PlatformFunction.doUniversalPay(token);
        Host.settle();
    }

    /** The orders reported while restoring. */
    private String restore() {
        // The size is noted first so only orders reported by this restore are returned.
        int reported = MI.getReportedOrders().size();
        ShadowPlatformFunction.calls.clear();
        PlatformFunction.doSdkRestore();
        Host.settle();
        List<MiReportOrder> orders = MI.getReportedOrders();
        return orders.subList(reported, orders.size()).toString();
    }

    @Test
    public void payOrdersThenAnswersTheBillingResult() throws Exception {
        List<String> calls = loggedIn();
        // coin6:2 matches the backend's product:count pattern, so order o-1 is made for u-p1 with
        // count 2.
        pay("coin6:2");
        assertEquals("{paytoken=coin6:2, userid=u-p1}", Backend.received.get(Backend.received.size() - 1).params.toString());
        // The first call passes on the order's real-name info: the ID number ends in four digits
        // from the user id's hash, hence the pattern, and times is 1, the user's order count so
        // far.
        assertTrue(calls.get(0), calls.get(0).matches("onRealNameInfoComplete\\(110101\\*{8}\\d{4}, u-p1, " + LocalDate.now() + ", 1, 已实名, 1, true, 0, 0, 0, \\)"));
        assertEquals("MiBuyInfo{cpOrderId=o-1, cpUserInfo=u-p1, productCode=coin6, count=2}", MI.getLastBuyInfo().toString());
        // Before setPayResultCode(0) the buy reports false; the next success sits at index 3
        // because its real-name call comes first at 2.
        assertEquals("onPayComplete(false)", calls.get(1));
        MiCommplatform.setPayResultCode(0);
        pay("coin6:1");
        assertEquals("onPayComplete(true)", calls.get(3));
    }

    @Test
    public void refusedTokenToastsAndFails() throws Exception {
        List<String> calls = loggedIn();
        // coin6 has no count, so the backend answers 4001; its message is toasted and only the
        // failure is reported, with no real-name call.
        pay("coin6");
        assertEquals("订单无效", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("onPayComplete(false)"), calls);
    }

    @Test
    public void payWithoutActivityFailsAtOnce() throws Exception {
        List<String> calls = loggedIn();
        MiCommplatform.setPayResultCode(0);
        // With the SDK helper destroyed the pay reports false even though the result code is set
        // to success.
        MiSdkUtil.destroy();
        pay("coin6:1");
        assertEquals("onPayComplete(false)", calls.get(calls.size() - 1));
    }

    @Test
    public void restoreDeliversPaidOrdersAndReportsThem() throws Exception {
        List<String> calls = loggedIn();
        pay("coin6:1");
        pay("coin12:1");
        pay("coin30:1");
        // Of o-1 to o-3 only o-1 and o-3 are paid, so restore reports those two as delivered;
        // restore() clears calls, leaving one onPayComplete(true) per restored order.
        Backend.markPaid("o-1");
        Backend.markPaid("o-3");
        assertEquals("[MiReportOrder{cpOrderId=o-1, delivery=true, errMsg=null}, MiReportOrder{cpOrderId=o-3, delivery=true, errMsg=null}]",
                restore());
        assertEquals(Arrays.asList("onPayComplete(true)", "onPayComplete(true)"), calls);
    }

    @Test
    public void reportOrderHandsOnIdFlagAndGivenError() throws Exception {
        Host.launch();
        DLXiaoMiSdk.reportOrder("o-7", false, "道具发放失败");
        // A non-empty error message is passed through, while an empty one is reported as null.
        DLXiaoMiSdk.reportOrder("o-8", false, "");
        List<MiReportOrder> orders = MI.getReportedOrders();
        assertEquals("[MiReportOrder{cpOrderId=o-7, delivery=false, errMsg=道具发放失败}, MiReportOrder{cpOrderId=o-8, delivery=false, errMsg=null}]",
                orders.subList(orders.size() - 2, orders.size()).toString());
    }

    @Test
    public void restoreWithNothingToRestoreDoesNothing() throws Exception {
        List<String> calls = loggedIn();
        pay("coin6:1");
        // The order was never marked paid, so nothing is reported and no game call made, yet the
        // restore request was still sent.
        assertEquals("[]", restore());
        assertEquals("/sdk/pay/restore", Backend.received.get(Backend.received.size() - 1).path);
        assertTrue(calls.isEmpty());
    }
}
