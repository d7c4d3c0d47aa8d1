/*
 * Animates a line drawing that morphs between frames, each a set of straight segments whose
 * coordinates run from 0 to 1 and are scaled into the padded bounds. An animated index change
 * resets the clock and schedules onFrame every 16 ms through the drawable callback. Each tick
 * turns the elapsed time into progress, and updatePath rebuilds the one shared Path either from a
 * single frame or by blending the segments of the previous and current frames. draw applies the
 * optional mirror and rotation, then strokes that Path. When looping is on, a finished transition
 * starts the next frame, wrapping at the end of the array.
 */
package cn.uc.gamesdk.drawable;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

@SuppressLint("NewApi")
public class PathAnimationDrawable extends Drawable implements Animatable {
	/**
	 * Integer division, so the delay is 16 ms.
	 */
	public static final long FRAME_DELAY_MS = 1000 / 60; // 60 fps

	private boolean isAnimating;
	private PathData[] pathFrames;

	/**
	 * Target frame of the transition; previousIndex is the frame it leaves, and progress runs from
	 * 0 to 1 between the two.
	 */
	private int currentIndex;
	private int previousIndex;
	private Paint paint;
	private Path path;
	private RectF bounds;

	private int paddingLeft = 12;
	private int paddingTop = 12;
	private int paddingRight = 12;
	private int paddingBottom = 12;
	private int duration;
	private Interpolator interpolator;
	private int strokeWidth;
	private int strokeColor;
	private Cap strokeCap;
	private Join strokeJoin;
	private boolean reverse;
	private boolean mirror;
	private boolean rotate;
	private boolean loop;

	private long startTime;
	private float progress;

	private final Runnable frameUpdater = new Runnable() {
		@Override
		public void run() {
			onFrame();
		}
	};

	private PathAnimationDrawable(PathData[] frames, int startIndex,
	        int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,
	        int duration, Interpolator interpolator,
	        int strokeWidth, int strokeColor, Cap strokeCap, Join strokeJoin,
	        boolean reverse, boolean mirror, boolean rotate, boolean loop) {
		isAnimating = false;
		this.pathFrames = frames;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
		this.duration = duration;
		this.interpolator = interpolator;

		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
		this.strokeCap = strokeCap;
		this.strokeJoin = strokeJoin;
		this.reverse = reverse;
		this.mirror = mirror;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(this.strokeCap);
		paint.setStrokeJoin(this.strokeJoin);
		paint.setColor(this.strokeColor);
		paint.setStrokeWidth(this.strokeWidth);
		bounds = new RectF();
		path = new Path();
		this.rotate = rotate;
		this.loop = loop;
		// Called last so that every field it reads is already set. currentIndex starts at 0, so a
		// start index of 0 just snaps to frame 0 with progress 1. The bounds are still empty here,
		// so the path is rebuilt once onBoundsChange runs.
		setIndex(startIndex, false);
	}

	private float mapX(float x) {
		// Maps a 0 to 1 coordinate into the padded bounds; with left 4 and width 40, an x of 0.5
		// gives 24.
		return bounds.left + bounds.width() * x;
	}

	private float mapY(float y) {
		return bounds.top + bounds.height() * y;
	}

	public static PathAnimationDrawable create(int strokeWidth, PathData... frames) {
		// Rotation stays on through the Builder default and looping stays off.
		Builder builder = new Builder()
		.setFrames(frames)
		.setDuration(300)
		.setReverse(true).setStartIndex(0)
		.setInterpolator(new AccelerateDecelerateInterpolator())
		.setPadding(4)
		.setStrokeWidth(strokeWidth)
		.setStrokeColor(Color.WHITE)
		;
		return builder.build();
	}

