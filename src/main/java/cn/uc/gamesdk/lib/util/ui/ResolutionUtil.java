package cn.uc.gamesdk.lib.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.gamesdk.lib.config.SdkConfig;

import java.lang.reflect.Field;

/**
 *  分辨率处理类
 * 
 */
public class ResolutionUtil {

	private static final String TAG = "ResolutionUtil";

	/**
	 * UI 设计的基准屏幕宽
	 */
	public static final int DESIGN_WIDTH = 480;

	/**
	 * UI 设计的基准屏幕高
	 */
	public static final int DESIGN_HEIGHT = 800;

	/**
	 * 获取密度比例
	 * 
	 * @return 密度比例
	 */
	public static float getDensity() {
		return SdkConfig.displayMetrics.density;
	}

	/**
	 * 获取屏幕的宽
	 * 
	 * @return 屏幕宽度像素
	 */
	public static int getScreenWidth() {
		return SdkConfig.displayMetrics.widthPixels;
	}

	/**
	 * 获取屏幕的高
	 * 
	 * @return 屏幕高度像素
	 */
	public static int getScreenHeight() {
		return SdkConfig.displayMetrics.heightPixels;
	}

	/**
	 * 真值转像素值
	 * 
	 * @param dp
	 *            真值
	 * @return 像素值
	 */
	public static int dpToPx(int dp) {
		return dpToPx(SdkConfig.context, dp);
	}

	/**
	 * 真值转像素值
	 * 
	 * @param context
	 *            Context
	 * @param dp
	 *            真值
	 * @return 像素值
	 */
	public static int dpToPx(Context context, int dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float scale = metrics.density;
		// Casting truncates toward zero, so 0.5 is added for positive values and subtracted for
		// negative ones to round half away from zero. Example: dp 3 at density 1.5 gives 4.5 +
		// 0.5, which is 5; dp -3 gives -5.
		return (int) (dp * scale + 0.5f * (dp >= 0 ? 1 : -1));
	}

	public static int toLowDensity(int dp) {

		// Scales by 160/240 with integer division, which truncates. Example: 30 becomes 20, and 10
		// becomes 6.
		return dp * DisplayMetrics.DENSITY_DEFAULT / DisplayMetrics.DENSITY_HIGH;
	}

	/**
	 * 像素值转真值
	 * 
	 * @param context
	 *            Context
	 * @param px
	 *            像素值
	 * @return 真值
	 */
	public static int pxToDp(Context context, int px) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float scale = metrics.density;
		return (int) (px / scale + 0.5f * (px >= 0 ? 1 : -1));
	}

	/**
	 * 像素值转倍值
	 * 
	 * @param context
	 *            Context
	 * @param px
	 *            像素值
	 * @return 倍值
	 */
	public static int pxToSp(Context context, float px) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float scale = metrics.scaledDensity;
		// Unlike pxToDp, this always adds 0.5, so negative values do not round away from zero.
		return (int) (px / scale + 0.5f);
	}

	/**
	 * 缩放设计图尺寸
	 * 
	 * @param px
	 *            设计图尺寸
	 * @return 像素值
	 */
	public static int scaleDesignPx(int px) {
		// Example: px 480 becomes 667 here, and 667/2 truncates to 333. At density 2, dpToPx(333)
		// is 666. With a 1080 px portrait width the ratio is below 1, so 666 + 0.5 truncates back
		// to 666. A ratio above 1 would give 665.
		px = px * 667 / DESIGN_WIDTH;

		// Portrait compares the width against DESIGN_WIDTH, and landscape compares the height
		// against it.
		float ratio = isPortrait() ? (float) DESIGN_WIDTH
				/ getScreenWidth() : (float) DESIGN_WIDTH
				/ getScreenHeight();
		return (int) (dpToPx(px / 2) - 0.5f * (ratio > 1 ? 1 : -1));
	}

	/**
	 * 缩放设计图尺寸
	 * 
	 * @param px
	 *            设计图尺寸
	 * @return 真值
	 */
	public static int scaleDesignDp(int px) {
		return ResolutionUtil.divideRounded(scaleDesignPx(px),
				ResolutionUtil.getDensity());
	}

	/**
	 * 判断当前屏幕是否竖屏展示
	 * 
	 * @return 是否竖屏
	 */
	public static boolean isPortrait() {
		return SdkConfig.resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 根据对应密度获取数据
	 * 
	 * @param drawable
	 *            Drawable
	 * @return x y
	 */
	public static int[] getDrawableSize(Drawable drawable) {
		int[] xy = null;
		if (drawable != null) {
			float density = getDensity();
			// Example: an intrinsic width of 40 at density 2 gives 40 * 2 * 0.8, which is 64.
			// Fractions are truncated.
			int x = (int) (drawable.getIntrinsicWidth() * density * 0.8);
			int y = (int) (drawable.getIntrinsicHeight() * density * 0.8);
			xy = new int[] { x, y };
		}
		return xy;
	}

	/**
	 * 把 A 居中到 B 的偏移像素
	 * 
	 * @param a
	 *            宽 A ,或者 高 H
	 * @param b
	 *            宽 B ,或者 高 H
	 * @return 偏移像素
	 */
	public static int getCenteredOffset(int a, int b) {
		int size = a - b;
		// Gives half of a - b, rounded away from zero. Example: a 11 and b 4 give 4; a 4 and b 11
		// give -4.
		return (int) (size / 2f + 0.5f * (size >= 0 ? 1 : -1));
	}

	/**
	 * 通过反射获取状态栏高度, 获取失败时返回 30
	 * 
	 * @param context
	 *            Context
	 * @return 状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		// 30 pixels is returned whenever the reflective lookup fails at any step.
		int result = 30;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resourceId = Integer.parseInt(field.get(obj).toString());
			result = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回当前 Activity ,是否为全屏
	 * 
	 * @param activity
	 *            Activity
	 * @return 是否全屏
	 */
	public static boolean isFullscreen(Activity activity) {
		boolean fullscreen = false;
		if (activity != null) {
			Window window = activity.getWindow();
			WindowManager.LayoutParams attrs = window.getAttributes();

			int flagFullscreen = attrs.flags
					& WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// Only the fullscreen bit is compared, so other window flags do not affect the result.
			fullscreen = flagFullscreen == WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		return fullscreen;
	}

	/**
	 * 把 A 通过比例后 的像素 加上 偏移像素 进行计算间距
	 * 
	 * @param a
	 *            宽 A ,或者 高 H
	 * @param rate
	 *            比例因子
	 * @return 四舍五入后的结果
	 */
	public static int multiplyRounded(float a, float rate) {
		float result = a * rate;
		// Adding 0.5 before truncation rounds half up only for non-negative results. Example: -1.7
		// becomes -1.
		return (int) (0.5f + result);
	}

	/**
	 * 把 A 通过比例后 的像素 加上 偏移像素 进行计算间距
	 * 
	 * @param a
	 *            宽 A ,或者 高 H
	 * @param by
	 *            比例因子
	 * @return 四舍五入后的结果
	 */
	public static int divideRounded(float a, float by) {
		float result = a / by;
		return (int) (0.5f + result);
	}

}
