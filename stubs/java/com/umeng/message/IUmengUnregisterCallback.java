package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's unregister callback (the SDK cannot be had here): the app
 * only declares a field of this type, so it has no members.
 */
public interface IUmengUnregisterCallback {
}
