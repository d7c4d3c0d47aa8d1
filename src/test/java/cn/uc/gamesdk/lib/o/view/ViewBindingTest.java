/*
 * Tests view bindings under Robolectric. Each test builds real widgets on the application context
 * and binds one or more bindings to them. It then either changes the bound value or drives the
 * views with clicks, key events and touch events, and checks what the views show or which
 * callbacks ran. The nested Switch view records every setState call. This lets the state-binding
 * test assert both the order of states and whether each change was flagged as coming from the
 * user. The tests share no state: each one creates its own bindings and views.
 */
package cn.uc.gamesdk.lib.o.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.o.view.bindings.DrawableBindings;
import cn.uc.gamesdk.lib.o.view.bindings.ListenerBindings;
import cn.uc.gamesdk.lib.o.view.bindings.SwitchableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ViewBindingTest extends SdkTestCase {
	/**
	 * Application context that every widget in these tests is built on.
	 */
	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Minimal SwitchableView. It keeps the last state it was given and logs each call as that
	 * state, with " user" appended when fromUser is true. A bind therefore logs "1" and a
	 * click-driven change logs something like "2 user".
	 */
	static class Switch extends View implements SwitchableView {
		/**
		 * Starts at -1, which differs from every state the tests expect, so an unset view is easy
		 * to spot.
		 */
		int state = -1;
		final List<String> log = new ArrayList<String>();

		Switch() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public int getState() {
			return state;
		}

		@Override
		public void setState(int state, boolean fromUser) {
			this.state = state;
			log.add(state + (fromUser ? " user" : ""));
		}

		/**
		 * No test looks at animation, so this call does nothing.
		 */
		@Override
		public void setAnimated(boolean animated) {
		}
	}

	/**
	 * Binding applies the current value at once, and setValue then pushes each new value to the
	 * view. After unbind, the view keeps its last text, "world", even though the value moves on to
	 * "gone".
	 */
	@Test
	public void boundViewsFollowTheValueUntilUnbound() {
		TextView text = new TextView(ctx());
		DrawableBindings.TextBinding binding = new DrawableBindings.TextBinding("hello");
		binding.bind(text);
		assertEquals("hello", text.getText().toString());
		binding.setValue("world");
		assertEquals("world", text.getText().toString());
		binding.unbind(text);
		binding.setValue("gone");
		assertEquals("world", text.getText().toString());
	}

	@Test
	public void eachDrawableBindingSetsItsProperty() {
		View view = new View(ctx());
		ImageView image = new ImageView(ctx());
		ProgressBar bar = new ProgressBar(ctx(), null, android.R.attr.progressBarStyleHorizontal);
		CheckBox box = new CheckBox(ctx());
		ColorDrawable red = new ColorDrawable(0xffff0000);

		new DrawableBindings.BackgroundDrawableBinding(red).bind(view);
		new DrawableBindings.ImageDrawableBinding(red).bind(image);
		new DrawableBindings.ProgressBinding(40).bind(bar);
		new DrawableBindings.CheckedBinding(true).bind(box);
		// Enabled and visibility bindings go on the same plain view as the background binding, so
		// the assertions also show that bindings for different properties leave each other's
		// property alone.
		new DrawableBindings.EnabledBinding(false).bind(view);
		new DrawableBindings.VisibilityBinding(View.GONE).bind(view);

		assertSame(red, view.getBackground());
		assertSame(red, image.getDrawable());
		assertEquals(40, bar.getProgress());
		assertTrue(box.isChecked());
		assertFalse(view.isEnabled());
		assertEquals(View.GONE, view.getVisibility());
		// An ImageView binding given a TextView must throw IllegalArgumentException; reaching
		// assertTrue(false) fails the test.
		try {
			new DrawableBindings.ImageDrawableBinding(red).bind(new TextView(ctx()));
			assertTrue(false);
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void aStateBindingCyclesOnClickAndCanBeBoundAgain() {
		// Trace with three states starting at 1. Bind sets 1, logged without "user". The first
		// click moves to 2, and the second wraps round to 0; both are flagged as user changes.
		DrawableBindings.StateBinding states = new DrawableBindings.StateBinding(3, 1);
		Switch first = new Switch();
		states.bind(first);
		first.performClick();
		first.performClick();
		assertEquals(Arrays.asList("1", "2 user", "0 user"), first.log);

		// After unbind, the second view receives state 1, not the 0 the first view was left at. A
		// click on the now-unbound first view does not reach the second.
		states.unbind(first);
		Switch second = new Switch();
		states.bind(second);
		assertEquals(1, second.state);
		first.performClick();
		assertEquals(1, second.state);
		// While one view is bound, binding another is refused with IllegalStateException.
		try {
			states.bind(new Switch());
			assertTrue(false);
		} catch (IllegalStateException expected) {
		}

		// The no-argument unbind releases whichever view is bound, so third can be bound. The
		// click on second then leaves third untouched: third's log holds only its initial 1 and
		// its own click to 2.
		states.unbind();
		Switch third = new Switch();
		states.bind(third);
		second.performClick();
		third.performClick();
		assertEquals(Arrays.asList("1", "2 user"), third.log);
	}

	/**
	 * A refused bind must throw and must also not leave the rejected view attached to the binding.
	 */
	@Test
	public void aSwitcherWithoutAFactoryIsRefusedAndNotBound() {
		DrawableBindings.TextBinding binding = new DrawableBindings.TextBinding("a");
		// Built without a view factory, this switcher has no child TextViews to show text in.
		TextSwitcher bare = new TextSwitcher(ctx());
		try {
			binding.bind(bare);
			assertTrue(false);
		} catch (IllegalArgumentException expected) {
		}
		// the refused switcher is not held, so the value still reaches the views bound
		binding.setValue("b");
		TextView text = new TextView(ctx());
		binding.bind(text);
		assertEquals("b", text.getText().toString());
	}

	/**
	 * Each listener binding installs its listener on one shared view. The expected log order,
	 * click, long, touch, focus, matches the order in which the events are fired below.
	 */
	@Test
	public void listenerBindingsInstallTheirListeners() {
		final List<String> log = new ArrayList<String>();
		View view = new View(ctx());
		new ListenerBindings.ClickBinding(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				log.add("click");
			}
		}).bind(view);
		new ListenerBindings.LongClickBinding(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				log.add("long");
				return true;
			}
		}).bind(view);
		new ListenerBindings.TouchBinding(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				log.add("touch");
				return true;
			}
		}).bind(view);
		new ListenerBindings.FocusBinding(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				log.add("focus");
			}
		}).bind(view);
		view.performClick();
		view.performLongClick();
		// A single ACTION_DOWN at time 0 and point 0,0 is enough to reach the touch listener.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The focus listener is called directly, through the listener the binding installed,
		// instead of by moving focus.
		view.getOnFocusChangeListener().onFocusChange(view, true);
		assertEquals(Arrays.asList("click", "long", "touch", "focus"), log);
	}

	@Test
	public void keyBindingsRouteDownHoldAndUp() {
		final List<String> log = new ArrayList<String>();
		View press = new View(ctx());
		View repeat = new View(ctx());
		View action = new View(ctx());
		// Each key binding is an anonymous subclass that overrides only its own callback. List.add
		// returns true, so every callback reports the key as handled.
		new ListenerBindings.KeyPressBinding(KeyEvent.KEYCODE_A) {
			@Override
			public boolean onKeyDown(int keyCode) {
				return log.add("down " + keyCode);
			}
		}.bind(press);
		new ListenerBindings.KeyRepeatBinding(KeyEvent.KEYCODE_A) {
			@Override
			public boolean onKeyHold(int keyCode) {
				return log.add("hold " + keyCode);
			}
		}.bind(repeat);
		new ListenerBindings.KeyActionBinding(KeyEvent.KEYCODE_A) {
			@Override
			public boolean onKeyUp(int keyCode) {
				return log.add("up " + keyCode);
			}
		}.bind(action);
		int a = KeyEvent.KEYCODE_A;
		press.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, a));
		// KEYCODE_B is not the bound key, so this press must not reach onKeyDown; the expected log
		// holds a single "down" entry.
		press.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
		// An ACTION_MULTIPLE event with a repeat count of 3 must produce exactly one onKeyHold
		// entry.
		repeat.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, a, 3));
		action.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, a));

		assertEquals(Arrays.asList("down " + a, "hold " + a, "up " + a), log);
	}
}
