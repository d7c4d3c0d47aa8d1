/*
 * Renders the library's drawables into ARGB bitmaps and reads single pixels back to check fill,
 * stroke, radii, arcs and path animation frames, and checks the segments of the span builder. Each
 * drawing goes through render, which sets the bounds to the whole bitmap before drawing. An
 * untouched pixel reads as 0, because a new bitmap starts fully transparent. The animation test
 * sends scheduling through the main looper, so Robolectric's clock can run it to the end.
 */
package cn.uc.gamesdk.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.util.ui.DrawableUtil;
import cn.uc.gamesdk.text.Spans;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas really rasterise into the bitmap, so getPixel returns the
 * colours that were drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableTest extends SdkTestCase {
	/**
	 * Both colours are fully opaque, so a pixel drawn with one of them reads back equal to the
	 * constant, with no blending.
	 */
	private static final int RED = 0xffff0000;
	private static final int BLUE = 0xff0000ff;
	/** a drawable keeps its callback weakly, as a view would hold it */
	private Drawable.Callback callback;

	/**
	 * The bounds are set before drawing because the drawable draws into its bounds; a w by h
	 * bitmap with matching bounds covers the whole drawable.
	 */
	private static Bitmap render(Drawable d, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void tintedColoursFollowTheStateAndSetTheOpacity() {
		RoundedShape shape = new RoundedShape();
		// A shape with no fill and no stroke colour reports TRANSPARENT.
		assertEquals(PixelFormat.TRANSPARENT, shape.getOpacity());
		// The test expects this list to give RED in the default state and BLUE when pressed, and
		// the list makes the shape stateful.
		shape.setFillColors(DrawableUtil.createColorStateList(RED, BLUE));
		assertTrue(shape.isStateful());
		assertEquals(RED, shape.getFillColor());
		shape.setState(new int[] { android.R.attr.state_pressed });
		assertEquals(BLUE, shape.getFillColor());
		assertEquals(BLUE, render(shape, 10, 10).getPixel(5, 5));
		// An opaque stroke makes the opacity OPAQUE; the half-alpha fill 0x80ff0000 then makes it
		// TRANSLUCENT, and with only single colours left the shape is no longer stateful.
		shape.setStrokeColor(RED);
		assertEquals(PixelFormat.OPAQUE, shape.getOpacity());
		shape.setFillColor(0x80ff0000);
		assertEquals(PixelFormat.TRANSLUCENT, shape.getOpacity());
		assertFalse(shape.isStateful());

		final int[] redraws = { 0 };
		callback = new Drawable.Callback() {
			@Override
			public void invalidateDrawable(Drawable who) {
				redraws[0]++;
			}

			@Override
			public void scheduleDrawable(Drawable who, Runnable what, long when) {
			}

			@Override
			public void unscheduleDrawable(Drawable who, Runnable what) {
			}
		};
		shape.setCallback(callback);
		shape.setFillColors(DrawableUtil.createColorStateList(RED, BLUE));
		shape.setStrokeColors(DrawableUtil.createColorStateList(RED, BLUE));
		// The counter is reset after both lists are set, so only the two clearing calls are
		// counted, one redraw each.
		redraws[0] = 0;
		shape.setFillColors(null);
		shape.setStrokeColors(null);
		assertEquals(2, redraws[0]);
		assertEquals(PixelFormat.TRANSPARENT, shape.getOpacity());
	}

	@Test
	public void roundedShapesFillAndStrokeTheirOutline() {
		Bitmap filled = render(new RoundedShape(RED), 20, 20);
		// With no radii the fill reaches the corner pixel.
		assertEquals(RED, filled.getPixel(0, 0));

		RoundedShape stroked = new RoundedShape().withStrokeWidth(4).withStrokeColor(BLUE);
		Bitmap ring = render(stroked, 20, 20);
		// Only a stroke and no fill, so the centre of the 20x20 shape stays empty.
		assertEquals(0, ring.getPixel(10, 10));

		// Radii of 8 curve the corner away from (0,0), while the centre stays filled.
		Bitmap round = render(new RoundedShape(RED).withRadii(8, 8), 20, 20);
		assertEquals(0, round.getPixel(0, 0));
		assertEquals(RED, round.getPixel(10, 10));
	}

	@Test
	public void eightRadiiWithFillAndStrokeStrokeOneOutline() {
		RoundedShape shape = new RoundedShape(RED).withRadii(2, 2, 2, 2, 2, 2, 2, 2).withStrokeWidth(4)
				.withStrokeColor(BLUE);
		Bitmap b = render(shape, 40, 40);
		// the outer edge keeps the fill; only the inset outline is stroked
		assertEquals(RED, b.getPixel(0, 20));
		assertEquals(BLUE, b.getPixel(4, 20));
		assertEquals(RED, b.getPixel(20, 20));

		// The caller's radii array must hold the same values after an inset-stroke draw, so the
		// drawable may not change the array it was given.
		float[] radii = { 2, 2, 2, 2, 9, 9, 9, 9 };
		RoundedShape inset = new RoundedShape(RED).withRadii(radii).withStrokeWidth(4).withStrokeColor(BLUE);
		inset.setInsetStroke(true);
		render(inset, 40, 40);
		assertEquals(2f, radii[0], 0f);
		assertEquals(9f, radii[4], 0f);
	}

	@Test
	public void arcsAndCirclesAreDrawnInsideTheBounds() {
		// Default angles give a full disc inside the 20x20 bounds: the centre is red and the
		// corner outside the circle is empty.
		Bitmap circle = render(new ArcDrawable().setRingColor(RED), 20, 20);
		assertEquals(RED, circle.getPixel(10, 10));
		assertEquals(0, circle.getPixel(0, 0));

		// Canvas angles run clockwise from three o'clock with y growing down, so 0 to 180 is the
		// lower half: y 14 is below the centre and y 5 above it.
		Bitmap half = render(new ArcDrawable().setAngles(0, 180).setRingColor(RED), 20, 20);
		assertEquals(RED, half.getPixel(10, 14));
		assertEquals(0, half.getPixel(10, 5));

		Bitmap moved = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		ArcDrawable away = new ArcDrawable().setRingColor(RED);
		// The bounds are offset to (20,20), so the circle must follow the bounds and not the
		// canvas origin.
		away.setBounds(20, 20, 40, 40);
		away.draw(new Canvas(moved));
		assertEquals(RED, moved.getPixel(30, 30));
		assertEquals(0, moved.getPixel(10, 10));
	}

	@Test
	public void aPathAnimationShowsItsFramesAndRuns() {
		// Points are in 0..1 units and are scaled to the 40x40 bounds, so 0.5 becomes 20: frame 0
		// is a horizontal line at y 20 and frame 1 a vertical line at x 20.
		PathAnimationDrawable d = PathAnimationDrawable.create(2,
				new PathAnimationDrawable.PathData(new float[] { 0, 0.5f, 1, 0.5f }, null),
				new PathAnimationDrawable.PathData(new float[] { 0.5f, 0, 0.5f, 1 }, null));
		assertEquals(2, d.getFrameCount());
		d.setBounds(0, 0, 40, 40);
		// With false, setIndex shows frame 0 at once, without animating.
		d.setIndex(0, false);
		Bitmap first = render(d, 40, 40);
		assertEquals(Color.WHITE, first.getPixel(10, 20));

		// The drawable is the token, so removeCallbacks drops only this drawable's runnables.
		final Handler main = new Handler(Looper.getMainLooper());
		callback = new Drawable.Callback() {
			@Override
			public void invalidateDrawable(Drawable who) {
			}

			@Override
			public void scheduleDrawable(Drawable who, Runnable what, long when) {
				main.postAtTime(what, who, when);
			}

			@Override
			public void unscheduleDrawable(Drawable who, Runnable what) {
				main.removeCallbacks(what, who);
			}
		};
		d.setCallback(callback);
		// Animating to frame 1 starts a run. Idling the looper a second ahead lets every scheduled
		// step fire, after which progress is 1 and the run has ended.
		d.setIndex(1, true);
		assertTrue(d.isRunning());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(d.isRunning());
		assertEquals(1f, d.getProgress(), 0f);
		Bitmap second = render(d, 40, 40);
		assertEquals(Color.WHITE, second.getPixel(20, 10));
		// (10,20) lay on frame 0's line and must no longer be white.
		assertNotEquals(Color.WHITE, second.getPixel(10, 20));

		// A stop straight after start must leave the drawable not running.
		d.start();
		d.stop();
		assertFalse(d.isRunning());
	}

	@Test
	public void spansColourAndSizeTheirSegments() {
		// The colour span covers "ab" and the line break, 0 to 3. The newline from appendLine ends
		// the earlier segment, so the size span starts at 3, on "cd".
		SpannableString s = Spans.from("ab").setColor(RED).appendLine("cd").setSize(12).build();
		assertEquals("ab\ncd", s.toString());
		ForegroundColorSpan[] colours = s.getSpans(0, s.length(), ForegroundColorSpan.class);
		assertEquals(1, colours.length);
		assertEquals(0, s.getSpanStart(colours[0]));
		assertEquals(3, s.getSpanEnd(colours[0]));
		AbsoluteSizeSpan[] sizes = s.getSpans(0, s.length(), AbsoluteSizeSpan.class);
		assertEquals(3, s.getSpanStart(sizes[0]));
		assertEquals(12, sizes[0].getSize());
	}
}
