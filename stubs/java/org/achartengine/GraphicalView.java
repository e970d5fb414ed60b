package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Stand-in for achartengine's chart view (the charting library is served by no registry here; its
 * renderer is not rebuilt): it draws the series as plain pie slices in the renderers' colours,
 * from the renderer's start angle, a highlighted slice outlined, with "category value" labels when
 * the renderer displays values. getCurrentSeriesAndPoint() gives the slice under the last touch,
 * or null when the touch hit none.
 */
public class GraphicalView extends View {
	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float touchX = -1;
	private float touchY = -1;

	public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	public SeriesSelection getCurrentSeriesAndPoint() {
		double total = total();
		float radius = radius();
		float dx = touchX - getWidth() / 2f;
		float dy = touchY - getHeight() / 2f;
		if (touchX < 0 || total <= 0 || dx * dx + dy * dy > radius * radius) {
			return null;
		}
		double angle = Math.toDegrees(Math.atan2(dy, dx)) - renderer.getStartAngle();
		angle = ((angle % 360) + 360) % 360;
		double from = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			from += series.getValue(i) / total * 360;
			if (angle < from) {
				return new SeriesSelection(i, series.getValue(i));
			}
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws no legend, which achartengine's pie chart shows by default.
		double total = total();
		if (total <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = radius();
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setTextSize(renderer.getLabelsTextSize());
		float start = renderer.getStartAngle();
		for (int i = 0; i < series.getItemCount(); i++) {
			float sweep = (float) (series.getValue(i) / total * 360);
			boolean hasRenderer = i < renderer.getSeriesRendererCount();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(hasRenderer ? renderer.getSeriesRendererAt(i).getColor() : Color.GRAY);
			canvas.drawArc(oval, start, sweep, true, paint);
			if (hasRenderer && renderer.getSeriesRendererAt(i).isHighlighted()) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(4);
				paint.setColor(Color.BLACK);
				canvas.drawArc(oval, start, sweep, true, paint);
			}
			if (renderer.isDisplayValues()) {
				double mid = Math.toRadians(start + sweep / 2);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				canvas.drawText(series.getCategory(i) + " " + series.getValue(i),
						cx + (float) Math.cos(mid) * radius * 0.6f, cy + (float) Math.sin(mid) * radius * 0.6f, paint);
			}
			start += sweep;
		}
	}

	private double total() {
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			total += series.getValue(i);
		}
		return total;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) * 0.4f;
	}
}
