/*
 * Plain IconBean holder; the icon starts null until a loader task sets it from iconurl, and the
 * no-argument constructor leaves iconurl null too.
 */
package com.tordenix.aclass.common;

import android.graphics.drawable.BitmapDrawable;

public class IconBeanImpl implements IconBean {
	public String iconurl;// Icon地址

	BitmapDrawable icon;

	public IconBeanImpl(String iconurl) {
		super();
		this.iconurl = iconurl;
	}

	public IconBeanImpl() {
		super();
	}

	@Override
	public BitmapDrawable getIcon() {
		return icon;
	}

	@Override
	public void setIcon(BitmapDrawable icon) {
		this.icon = icon;

	}

	@Override
	public String getIconurl() {
		return iconurl;
	}

	@Override
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

}
