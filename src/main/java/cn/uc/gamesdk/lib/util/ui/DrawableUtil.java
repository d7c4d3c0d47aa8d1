package cn.uc.gamesdk.lib.util.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import cn.uc.gamesdk.lib.util.IoUtils;

import java.io.InputStream;

/**
 * 针对 Drawable ,Bitmap 的方法集合
 * 
 */
public class DrawableUtil {
	private static final String TAG = "DrawableUtil";

	/**
	 * 生成颜色状态列表类
	 * 
	 * @param normalColor
	 *            非 pressed 状态颜色
	 * @param pressedColor
	 *            pressed 状态颜色
	 * @return 颜色状态列表
	 */
	public static ColorStateList createColorStateList(String normalColor,
			String pressedColor) {
		// Colors pair with states by index. ColorStateList takes the first state set that matches,
		// and the empty set matches every state, so it must stay last or it would hide the pressed
		// color.
		int[] colors = new int[] { ColorUtil.parseColor(pressedColor),
				ColorUtil.parseColor(normalColor) };
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] {};
		return new ColorStateList(states, colors);
	}

	/**
	 * 生成颜色状态列表类
	 * 
	 * @param normalColor
	 *            非 pressed 状态颜色
	 * @param pressedColor
	 *            pressed 状态颜色
	 * @return 颜色状态列表
	 */
	public static ColorStateList createColorStateList(int normalColor,
			int pressedColor) {
		// Same order rule as above: pressed first, the catch-all empty state set last.
		int[] colors = new int[] { pressedColor, normalColor };
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] {};
		return new ColorStateList(states, colors);
	}

	/**
	 * 将Drawable 转为Bitmap
	 * 
	 * @param drawable
	 *            Drawable
	 * @return Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The drawable needs a positive intrinsic width and height. Drawables without an intrinsic
		// size report -1, and createBitmap rejects sizes of zero or less.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Only fully opaque drawables get RGB_565, which has no alpha channel. Anything
		// translucent or transparent needs ARGB_8888 to keep its alpha.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		// draw() paints into the current bounds, which may be empty or of another size, so they
		// are set to the bitmap's full area first.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;

	}

	/**
	 * 从本地资源加载图片
	 * 
	 * @param context
	 *            Context
	 * @param path
	 *            相对于 assets 目录的路径
	 * @return 加载失败时返回 null
	 */
	public static BitmapDrawable loadAssetDrawable(Context context, String path) {
		BitmapDrawable drawable = null;

		InputStream is = null;
		try {
			AssetManager am = context.getAssets();
			is = am.open(path);
			// The stream is decoded here in full, so closing it in finally does not affect the
			// drawable.
			drawable = new BitmapDrawable(is);

		} catch (Exception e) {
			// Any failure, including a missing asset, ends with null being returned.
			e.printStackTrace();

		} finally {
			IoUtils.close(is);
		}
		return drawable;
	}

	/**
	 * 从资源文件中加载图像
	 * 
	 * @param context
	 *            Context
	 * @param path
	 *            相对于 assets 目录的路径
	 * @return 加载失败时返回 null
	 */
	public static Bitmap loadAssetBitmap(Context context, String path) {
		Bitmap b = null;

		// A null path returns null without opening assets.
		if (path != null) {
			BitmapDrawable drawable = loadAssetDrawable(context, path);
			if (drawable != null) {
				b = drawable.getBitmap();
			}
		}

		return b;
	}

	/**
	 * 生成圆角边框的Drawable
	 * 
	 * @param enabledColor
	 *            填充颜色
	 * @param strokeColor
	 *            边框颜色
	 * @return Drawable
	 */
	public static Drawable createRoundedStrokeDrawable(int enabledColor,
			int strokeColor) {

		// Both gradient stops use the same color, so the fill is solid and the orientation has no
		// visible effect.
		GradientDrawable drawable = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						enabledColor, enabledColor });

		// The radius 8 and stroke width 1 are in raw pixels, not dp.
		drawable.setCornerRadius(8);
		drawable.setStroke(1, strokeColor);

		return drawable;
	}

	/**
	 * 创建一个状态列表
	 * 
	 * @param enabledDrawable
	 *            非 enabled 状态的 Drawable
	 * @param disabledDrawable
	 *            pressed 状态的 Drawable
	 * @return 状态列表
	 */
	public static Drawable createPressedStateDrawable(Drawable enabledDrawable,
			Drawable disabledDrawable) {
		StateListDrawable drawable = new StateListDrawable();
		// States are checked in order. A disabled view shows the first argument, and an enabled
		// pressed view shows the second. No catch-all entry is added, so an enabled view that is
		// not pressed matches nothing.
		drawable.addState(new int[] { -android.R.attr.state_enabled },
				enabledDrawable);
		drawable.addState(new int[] { android.R.attr.state_pressed },
				disabledDrawable);

		return drawable;
	}

	/**
	 * 创建一个状态列表
	 * 
	 * @param enabledDrawable
	 *            enabled 状态的 Drawable
	 * @param disabledDrawable
	 *            focused 及 pressed 状态的 Drawable
	 * @return 状态列表
	 */
	public static Drawable createFocusStateDrawable(Drawable enabledDrawable,
			Drawable disabledDrawable) {
		StateListDrawable drawable = new StateListDrawable();
		// Focused and pressed must come before enabled. A focused or pressed view is usually also
		// enabled and would otherwise match the enabled entry first.
		drawable.addState(new int[] { android.R.attr.state_focused },
				disabledDrawable);
		drawable.addState(new int[] { android.R.attr.state_pressed },
				disabledDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled },
				enabledDrawable);

		return drawable;
	}

	/**
	 * 创建一个圆角矩形的状态列表 <br>
	 * 
	 * @param enabledColor
	 *            非 enabled 状态的颜色
	 * @param disabledColor
	 *            pressed 状态的颜色
	 * @param strokeColor
	 *            边框颜色
	 * @return 状态列表
	 */
	public static Drawable createStateListDrawable(int enabledColor,
			int disabledColor, int strokeColor) {

		// Same state mapping as createPressedStateDrawable: a disabled view shows enabledColor,
		// and a pressed view shows disabledColor.
		Drawable enabledDrawable = createRoundedStrokeDrawable(enabledColor,
				strokeColor);
		Drawable disabledDrawable = createRoundedStrokeDrawable(disabledColor,
				strokeColor);

		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { -android.R.attr.state_enabled },
				enabledDrawable);
		drawable.addState(new int[] { android.R.attr.state_pressed },
				disabledDrawable);

		return drawable;
	}

	/**
	 * 从 InputSteam 解析和创建 {@link NinePatchDrawable}对象, 成功时关闭流
	 * 
	 * @param context
	 *            Context
	 * @param is
	 *            InputSteam
	 * @return 解析失败时返回 null
	 */
	public static Drawable decodeNinePatchDrawable(Context context,
			InputStream is) {
		Drawable ninePatchDrawable = null;
		if (is != null) {
			try {
				Rect rect = new Rect();

				// The decoder fills rect with the nine-patch padding, which is then passed to
				// NinePatchDrawable.
				Bitmap bitmap = BitmapFactory.decodeStream(is, rect, null);
				// If the stream cannot be decoded, bitmap is null and this call throws. The catch
				// below then makes the method return null.
				byte[] chunk = bitmap.getNinePatchChunk();

				if (chunk == null) {
					// 不是九图, 进行普通加载
					ninePatchDrawable = new BitmapDrawable(bitmap);

				} else {
					ninePatchDrawable = new NinePatchDrawable(context
							.getResources(), bitmap, chunk, rect, null);
				}
				// The stream is closed only on success. On an exception it is left open.
				IoUtils.close(is);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ninePatchDrawable;
	}

}
