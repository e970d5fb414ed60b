package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's DefaultRenderer (the library is served by no registry here): the
 * settings the app gives a pie chart, and one SimpleSeriesRenderer per slice. The chart stand-in
 * draws no zoom buttons and does not zoom, so those settings are only kept.
 */
public class DefaultRenderer implements Serializable {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	/**
	 * There are no getters for the click, zoom or chart title size settings, which achartengine
	 * offers; only the start angle, value display and label size reach the chart.
	 */
	private boolean clickEnabled;
	private boolean zoomButtonsVisible;
	private boolean zoomEnabled = true;
	private float startAngle;
	private boolean displayValues;
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setStartAngle(float angle) {
		startAngle = angle;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setDisplayValues(boolean display) {
		displayValues = display;
	}

	public boolean isDisplayValues() {
		return displayValues;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}
}
