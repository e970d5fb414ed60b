/*
 * Fans out request start, progress and end events to listeners, with one manager per scene id held
 * in a static map. Callers get a manager through getInstance and register an IOnSceneChange on it.
 * The network layer calls the publish methods, which forward each event to every registered
 * listener.
 */
package com.tordenix.aclass.base.net;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * 
 * 回调管理
 *
 */
public class NetSceneCallbackManager {

	/**
	 * The map is filled lazily and never pruned, so a manager and its listeners stay for the life
	 * of the process.
	 */
	private static HashMap<String, NetSceneCallbackManager> mManagerContaniner = null;

	// 这个类是多播的，所有使用容器来区别绑定到自己的上层调用。
	private SparseArray<IOnSceneChange> mCallbackContainer = null;

	private NetSceneCallbackManager() {

	}

	public static NetSceneCallbackManager getInstance(String netSceneId) {

		if (mManagerContaniner == null) {
			mManagerContaniner = new HashMap<String, NetSceneCallbackManager>();
		}
		// HashMap accepts a null key, so scenes whose getNetSceneId returned null all share one
		// manager.
		if (mManagerContaniner.get(netSceneId) == null) {
			NetSceneCallbackManager callbackManager = new NetSceneCallbackManager();
			mManagerContaniner.put(netSceneId, callbackManager);
		}
		return mManagerContaniner.get(netSceneId);
	}

	/**
	 * 注册网络层回调
	 * 
	 * @param callback
	 */
	public void registerCallback(IOnSceneChange callback) {
		if (callback == null)
			return;
		if (mCallbackContainer == null) {
			mCallbackContainer = new SparseArray<IOnSceneChange>();
		}
		// Listeners are keyed by hashCode. Registering the same listener twice keeps one entry,
		// and a different listener with an equal hash replaces the earlier one.
		mCallbackContainer.put(callback.hashCode(), callback);
	}

	/**
	 * 反注册回调
	 * 
	 * @param callback
	 */
	public void releaseNetCallbck(IOnSceneChange callback) {
		if (callback == null || mCallbackContainer == null) {
			return;
		}
		if (mCallbackContainer.get(callback.hashCode(), null) == null) {
			return;
		}
		mCallbackContainer.remove(callback.hashCode());
	}

	/**
	 * The callback receives content before errCode and errMsg, the reverse of this method's
	 * parameter order.
	 */
	public void publishSceneEnd(String netSceneId, int errCode, String errMsg, NetSceneBase content) {
		if (mCallbackContainer == null || mCallbackContainer.size() == 0) {
			return;
		}
		// SparseArray keeps its keys sorted, so listeners are called in ascending hashCode order,
		// not in registration order.
		for (int i = 0; i < mCallbackContainer.size(); i++) {
			int key = mCallbackContainer.keyAt(i);
			IOnSceneChange iOnSceneChange = mCallbackContainer.get(key);
			iOnSceneChange.onSceneEnd(netSceneId, content, errCode, errMsg);
		}
	}

	public void publishSceneStart(String netSceneId) {
		if (mCallbackContainer == null || mCallbackContainer.size() == 0) {
			return;
		}
		for (int i = 0; i < mCallbackContainer.size(); i++) {
			int key = mCallbackContainer.keyAt(i);
			IOnSceneChange iOnSceneChange = mCallbackContainer.get(key);
			iOnSceneChange.onSceneStart(netSceneId);
		}
	}

	public void publishSceneLoading(String netSceneId, long allLength,
			long completeLength) {
		if (mCallbackContainer == null || mCallbackContainer.size() == 0) {
			return;
		}
		for (int i = 0; i < mCallbackContainer.size(); i++) {
			int key = mCallbackContainer.keyAt(i);
			IOnSceneChange iOnSceneChange = mCallbackContainer.get(key);
			iOnSceneChange.onSceneLoading(netSceneId, allLength, completeLength);

		}
	}
}
