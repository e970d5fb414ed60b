/*
 * Two no-argument callbacks, one for a successful picture upload and one for a failed one.
 */
package com.tordenix.aclass;

public interface IOnPictureUploadListener {
	public void OnPictureUploadSuccess();
	public void OnPictureUploadFailed();
}
