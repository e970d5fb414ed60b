package org.achartengine.model;

/**
 * Stand-in for achartengine's SeriesSelection (the library is served by no registry here): the
 * point of a chart that was touched, and its value.
 */
public class SeriesSelection {
	private final int pointIndex;
	private final double value;

	/**
	 * Lacks achartengine's series index and x value.
	 */
	public SeriesSelection(int pointIndex, double value) {
		this.pointIndex = pointIndex;
		this.value = value;
	}

	public int getPointIndex() {
		return pointIndex;
	}

	public double getValue() {
		return value;
	}
}
