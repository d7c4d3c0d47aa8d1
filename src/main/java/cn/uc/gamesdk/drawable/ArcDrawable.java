/*
 * Draws a filled and/or outlined arc, or a full circle when the sweep is not positive, inside the
 * drawable's bounds. The stroke width, colours and colour filter live in the base class. The ring
 * and background setters write them through super, and the base-class setters are overridden to
 * route to those chainable versions. draw paints a fill pass and then a stroke pass, skipping each
 * one when its colour is 0.
 */
package cn.uc.gamesdk.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class ArcDrawable extends TintedDrawable {

	/**
	 * Static, so one Paint is shared by every instance; draw resets the filter, style and colour
	 * before each pass.
	 */
	private static final Paint paint = new Paint();
	private float startAngle;
	private float sweepAngle;

	public ArcDrawable() {
		super();
		startAngle = 0;
		sweepAngle = 0;
		paint.setAntiAlias(true);
	}

	private void drawArc(Canvas canvas) {
		final Rect bounds = getBounds();
		// Angles are in degrees, as Canvas.drawArc takes them; a zero or negative sweep draws a
		// full circle instead. Example: bounds of 100x80 with stroke width 4 give a circle of
		// radius 40 - 4 = 36 at the centre, and the radius is clamped at 0.
		if (sweepAngle > 0f) {
			RectF rectf = new RectF(bounds);
			rectf.inset(strokeWidth, strokeWidth);
			canvas.drawArc(rectf, startAngle, sweepAngle, false, paint);
		} else {
			final float cx = bounds.exactCenterX();
			final float cy = bounds.exactCenterY();
			final float radius = Math.min(bounds.width(), bounds.height()) / 2.0f;
			canvas.drawCircle(cx, cy, Math.max(0.0f, radius - strokeWidth), paint);
		}
	}

	public ArcDrawable setStrokeWidth2(float width) {
		// Calls super directly, because going through the overridden setStrokeWidth would loop
		// back here forever.
		super.setStrokeWidth(width);
		return this;
	}

	public ArcDrawable setAngles(float start, float sweep) {
		startAngle = start;
		sweepAngle = sweep;
		return this;
	}

	public ArcDrawable setRingColor(int color) {
		super.setFillColor(color);
		return this;
	}

	public ArcDrawable setRingColorList(ColorStateList colors) {
		super.setFillColors(colors);
		return this;
	}

	public ArcDrawable setBackgroundColor(int color) {
		super.setStrokeColor(color);
		return this;
	}

	public ArcDrawable setBackgroundColorList(ColorStateList colors) {
		super.setStrokeColors(colors);
		return this;
	}

	@Override
	public TintedDrawable setStrokeWidth(float width) {
		return setStrokeWidth2(width);
	}

	@Override
	public TintedDrawable setStrokeColor(int color) {
		return setBackgroundColor(color);
	}

	@Override
	public TintedDrawable setStrokeColors(ColorStateList colors) {
		return setBackgroundColorList(colors);
	}

	@Override
	public TintedDrawable setFillColor(int color) {
		return setRingColor(color);
	}

	@Override
	public TintedDrawable setFillColors(ColorStateList colors) {
		return setRingColorList(colors);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColorFilter(colorFilter);
		if (fillColor != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fillColor);
			drawArc(canvas);
		}
		if (strokeColor != 0 && strokeWidth != 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(strokeColor);
			paint.setStrokeWidth(strokeWidth);
			drawArc(canvas);
		}
	}
}
