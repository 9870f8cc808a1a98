package com.nortator.games.sdk.commonutils.manager;

import java.util.HashMap;
import java.util.Observable;

/**
 * Tells the SDK's observers of a state change, as a map of "type", "state" and "code".
 */
public class SyncObserver extends Observable {

    public static SyncObserver getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void onSyncUpdate(int type, boolean state, int code) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("state", state);
        data.put("code", code);
        setChanged();
        notifyObservers(data);
    }

    private static class SingleHolder {
        private static final SyncObserver INSTANCE = new SyncObserver();
    }
}
