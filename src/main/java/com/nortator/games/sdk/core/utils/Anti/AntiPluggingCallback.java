package com.nortator.games.sdk.core.utils.Anti;

import java.util.List;

public interface AntiPluggingCallback {
    /**
     * The installed packages that are on the config's list of cheat tools, empty when none.
     */
    void onResult(List<String> packageNames);
}