	private void appendFrame(Path path, PathData frame) {
		// pointIndices holds pairs of segment numbers. Each pair is drawn as one three-point
		// polyline through the shared endpoint, so the paint's join shapes the corner.
		if (frame.pointIndices != null) {
			final int total = frame.pointIndices.length;
			for (int i = 0; i < total; i += 2) {
				final int a = frame.pointIndices[i] * 4;
				final int b = frame.pointIndices[i + 1] * 4;
				final float x0 = mapX(frame.points[a+0]);
				final float y0 = mapY(frame.points[a+1]);
				final float x1 = mapX(frame.points[a+2]);
				final float y1 = mapY(frame.points[a+3]);
				final float x2 = mapX(frame.points[b+0]);
				final float y2 = mapY(frame.points[b+1]);
				final float x3 = mapX(frame.points[b+2]);
				final float y3 = mapY(frame.points[b+3]);
				// Exact float equality works here because equal source values map to equal
				// results.
				if (x0 == x2 && y0 == y2) {
					path.moveTo(x1, y1);
					path.lineTo(x0, y0);
					path.lineTo(x3, y3);
				} else if (x0 == x3 && y0 == y3) {
					path.moveTo(x1, y1);
					path.lineTo(x0, y0);
					path.lineTo(x2, y2);
				} else if (x1 == x2 && y1 == y2) {
					path.moveTo(x0, y0);
					path.lineTo(x1, y1);
					path.lineTo(x3, y3);
				} else {
					path.moveTo(x0, y0);
					path.lineTo(x1, y1);
					path.lineTo(x2, y2);
				}
			}

			// Segments not named in any pair are still drawn on their own. Each check scans the
			// whole index array.
			final int length = frame.points.length / 4;
			for (int i = 0; i < length; ++i) {
				boolean paired = false;
				for (int j = 0; j < frame.pointIndices.length; ++j) {
					if (frame.pointIndices[j] == i) {
						paired = true;
						break;
					}
				}
				if (!paired) {
					final int k = i * 4;
					final float x0 = mapX(frame.points[k+0]);
					final float y0 = mapY(frame.points[k+1]);
					final float x1 = mapX(frame.points[k+2]);
					final float y1 = mapY(frame.points[k+3]);
					path.moveTo(x0, y0);
					path.lineTo(x1, y1);
				}
			}
		} else {
			final int length = frame.points.length / 4;
			for (int i = 0; i < length; ++i) {
				final int j = i * 4;
				final float x0 = mapX(frame.points[j+0]);
				final float y0 = mapY(frame.points[j+1]);
				final float x1 = mapX(frame.points[j+2]);
				final float y1 = mapY(frame.points[j+3]);
				path.moveTo(x0, y0);
				path.lineTo(x1, y1);
			}
		}
	}

	/**
	 * Writes into this.path, the same object that updatePath passes in. A segment present in only
	 * one frame grows from, or shrinks to, the centre point (0.5, 0.5), so frames may differ in
	 * segment count. Pairs are ignored here, so mid-transition shapes are always loose segments.
	 * Example: ratio 0.25 going from x 0 to x 1 gives 0.25 before mapping.
	 */
	private void interpolatePath(Path path, PathData previousFrame, PathData currentFrame, float ratio) {
		final int maxSize = Math.max(previousFrame.points.length, currentFrame.points.length);
		final int length = maxSize / 4;
		for (int i = 0; i < length; ++i) {
			final float x0;
			final float y0;
			final float x1;
			final float y1;
			final float x2;
			final float y2;
			final float x3;
			final float y3;
			final int j = i * 4;

			if (j >= previousFrame.points.length) {
				x0 = 0.5f;
				y0 = 0.5f;
				x1 = 0.5f;
				y1 = 0.5f;
			} else {
				x0 = previousFrame.points[j + 0];
				y0 = previousFrame.points[j + 1];
				x1 = previousFrame.points[j + 2];
				y1 = previousFrame.points[j + 3];
			}
			if (j >= currentFrame.points.length) {
				x2 = 0.5f;
				y2 = 0.5f;
				x3 = 0.5f;
				y3 = 0.5f;
			} else {
				x2 = currentFrame.points[j + 0];
				y2 = currentFrame.points[j + 1];
				x3 = currentFrame.points[j + 2];
				y3 = currentFrame.points[j + 3];
			}
			this.path.moveTo(mapX(x0 + (x2 - x0) * ratio), mapY(y0 + (y2 - y0) * ratio));
			this.path.lineTo(mapX(x1 + (x3 - x1) * ratio), mapY(y1 + (y3 - y1) * ratio));
		}
	}

