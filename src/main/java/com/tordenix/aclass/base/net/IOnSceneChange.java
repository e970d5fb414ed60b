/*
 * Callback contract for a network scene: a listener is told when the scene starts, how far an
 * upload or download has got, and when it ends with an error code and message. Progress is passed
 * as total first, then current.
 */
package com.tordenix.aclass.base.net;

public interface IOnSceneChange {

	/**
	 * sceneStart 在场景开始时调用
	 * 
	 * @param sceneType
	 *            场景类型
	 */
	public void onSceneStart(String sceneType);

	/**
	 * sceneEnd 在场景进入完成状态时调用
	 * 
	 * @param errMsg
	 *            错误消息
	 * @param scene
	 *            场景对象
	 * @param errCode
	 *            错误码
	 */
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode, String errMsg);

	/**
	 * sceneLoading 上传下载过程中的回调
	 * 
	 * @param type
	 *            场景类型
	 * @param current
	 *            当前已完成的量
	 * @param total
	 *            总共需进行的量
	 */
	void onSceneLoading(String type, long total, long current);

}
