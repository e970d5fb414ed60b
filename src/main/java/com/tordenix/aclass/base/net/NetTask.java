/*
 * Pairs a scene with a numeric id that NetSceneQueue uses to store and find it. Ids come from a
 * lazily created counter shared by all tasks.
 */
package com.tordenix.aclass.base.net;

import android.util.Log;

/**
 * 
 * 任务包装类
 *
 */
public class NetTask {
	
	private static final String TAG = "Hs.UploadTask";
	private NetSceneBase mToDoScene = null;
	// 用于创建请求队列以及索引队列内的请求。
	private int mNetTaskId = -1;
	
	public NetTask(NetSceneBase toDoScene) {
		this.mToDoScene = toDoScene;
		mNetTaskId = NetTaskIdGenerator.getInstance().generateId();
	}

	public NetSceneBase getScene() {
		return mToDoScene;
	}
	
	public int getNetTaskId() {
		Log.d(TAG, "dev: task id is: " + mNetTaskId);
		return mNetTaskId;
	}
	
	private static class NetTaskIdGenerator {
		private static NetTaskIdGenerator mGenerator = null;
		
		private int curNetTaskId = 0;
		public static NetTaskIdGenerator getInstance() {
			
			if (mGenerator == null) {
				Log.d(TAG, "dev: generator is null. Construct");
				mGenerator = new NetTaskIdGenerator();
			}
			
			return mGenerator;
		}
		
		private int generateId() {
			Log.d(TAG, "dev: cur net id: " + curNetTaskId);
			// Post-increment hands out the current value first: the first task gets 0 and the next
			// gets 1. Past Integer.MAX_VALUE the counter wraps to negative values.
			return curNetTaskId ++;
		}
	}
}
