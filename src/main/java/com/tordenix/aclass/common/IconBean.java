/*
 * Item with a downloadable icon; a null icon tells the icon tasks to fetch it.
 */
package com.tordenix.aclass.common;

import android.graphics.drawable.BitmapDrawable;

public interface IconBean {

	public BitmapDrawable getIcon();

	public void setIcon(BitmapDrawable icon);

	public String getIconurl();

	public void setIconurl(String iconurl);
}
