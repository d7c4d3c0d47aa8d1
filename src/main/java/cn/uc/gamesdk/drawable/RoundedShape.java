/*
 * Draws a rectangle, optionally with rounded corners, filled and stroked in the colors that
 * TintedDrawable resolves from state. The length of the radii array picks the route in draw: two
 * values give one x/y radius for all corners, drawn with Canvas rect calls, while eight give
 * per-corner pairs, drawn through a reusable Path. Both setter styles (setX and withX) end in
 * TintedDrawable's logic, and the with forms return this for chaining. One RectF and one Paint are
 * static, so every instance shares them and rewrites them on each draw.
 */
package cn.uc.gamesdk.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A rounded shape drawable, over which a {@link ColorStateList} is applied to the fill and stroke colors.
 */
public class RoundedShape extends TintedDrawable
{
    /**
     * Identity marker for square corners: draw compares radii against this exact array, so only
     * this instance selects the plain drawRect route.
     */
    public static final float[] zeroRadii = {0, 0};

    /**
     * Shared by every instance and reloaded from getBounds() at the start of each draw, so insets
     * from an earlier draw don't carry over.
     */
    protected static final RectF bounds = new RectF();
    protected static final Paint paint = new Paint();

    protected boolean insetStroke = false;
    /**
     * Either 2 values (one x/y radius for every corner) or 8 (an x/y pair per corner, as
     * Path.addRoundRect takes them).
     */
    protected float[] radii;

    protected Path path;

    /**
     * Sets anti-aliasing and round joins on the static paint, which every instance shares; corners
     * start square.
     */
    public RoundedShape()
    {
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        radii = zeroRadii;
    }

    public RoundedShape(final int fillColor)
    {
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        radii = zeroRadii;

        withFillColor(fillColor);
    }

    /**
     * Expand the rectangular bounds by a value when stroking.
     */
    private void expandRect(final RectF rect, final float f)
    {
        // Undoes an inset of f, so the shared bounds are back to full size before the stroke step
        // insets them again.
        rect.set(rect.left - f, rect.top - f, rect.right + f, rect.bottom + f);
    }

    /**
     * Shrink the corner radii by a value when stroking.
     */
    private void shrinkRadii(final float[] radii, final float f)
    {
        // Steps through x/y pairs; a radius no larger than f is left as it is rather than cut to
        // zero or below, e.g. with f = 4 a radius of 10 becomes 6 but 3 stays 3.
        for (int i = 0; i < radii.length; i += 2)
        {
            if (radii[i] > f)
            {
                radii[i] -= f;
            }

            if (radii[i + 1] > f)
            {
                radii[i + 1] -= f;
            }
        }
    }

    /**
     * Set the stroke width.
     */
    public RoundedShape withStrokeWidth(final float strokeWidth)
    {
        super.setStrokeWidth(strokeWidth);
        return this;
    }

    /**
     * Sets the fill color of the drawable.
     */
    public RoundedShape withFillColor(final int fillColor)
    {
        super.setFillColor(fillColor);
        return this;
    }

    /**
     * Sets the fill color state list of the drawable.
     */
    public RoundedShape withFillColors(final ColorStateList fillColors)
    {
        super.setFillColors(fillColors);
        return this;
    }

    /**
     * Set the corner radii / positions for the rounded rectangle.
     */
    public RoundedShape withRadii(final float... radii)
    {
        // Lengths other than 2 and 8 fall through with no change and keep the previous radii; the
        // array reference is stored, so later writes by the caller change the shape.
        switch (radii.length)
        {
            case 2:
            case 8:
                this.radii = radii;
                invalidateSelf();
        }

        return this;
    }

    /**
     * Hook called before the shape is drawn; does nothing by default.
     */
    protected void drawShape(final Canvas canvas)
    {
    }

    /**
     * Only records the flag and does not call invalidateSelf, so the change shows on the next
     * draw.
     */
    public void setInsetStroke(final boolean insetStroke)
    {
        this.insetStroke = insetStroke;
    }

    public RoundedShape withStrokeColor(final int strokeColor)
    {
        super.setStrokeColor(strokeColor);
        return this;
    }

    public RoundedShape withStrokeColors(final ColorStateList strokeColors)
    {
        super.setStrokeColors(strokeColors);
        return this;
    }

