package com.nortator.games.sdk.core.code;

/**
 * Ids of the SDK's buttons, for ButtonUtils.isFastDoubleClick.
 */
public enum Code {
    ID_4(4);

    private final int id;

    Code(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
