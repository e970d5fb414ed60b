/*
 * Sends one network request per task and routes its result by ids. doNetwork builds a new
 * FinalHttp, has the task's scene fill its parameters, then posts to the scene's URL with an
 * HsAjaxCallback that carries the task id and scene id. The register and release helpers add or
 * remove listeners on the NetSceneCallbackManager obtained for a scene id.
 */
package com.tordenix.aclass.base.net;

import android.util.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class NetUtil {
	
private final static String TAG = "Hs.NetUtil";

	public static void doNetwork(NetTask task) {
		
		if(null == task) {
			Log.e(TAG, "task is null. do scene failed");
			return;
		} else {
			
			Log.d(TAG, "jdoe: do net. sceneId: " + task.getScene().getNetSceneId());
			
			FinalHttp finalHttp = new FinalHttp();
			
			configFinalHttp(finalHttp);
			// putToParam must run before getParams is read, or the post goes out without the
			// scene's current parameters.
			task.getScene().putToParam();
			AjaxParams ajaxParam = task.getScene().getParams();
			// A null parameter set selects the post overload that sends no form parameters.
			if(null != ajaxParam) {
				finalHttp.post(task.getScene().getUrl(), ajaxParam, new HsAjaxCallback(task.getNetTaskId(), task.getScene().getNetSceneId()));
			} else {
				finalHttp.post(task.getScene().getUrl(), new HsAjaxCallback(task.getNetTaskId(), task.getScene().getNetSceneId()));
			}
		}
	}
	
	private static void configFinalHttp(FinalHttp finalHttp) {
		finalHttp.configCharset("utf-8");
	}
	
	public static void registerNetCallback(final String netSceneId, final IOnSceneChange net) {
		NetSceneCallbackManager callbackManager = NetSceneCallbackManager.getInstance(netSceneId);
		callbackManager.registerCallback(net);
	}
	
	public static void releaseNetCallbck(final String netSceneId, final IOnSceneChange net) {
		NetSceneCallbackManager callbackManager = NetSceneCallbackManager.getInstance(netSceneId);
		callbackManager.releaseNetCallbck(net);
	}
}
