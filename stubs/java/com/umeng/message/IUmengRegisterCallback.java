package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's register callback (the SDK cannot be had here): PushAgent
 * calls it with the device token when it registers.
 */
public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
