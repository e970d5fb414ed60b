package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Stand-in for achartengine's SimpleSeriesRenderer (the library is served by no registry here):
 * the colour of one slice and whether it is highlighted.
 */
public class SimpleSeriesRenderer implements Serializable {
	private int color = Color.BLUE;
	private boolean highlighted;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isHighlighted() {
		return highlighted;
	}
}
