package com.nortator.games.sdk.push.utils;

import com.nortator.games.sdk.core.utils.PlatformDataReport;

public class PushDataReport extends PlatformDataReport {

    private static class SingleHolder {
        private static final PushDataReport INSTANCE = new PushDataReport();
    }

    public static PushDataReport sharedInstance() {
        return PushDataReport.SingleHolder.INSTANCE;
    }

    /**
     * Events from this module are tagged "nortator-push", so they can be filtered apart from other
     * modules' reports.
     */
    @Override
    protected String getModelName() {
        //模块名,用于过滤上报数据
        return "nortator-push";
    }
}
