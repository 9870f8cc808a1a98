package com.nortator.games.sdk.channel;

import com.nortator.games.sdk.core.utils.PlatformDataReport;

/**
 * Data reports for this channel, tagged with the model name "nortator-xiaomi".
 */
public class MIDataReport extends PlatformDataReport {

    public static MIDataReport sharedInstance() {
        return MIDataReport.SingleHolder.INSTANCE;
    }

    @Override
    protected String getModelName() {
        return "nortator-xiaomi";
    }

    /**
     * The holder defers creation until the first sharedInstance() call. JVM class initialization
     * makes it thread-safe.
     */
    private static class SingleHolder {
        private final static MIDataReport INSTANCE = new MIDataReport();
    }
}
