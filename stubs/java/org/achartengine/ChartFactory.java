package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Stand-in for achartengine's ChartFactory (the charting library is served by no registry here):
 * only the pie chart the app asks for, as the plain GraphicalView stand-in.
 */
public class ChartFactory {

	public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		// Unchecked here; achartengine rejects null arguments or unequal item and renderer counts.
		return new GraphicalView(context, dataset, renderer);
	}
}
