/*
 * Kinds of permission check; notification is the only one.
 */
package com.nortator.games.sdk.launcher.config;

public enum DLAuthorizeType {
    NOTIFICATION
}
