/*
 * Routes afinal HTTP events to the scene system. Each instance holds one task id and one scene id,
 * and it forwards start and progress events to that scene's NetSceneCallbackManager. On completion
 * it passes the result to the queued task's scene, publishes the end event, and then removes the
 * task from NetSceneQueue.
 */
package com.tordenix.aclass.base.net;

import android.util.Log;

import net.tsz.afinal.http.AjaxCallBack;

public class HsAjaxCallback<T> extends AjaxCallBack<T> {
	private final String mNetSceneId;
	private final int mNetTaskId;
	private static final String TAG = "BY.HsAjaxCallback";

	public HsAjaxCallback(int netTaskId, String netSceneId) {
		mNetSceneId = netSceneId;
		mNetTaskId = netTaskId;
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		Log.w(TAG, "lihua: do scene failed, errNo:" + errorNo + ", errMsg:" + strMsg);
		NetTask task = NetSceneQueue.getInstance().getNetTask(mNetTaskId);
		// Failure hands the scene a null response, so every putToResponse must accept null;
		// listeners receive NETSCENE_ERR_CODE and the message from the library.
		task.getScene().putToResponse(null);
		NetSceneCallbackManager.getInstance(mNetSceneId).publishSceneEnd(mNetSceneId, NetSceneBase.NETSCENE_ERR_CODE, strMsg, task.getScene());
		NetSceneQueue.getInstance().removeFromQueue(mNetTaskId);
	}

	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);
		NetSceneCallbackManager.getInstance(mNetSceneId).publishSceneLoading(mNetSceneId, count, current);
	}

	@Override
	public void onStart() {
		super.onStart();
		NetSceneCallbackManager.getInstance(mNetSceneId).publishSceneStart(mNetSceneId);
	}

	@Override
	public void onSuccess(T t) {
		super.onSuccess(t);
		// The task is removed only after the end event is published, so listeners get a scene that
		// already holds its response.
		NetTask task = NetSceneQueue.getInstance().getNetTask(mNetTaskId);
		task.getScene().putToResponse(t);
		NetSceneCallbackManager.getInstance(mNetSceneId).publishSceneEnd(mNetSceneId, NetSceneBase.NETSCENE_OK_CODE, NetSceneBase.NETSCENE_OK_MSG, task.getScene());
		NetSceneQueue.getInstance().removeFromQueue(mNetTaskId);
	}
}
