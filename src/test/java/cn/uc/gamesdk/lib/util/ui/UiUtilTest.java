/*
 * Covers UI helpers: colour parsing, menu action equality, drawable builders, an image cache fed
 * over HTTP, the soft keyboard, resolution arithmetic, and bundle and collection defaults. Native
 * graphics mode makes bitmaps and drawn drawables hold real pixels that getPixel can check. The
 * cache test runs a JDK HttpServer on a free loopback port and counts hits, to show that the
 * second lookup does not fetch again. The resolution test writes density 2 into the shared
 * SdkConfig display metrics before reading any values.
 */
package cn.uc.gamesdk.lib.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.ui.BubbleParams;
import cn.uc.gamesdk.lib.ui.MenuItemActionParams;
import cn.uc.gamesdk.lib.util.security.CryptoUtil;
import cn.uc.gamesdk.util.BundleCompat;
import cn.uc.gamesdk.util.CollectionUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiUtilTest extends SdkTestCase {
	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void coloursParseOrFallBack() {
		// A leading # is required; without it parsing falls back to black instead of failing. A
		// code that is too short, or null, gives the supplied default.
		assertEquals(0xff112233, ColorUtil.parseColor("#112233"));
		assertEquals(Color.BLACK, ColorUtil.parseColor("112233"));
		assertEquals(Color.RED, ColorUtil.parseColorOrDefault("#12", Color.RED));
		assertEquals(Color.RED, ColorUtil.parseColorOrDefault(null, Color.RED));
		assertEquals(0xffff8800, BubbleParams.DEFAULT_STROKE_COLOR);
	}

	@Test
	public void menuParamsAreEqualWhenTheirStringsAre() {
		MenuItemActionParams a = new MenuItemActionParams("b", "h", "p");
		// Strings that are left out count as empty, so the three-argument form equals the
		// five-argument one with "" and hashes the same.
		assertEquals(a, new MenuItemActionParams("b", "h", "p", "", ""));
		assertTrue(new HashSet<Object>(Arrays.asList(a)).contains(new MenuItemActionParams("b", "h", "p")));
		assertEquals("", a.getUrl());
		assertNotEquals(a, new MenuItemActionParams("b", "h", "other"));
		// A null first string makes the objects unequal instead of throwing.
		assertNotEquals(a, new MenuItemActionParams(null, "h", "p"));
	}

	@Test
	public void drawableHelpersBuildListsBitmapsAndStates() throws Exception {
		// The first colour is the default and the second is the pressed colour.
		ColorStateList pressed = DrawableUtil.createColorStateList("#FF0000", "#0000FF");
		assertEquals(0xff0000ff, pressed.getColorForState(new int[] { android.R.attr.state_pressed }, 0));
		assertEquals(0xffff0000, pressed.getDefaultColor());

		Drawable asset = DrawableUtil.loadAssetDrawable(ctx(), "img/blue.png");
		Bitmap copy = DrawableUtil.drawableToBitmap(asset);
		// The test asset is expected to be 4 pixels wide, with colour 0xff0080ff at both pixels
		// checked.
		assertEquals(4, copy.getWidth());
		assertEquals(0xff0080ff, copy.getPixel(1, 1));
		assertEquals(0xff0080ff, DrawableUtil.loadAssetBitmap(ctx(), "img/blue.png").getPixel(0, 0));
		// A missing asset gives null, not an exception.
		assertNull(DrawableUtil.loadAssetDrawable(ctx(), "img/none.png"));
		InputStream in = ctx().getAssets().open("img/blue.png");
		// A plain PNG with no nine-patch data still decodes, as a BitmapDrawable.
		assertTrue(DrawableUtil.decodeNinePatchDrawable(ctx(), in) instanceof BitmapDrawable);

		Drawable states = DrawableUtil.createStateListDrawable(Color.RED, Color.GREEN, Color.BLUE);
		states.setState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled });
		assertTrue(states.getCurrent() != null);
		// On a 20 by 20 canvas, the centre shows the fill colour (red) and the top edge the stroke
		// colour (blue).
		Drawable stroke = DrawableUtil.createRoundedStrokeDrawable(Color.RED, Color.BLUE);
		stroke.setBounds(0, 0, 20, 20);
		Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		stroke.draw(new android.graphics.Canvas(b));
		assertEquals(Color.RED, b.getPixel(10, 10));
		assertEquals(Color.BLUE, b.getPixel(10, 0));
		Drawable focus = DrawableUtil.createFocusStateDrawable(new ColorDrawable(Color.RED), new ColorDrawable(Color.GREEN));
		focus.setState(new int[] { android.R.attr.state_focused });
		// In the focused state the drawable shows the second drawable, green.
		assertEquals(Color.GREEN, ((ColorDrawable) focus.getCurrent()).getColor());
	}

	@Test
	public void imagesAreFetchedOnceThenReadFromTheCache() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 2 by 2 red PNG serves as the response body.
		Bitmap.createBitmap(new int[] { Color.RED, Color.RED, Color.RED, Color.RED }, 2, 2, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		final AtomicInteger hits = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img.png", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				hits.incrementAndGet();
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			ImageLruCache cache = ImageLruCache.getInstance();
			// Two lookups of the same URL reach the server once; the second comes from the cache.
			assertEquals(Color.RED, cache.getBitmap(base + "/img.png").getPixel(0, 0));
			assertEquals(Color.RED, cache.getBitmap(base + "/img.png").getPixel(1, 1));
			assertEquals(1, hits.get());

			// No context matches /missing.png, so the server answers 404. The lookup gives null
			// and writes no cache file under the URL's digest.
			assertNull(cache.getBitmap(base + "/missing.png"));
			File missing = new File(SdkConfig.context.getCacheDir(), CryptoUtil.digest(base + "/missing.png"));
			assertFalse(missing.exists());
		} finally {
			// Runs even when an assertion fails, so the port is always released.
			server.stop(0);
		}
	}

	@Test
	public void theSoftKeyboardIsShownHiddenAndToggled() {
		EditText edit = new EditText(ctx());
		InputMethodManager imm = (InputMethodManager) ctx().getSystemService(Context.INPUT_METHOD_SERVICE);
		// After hide, the toggle is expected to show the keyboard again once pending main-looper
		// work has run.
		InputMethodUtil.showSoftInput2(edit);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		InputMethodUtil.hideSoftInput(edit);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		InputMethodUtil.toggleSoftInput2();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void resolutionHelpersReadTheInitialisedDisplay() {
		SdkConfig.displayMetrics.density = 2f;
		SdkConfig.displayMetrics.scaledDensity = 2f;
		assertEquals(2f, ResolutionUtil.getDensity(), 0f);
		assertTrue(ResolutionUtil.getScreenWidth() > 0 && ResolutionUtil.getScreenHeight() > 0);
		// With density 2: 3 dp gives 6 px and -3 gives -6. 9 px gives 5 dp and 5 sp, so 4.5 rounds
		// up.
		assertEquals(6, ResolutionUtil.dpToPx(ctx(), 3));
		assertEquals(-6, ResolutionUtil.dpToPx(-3));
		assertEquals(5, ResolutionUtil.pxToDp(ctx(), 9));
		assertEquals(5, ResolutionUtil.pxToSp(ctx(), 9));
		assertEquals(20, ResolutionUtil.toLowDensity(30));
		assertEquals(4, ResolutionUtil.getCenteredOffset(11, 4));
		assertTrue(ResolutionUtil.isPortrait());
		assertTrue(ResolutionUtil.scaleDesignPx(480) > 0);
		assertTrue(ResolutionUtil.getStatusBarHeight(ctx()) > 0);
	}

	@Test
	public void bundlesAndCollectionsReadWithDefaults() {
		Bundle b = new Bundle();
		b.putInt("i", 3);
		// The default is used only when the key is absent.
		assertEquals(3, BundleCompat.getInt(b, "i", 9));
		assertEquals(9, BundleCompat.getInt(b, "none", 9));
		assertEquals("d", BundleCompat.getString(b, "none", "d"));
		assertTrue(BundleCompat.getBoolean(b, "none", true));
		// A null collection counts as empty.
		assertTrue(CollectionUtils.isEmpty(null));
		List<Integer> list = new ArrayList<Integer>(Arrays.asList(1, 2, 3));
		assertEquals(Integer.valueOf(3), CollectionUtils.getLast(list));
		assertEquals("x", CollectionUtils.getOrDefault(new java.util.HashMap<String, String>(), "k", "x"));
	}
}