	private void updatePath() {
		path.reset();
		// Frames with paired segments snap to the exact frame within 5% of either end, so their
		// joined polylines appear only there. Other frames snap only at exactly 0 or 1. Both
		// indices must lie inside pathFrames.
		if (pathFrames != null) {
			if (progress == 0 || (pathFrames[previousIndex].pointIndices != null && progress < 0.05f)) {
				appendFrame(path, pathFrames[previousIndex]);
			} else if (progress == 1 || (pathFrames[currentIndex].pointIndices != null && progress > 0.95f)) {
				appendFrame(path, pathFrames[currentIndex]);
			} else {
				// The ratio is progress passed through the interpolator, and onFrame has already
				// sent progress through it once.
				interpolatePath(path, pathFrames[previousIndex], pathFrames[currentIndex], interpolator.getInterpolation(progress));
			}
			invalidateSelf();
		}
	}

	private void resetStart() {
		startTime = SystemClock.uptimeMillis();
		progress = 0;
	}

	private void onFrame() {
		// Fraction of the duration that has elapsed, capped at 1; for example, 150 ms into 300 ms
		// gives 0.5. At 1 isAnimating is cleared, so no further tick is scheduled.
		float elapsedTime = Math.min(1, (float)(SystemClock.uptimeMillis() - startTime) / duration);
		if (elapsedTime == 1) {
			setFrame(currentIndex, 1);
			isAnimating = false;
		} else {
			setFrame(currentIndex, interpolator.getInterpolation(elapsedTime));
		}
		if (isRunning()) {
			scheduleSelf(frameUpdater, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
		} else if (loop) {
			// With 3 frames, index 2 moves on to 0.
			setIndex((currentIndex + 1) % pathFrames.length, true);
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setIndex(int frameIndex, boolean animate) {
		// Animating to the same index does nothing, while a non-animated call snaps the path to
		// the current frame with progress 1.
		if (currentIndex != frameIndex) {
			previousIndex = currentIndex;
			currentIndex = frameIndex;
			if (animate) {
				start();
			} else {
				progress = 1;
				updatePath();
			}
		} else if (!animate) {
			progress = 1;
			updatePath();
		}
	}

	public boolean setFrame(int frameIndex, float ratio) {
		// Returns false, with no rebuild or invalidate, when neither the index nor the progress
		// changed. A new index moves the old one into previousIndex.
		boolean updated = true;
		if (currentIndex != frameIndex) {
			previousIndex = currentIndex;
			currentIndex = frameIndex;
			progress = ratio;
			updatePath();
		} else if (progress != ratio) {
			progress = ratio;
			updatePath();
		} else {
			updated = false;
		}
		return updated;
	}

	public int getFrameCount() {
		return pathFrames == null ? 0: pathFrames.length;
	}

	public float getProgress() {
		return progress;
	}

	@Override
	public void draw(Canvas canvas) {
		// save and restoreToCount keep the mirror and rotation from leaking into later drawing on
		// the canvas.
		int save = canvas.save();
		if (mirror) {
			canvas.scale(-1, 1, bounds.centerX(), bounds.centerY());
		}
		if (rotate) {
			// Forward moves (previous index below current) turn from 0 to 180 degrees and backward
			// moves from 180 to 360, with reverse choosing the sign. Example: forward at progress
			// 0.5 gives 90 with reverse set and -90 without it.
			float rotation = ((previousIndex < currentIndex ? 0 : 1) + progress) * (reverse ? 180 : -180);
			canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
		}
		canvas.drawPath(path, paint);
		canvas.restoreToCount(save);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public boolean isRunning() {
		return isAnimating;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Points are mapped when the path is built, not at draw time, so the path must be rebuilt
		// here. Bounds of 0,0,48,48 with padding 4 become 4,4,44,44.
		this.bounds.left = bounds.left + paddingLeft;
		this.bounds.top = bounds.top + paddingTop;
		this.bounds.right = bounds.right - paddingRight;
		this.bounds.bottom = bounds.bottom - paddingBottom;
		updatePath();
	}

	@Override
	public void scheduleSelf(Runnable what, long when) {
		// This is where the running flag gets set, both by start and by every rescheduled tick.
		isAnimating = true;
		super.scheduleSelf(what, when);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public void start() {
		// Progress restarts at 0, so the shape jumps back to the previous frame even if a
		// transition was under way.
		resetStart();
		scheduleSelf(frameUpdater, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
		invalidateSelf();
	}

	@Override
	public void stop() {
		if (isRunning()) {
			isAnimating = false;
			unscheduleSelf(frameUpdater);
			invalidateSelf();
		}
	}

	/**
	 * points is a flat array of segments, four floats each (x0, y0, x1, y1) in the 0 to 1 range,
	 * and pointIndices is optional. The empty constructor leaves points null, which the path
	 * builders read without a check.
	 */
	public static class PathData {
		float[] points;
		int[] pointIndices;

		public PathData() {
		}

		public PathData(float[] points, int[] pointIndices) {
			this.points = points;
			this.pointIndices = pointIndices;
		}
	}

	public static class Builder {
		private PathData[] frames;
		private int paddingLeft;
		private int paddingTop;
		private int paddingRight;
		private int paddingBottom;
		private int duration;
		private int startIndex;
		private Interpolator interpolator;
		private int strokeWidth;
		private int strokeColor;
		private Cap strokeCap;
		private Join strokeJoin;
		private boolean reverse;
		private boolean mirror;
		/**
		 * Rotation is on unless turned off, while duration, colour and stroke width stay 0 unless
		 * set.
		 */
		private boolean rotate = true;
		private boolean loop = false;

		public Builder setStartIndex(int startIndex) {
			this.startIndex = startIndex;
			return this;
		}

		public Builder setStrokeCap(Cap strokeCap) {
			this.strokeCap = strokeCap;
			return this;
		}

		public Builder setStrokeJoin(Join strokeJoin) {
			this.strokeJoin = strokeJoin;
			return this;
		}

		public Builder setInterpolator(Interpolator interpolator) {
			this.interpolator = interpolator;
			return this;
		}

		public Builder setRotate(boolean rotate) {
			this.rotate = rotate;
			return this;
		}

		public Builder setFrames(PathData... frames) {
			this.frames = frames;
			return this;
		}

		public PathAnimationDrawable build() {
			// An unset cap and join default to round and an unset interpolator to an accelerating
			// one; the frames array is passed on as given.
			if (strokeCap == null) {
				strokeCap = Cap.ROUND;
			}
			if (strokeJoin == null) {
				strokeJoin = Join.ROUND;
			}
			if (interpolator == null) {
				interpolator = new AccelerateInterpolator();
			}
			return new PathAnimationDrawable(
			    frames, startIndex, paddingLeft, paddingTop, paddingRight, paddingBottom,
			    duration, interpolator, strokeWidth, strokeColor, strokeCap, strokeJoin, reverse, mirror,
			    rotate, loop);
		}

		public Builder setPadding(int padding) {
			this.paddingLeft = padding;
			this.paddingTop = padding;
			this.paddingRight = padding;
			this.paddingBottom = padding;
			return this;
		}

		public Builder setReverse(boolean reverse) {
			this.reverse = reverse;
			return this;
		}

		public Builder setPaddingLeft(int paddingLeft) {
			this.paddingLeft = paddingLeft;
			return this;
		}

		public Builder setMirror(boolean mirror) {
			this.mirror = mirror;
			return this;
		}

		public Builder setPaddingTop(int paddingTop) {
			this.paddingTop = paddingTop;
			return this;
		}

		public Builder setLoop(boolean loop) {
			this.loop = loop;
			return this;
		}

		public Builder setPaddingRight(int paddingRight) {
			this.paddingRight = paddingRight;
			return this;
		}

		public Builder setPaddingBottom(int paddingBottom) {
			this.paddingBottom = paddingBottom;
			return this;
		}

		public Builder setDuration(int duration) {
			this.duration = duration;
			return this;
		}

		public Builder setStrokeWidth(int strokeWidth) {
			this.strokeWidth = strokeWidth;
			return this;
		}

		public Builder setStrokeColor(int strokeColor) {
			this.strokeColor = strokeColor;
			return this;
		}
	}
}
