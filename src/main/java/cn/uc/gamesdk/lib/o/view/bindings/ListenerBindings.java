/*
 * Bindings whose value is a listener that applyValue installs on each bound view, so changing the
 * value swaps the listener on every view at once. The click, long-click, touch and focus bindings
 * pass a null value on, which removes the listener. KeyBinding instead carries a placeholder value
 * and installs its own OnKeyListener. That listener filters events by key code and action and
 * hands matches to one of three abstract handlers. Each of the three KeyBinding subclasses fixes
 * the action and answers false from the two handlers that action never reaches.
 */
package cn.uc.gamesdk.lib.o.view.bindings;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;

import cn.uc.gamesdk.lib.o.view.ViewBinding;

/**
 * Bindings that attach listeners to views.
 */
public class ListenerBindings {
	private ListenerBindings() {
		
	}
	
	public static class ClickBinding extends ViewBinding<View, OnClickListener> {

		public ClickBinding() {
			super();
		}

		public ClickBinding(OnClickListener value) {
			super(value);
		}

		@Override
		protected void applyValue(View view, OnClickListener value) {
			// There is no null check, so a null value clears the click listener.
			view.setOnClickListener(value);
		}
	}
	
	/**
	 * @see ClickBinding
	 */
	public static class LongClickBinding extends ViewBinding<View, OnLongClickListener> {

		public LongClickBinding() {
			super();
		}

		public LongClickBinding(OnLongClickListener value) {
			super(value);
		}

		@Override
		protected void applyValue(View view, OnLongClickListener value) {
			view.setOnLongClickListener(value);
		}
	}
	
	/**
	 * @see ClickBinding
	 */
	public static class TouchBinding extends ViewBinding<View, OnTouchListener> {

		public TouchBinding() {
			super();
		}

		public TouchBinding(OnTouchListener value) {
			super(value);
		}

		@Override
		protected void applyValue(View view, OnTouchListener value) {
			view.setOnTouchListener(value);
		}
	}
	
	/**
	 * This class binds key events of the given key codes to the views.
	 * Only events whose action equals the mode are handled.
	 */
	abstract static public class KeyBinding extends ViewBinding<View, Object> {
		/**
		 * Compared with KeyEvent.getAction on each event; any mode other than ACTION_DOWN or
		 * ACTION_MULTIPLE is dispatched to onKeyUp.
		 */
		private int mode;
		private int[] keyCodes;
		
		public KeyBinding(int mode, int... codes) {
			super(new Object()); // a non-null value installs the key listener, a null one removes it
			this.mode = mode;
			this.keyCodes = codes; 
		}

		private boolean matchesKey(int keyCode) {
			// A linear scan over the codes given to the constructor; with no codes nothing
			// matches, and the listener never handles an event.
			for (int code : keyCodes) {
				if (code == keyCode) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		protected void applyValue(View view, Object value) {
			if (value == null) {
				view.setOnKeyListener(null);
				return;
			}
			// A fresh listener is made on each apply; it reads mode and keyCodes from this
			// binding, so all bound views share the same filter.
			view.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (!matchesKey(keyCode) || event.getAction() != mode) {
							// Returning false leaves the event unconsumed, so the view goes on
							// with its normal key handling.
							return false;
						}
						// ACTION_DOWN reaches onKeyDown, ACTION_MULTIPLE onKeyHold, and every other
						// mode onKeyUp.
						if (mode == KeyEvent.ACTION_DOWN) {
							return onKeyDown(keyCode);
						} else if (mode == KeyEvent.ACTION_MULTIPLE) {
							return onKeyHold(keyCode);
						} else {
							return onKeyUp(keyCode);
						}
					}
			});
		}
		
		public abstract boolean onKeyDown(int keyCode);
		public abstract boolean onKeyUp(int keyCode);
		public abstract boolean onKeyHold(int keyCode);
	}
	
	/**
	 * Handles only ACTION_DOWN events, so onKeyDown is the one handler that subclasses implement.
	 */
	abstract static public class KeyPressBinding extends KeyBinding {
		public KeyPressBinding(int... codes) {
			super(KeyEvent.ACTION_DOWN, codes);
		}

		@Override
		public boolean onKeyUp(int keyCode) {
			return false;
		}

		@Override
		public boolean onKeyHold(int keyCode) {
			return false;
		}
	}
	
	/**
	 * Handles only ACTION_MULTIPLE events, which the listener sends to onKeyHold.
	 */
	abstract static public class KeyRepeatBinding extends KeyBinding {
		public KeyRepeatBinding(int... codes) {
			super(KeyEvent.ACTION_MULTIPLE, codes);
		}

		@Override
		public boolean onKeyDown(int keyCode) {
			return false;
		}

		@Override
		public boolean onKeyUp(int keyCode) {
			return false;
		}
	}
	
	/**
	 * Handles only ACTION_UP events, which reach onKeyUp through the listener's last branch.
	 */
	abstract static public class KeyActionBinding extends KeyBinding {
		public KeyActionBinding(int... codes) {
			super(KeyEvent.ACTION_UP, codes);
		}

		@Override
		public boolean onKeyDown(int keyCode) {
			return false;
		}

		@Override
		public boolean onKeyHold(int keyCode) {
			return false;
		}
	}
	
	public static class FocusBinding extends ViewBinding<View, OnFocusChangeListener> {
		public FocusBinding() {
			super();
		}
		
		public FocusBinding(OnFocusChangeListener value) {
			super(value);
		}

		@Override
		protected void applyValue(View view, OnFocusChangeListener value) {
			view.setOnFocusChangeListener(value);
		}
	}
}