    @Override
    public TintedDrawable setStrokeWidth(final float strokeWidth)
    {
        // Each TintedDrawable setter goes through its with counterpart, which calls super
        // explicitly, so the base logic runs once and the two never call each other in a loop.
        return withStrokeWidth(strokeWidth);
    }

    @Override
    public TintedDrawable setStrokeColor(
        final int strokeColor)
    {
        return withStrokeColor(strokeColor);
    }

    @Override
    public TintedDrawable setStrokeColors(
        final ColorStateList strokeColors)
    {
        return withStrokeColors(strokeColors);
    }

    @Override
    public TintedDrawable setFillColor(
        final int fillColor)
    {
        return withFillColor(fillColor);
    }

    @Override
    public TintedDrawable setFillColors(
        final ColorStateList fillColors)
    {
        return withFillColors(fillColors);
    }

    @Override
    public void draw(final Canvas canvas)
    {
        // Reloaded on every draw because earlier draws, on this or another instance, leave the
        // shared rect inset.
        bounds.set(getBounds());
        paint.setColorFilter(colorFilter);
        drawShape(canvas);

        switch (radii.length)
        {
            case 2:
                if (fillColor != 0)
                {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(fillColor);

                    final boolean insetStroke;
                    // The fill is inset by the full stroke width only when requested and the width
                    // is positive, so it stays inside the stroke ring drawn below.
                    if (this.insetStroke && strokeWidth > 0)
                    {
                        bounds.inset(strokeWidth, strokeWidth);
                        insetStroke = true;
                    }
                    else
                    {
                        insetStroke = false;
                    }

                    if (radii == zeroRadii)
                    {
                        canvas.drawRect(bounds, paint);
                    }
                    else
                    {
                        if (insetStroke)
                        {
                            canvas.drawRoundRect(bounds, radii[0], radii[1], paint);
                        }
                        else
                        {
                            // Without an inset the fill keeps the full bounds, and its corner
                            // radii are reduced by the stroke width, e.g. radius 10 with width 4
                            // gives 6.
                            canvas.drawRoundRect(bounds, radii[0] - strokeWidth, radii[1] - strokeWidth, paint);
                        }
                    }

                    if (insetStroke)
                    {
                        // Restores the pre-inset size so the stroke below starts from the full
                        // drawable rectangle.
                        bounds.set(bounds.left - strokeWidth, bounds.top -= strokeWidth, bounds.right + strokeWidth, bounds.bottom + strokeWidth);
                    }
                }

                if (strokeColor != 0 && strokeWidth != 0)
                {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(strokeColor);
                    paint.setStrokeWidth(strokeWidth);

                    // The square route strokes the bounds without an inset, so half the stroke
                    // width lies outside them.
                    if (radii == zeroRadii)
                    {
                        canvas.drawRect(bounds, paint);
                    }
                    else
                    {
                        // Strokes straddle the path, so with bounds 0 to 100 and width 4 the rect
                        // becomes 4 to 96 and the ring covers 2 to 6 and 94 to 98.
                        bounds.inset(strokeWidth, strokeWidth);
                        canvas.drawRoundRect(bounds, radii[0], radii[1], paint);
                    }
                }
                break;

            case 8:
                if (path == null)
                {
                    path = new Path();
                }

                path.reset();

                if (fillColor != 0)
                {
                    if (insetStroke && strokeWidth > 0)
                    {
                        bounds.inset(strokeWidth, strokeWidth);
                        // Shrinks a copy so the stored radii, which the stroke path below reuses,
                        // stay unchanged.
                        float[] innerRadii = radii.clone();
                        shrinkRadii(innerRadii, strokeWidth);
                        path.addRoundRect(bounds, innerRadii, Path.Direction.CW);
                        expandRect(bounds, strokeWidth);
                    }
                    else
                    {
                        path.addRoundRect(bounds, radii, Path.Direction.CW);
                    }

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(fillColor);
                    canvas.drawPath(path, paint);
                }

                if (strokeColor != 0 && strokeWidth != 0)
                {
                    // The stroke uses the unshrunk radii on bounds inset by the full width, the
                    // same placement as the two-value route.
                    bounds.inset(strokeWidth, strokeWidth);
                    path.reset();
                    path.addRoundRect(bounds, radii, Path.Direction.CW);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(strokeColor);
                    paint.setStrokeWidth(strokeWidth);
                    canvas.drawPath(path, paint);
                }
                break;
        }
    }
}
