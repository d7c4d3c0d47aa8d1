/*
 * Holds a fill color, stroke color, stroke width and color filter for subclasses to draw with.
 * Each color is either set directly or resolved from a ColorStateList when the drawable state
 * changes, and setting one form clears the other. Setters call invalidateSelf only when a value
 * changes. getOpacity is derived from the alpha of the two colors.
 */
package cn.uc.gamesdk.drawable;

import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * An drawable that can be "tinted" (colorized) using state lists.
 */
public abstract class TintedDrawable extends Drawable
{
    protected ColorFilter colorFilter;
    protected float strokeWidth;
    protected int strokeColor;
    protected int fillColor;

    private ColorStateList strokeColors;
    private ColorStateList fillColors;

    public int getFillColor()
    {
        return fillColor;
    }

    public int getStrokeColor()
    {
        return strokeColor;
    }

    public TintedDrawable setStrokeWidth(final float strokeWidth)
    {
        if (this.strokeWidth != strokeWidth)
        {
            this.strokeWidth = strokeWidth;
            invalidateSelf();
        }

        return this;
    }

    public TintedDrawable setStrokeColor(final int strokeColor)
    {
        // Also runs when a state list was set, even if the color is the same, because the list
        // must be cleared so later state changes stop overriding the color.
        if (strokeColors != null || this.strokeColor != strokeColor)
        {
            strokeColors = null;
            this.strokeColor = strokeColor;
            invalidateSelf();
        }

        return this;
    }

    public TintedDrawable setStrokeColors(final ColorStateList strokeColors)
    {
        if (this.strokeColors != strokeColors)
        {
            this.strokeColors = strokeColors;

            if (strokeColors == null)
            {
                // Removing the list leaves color 0, which RoundedShape skips, instead of keeping
                // the last resolved color.
                strokeColor = 0;
                invalidateSelf();
            }
            else
            {
                // A new list is resolved at once against the current state, and onStateChange
                // invalidates only if the color differs.
                onStateChange(getState());
            }
        }

        return this;
    }

    public TintedDrawable setFillColor(final int fillColor)
    {
        // Cleared unconditionally, while invalidation still depends on the color changing.
        fillColors = null;

        if (this.fillColor != fillColor)
        {
            this.fillColor = fillColor;
            invalidateSelf();
        }

        return this;
    }

    public TintedDrawable setFillColors(final ColorStateList fillColors)
    {
        if (this.fillColors != fillColors)
        {
            this.fillColors = fillColors;

            if (fillColors == null)
            {
                this.fillColor = 0;
                invalidateSelf();
            }
            else
            {
                onStateChange(getState());
            }
        }

        return this;
    }

    @Override
    public void setAlpha(final int alpha)
    {
        // Not implemented
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter)
    {
        if (this.colorFilter != colorFilter)
        {
            this.colorFilter = colorFilter;
            invalidateSelf();
        }
    }

    @Override
    public int getOpacity()
    {
        // Unsigned shifts yield each alpha as 0 to 255, so the sum is 0 only when both are fully
        // transparent and 510 only when both are opaque; e.g. alphas 255 and 128 give 383,
        // translucent.
        switch ((fillColor >>> 24) + (strokeColor >>> 24))
        {
            case 0:
                return PixelFormat.TRANSPARENT;

            case 510:
                return PixelFormat.OPAQUE;
        }

        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful()
    {
        // Returning true makes the framework call onStateChange when the state changes, which
        // keeps list-based colors current.
        return fillColors != null || strokeColors != null;
    }

    @Override
    protected boolean onStateChange(final int[] stateSet)
    {
        boolean changed = false;

        if (fillColors != null)
        {
            // A state with no matching entry resolves to 0, a color RoundedShape doesn't draw.
            final int color = fillColors.getColorForState(stateSet, 0);

            if (fillColor != color)
            {
                fillColor = color;
                changed = true;
            }
        }

        if (strokeColors != null)
        {
            final int color = strokeColors.getColorForState(stateSet, 0);

            if (strokeColor != color)
            {
                strokeColor = color;
                changed = true;
            }
        }

        if (changed)
        {
            invalidateSelf();
        }

        return changed;
    }
}
