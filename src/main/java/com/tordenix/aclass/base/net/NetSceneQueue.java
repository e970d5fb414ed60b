/*
 * Keeps a process-wide table of pending requests keyed by task id and starts them. doScene wraps a
 * scene in a NetTask and stores it, and for the normal method hands it to NetUtil.doNetwork. The
 * task stays in the table until removeFromQueue is called with its id.
 */
package com.tordenix.aclass.base.net;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.tordenix.aclass.base.model.ConstantsUI;

/**
 * 
 * 任务队列
 *
 */
public class NetSceneQueue {

	
	private static final String TAG = "BY.NetSceneQueue";
	private static NetSceneQueue queue = null;
	// 待发送请求队列
	private SparseArray<NetTask> mToDoSceneQueue = null;
	
	private NetSceneQueue() {
		mToDoSceneQueue = new SparseArray<NetTask>();
	}
	
	public static NetSceneQueue getInstance() {
		if (queue == null) {
			Log.d(TAG, "dev: no queue. neet construct");
			queue = new NetSceneQueue();
		}
		return queue;
	}
	
	/**
	 * Returns null for an id that was never stored or has already been removed.
	 */
	public NetTask getNetTask(int taskId) {
		Log.d(TAG, "dev: getting taskId: " + taskId);
		return mToDoSceneQueue.get(taskId);
	}

	public void doScene(NetSceneBase toDoScene) {
		doScene(toDoScene, ConstantsUI.NetSceneConstants.DOSCENEMETHOD_NORMAL, null);
	}

	public void doScene(NetSceneBase toDoScene, int method, Context context) {
		NetTask task = new NetTask(toDoScene);
		// The task is stored before dispatch so it can be found by id while it runs.
		// Download-method tasks are stored too, but they are only logged and not sent.
		mToDoSceneQueue.put(task.getNetTaskId(), task);

		switch (method) {
		case ConstantsUI.NetSceneConstants.DOSCENEMETHOD_NORMAL :
			Log.d(TAG, "dev: do normal netscene");
			
			NetUtil.doNetwork(task);
			break;
		case ConstantsUI.NetSceneConstants.DOSCENEMETHOD_DOWNLOAD :
			Log.d(TAG, "dev: do download netscene. send to service");
			break;
		default:
			break;
		}
	}

	public void removeFromQueue(int netTaskId) {
		Log.d(TAG, "dev: deleting from queue id: " + netTaskId);
		mToDoSceneQueue.remove(netTaskId);
	}
}
