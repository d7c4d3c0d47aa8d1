/*
 * Concrete ViewBinding subclasses that each write the bound value into a view through an Android
 * setter in their own applyValue. SwitcherBinding and its image and text subclasses also accept a
 * ViewSwitcher. For one, they check by reflection that a factory is set and add fade animations
 * before the view is registered. StateBinding drives one SwitchableView through a cycle of integer
 * states, advances it on each click and resets it to its initial state whenever it is unbound.
 */
package cn.uc.gamesdk.lib.o.view.bindings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import android.widget.ViewSwitcher.ViewFactory;

import cn.uc.gamesdk.lib.binding.ValueObserver;
import cn.uc.gamesdk.lib.o.view.Transformer;
import cn.uc.gamesdk.lib.o.view.ViewBinding;
import cn.uc.gamesdk.lib.o.view.bindings.SwitchableView.SwitchListener;

import java.lang.reflect.Field;

/**
 * Bindings that apply values such as drawables, text, states and visibility to views.
 */
public class DrawableBindings {
	private DrawableBindings() {} 
	
	public static class BackgroundResourceBinding extends ViewBinding<View, Integer> {

		public BackgroundResourceBinding() {
			super();
		}

		public BackgroundResourceBinding(Integer value) {
			super(value); 
		}

		@Override
		protected void applyValue(View view, Integer value) {
			// A null resource id is skipped, which leaves the current background in place.
			if (value != null)
				view.setBackgroundResource(value);
		}
	}
	
	public static class BackgroundDrawableBinding extends ViewBinding<View, Drawable> {
		public BackgroundDrawableBinding() {
			super();
		}

		public BackgroundDrawableBinding(Drawable value) {
			super(value); 
		}

		@Override
		protected void applyValue(View view, Drawable value) {
			if (value != null)
				view.setBackgroundDrawable(value);
		}
	}
	
	public static class ImageResourceBinding extends ImageBinding<Integer> {

		public ImageResourceBinding() {
			super();
		}

		public ImageResourceBinding(Integer value) {
			super(value);
		}

		@Override
		protected void applyValue(View view, Integer value) {
			if (value != null) {
				// Views that are neither an ImageView nor an ImageSwitcher are passed over;
				// ImageBinding.bind already rejects them.
				if (view instanceof ImageView) {
					((ImageView)view).setImageResource(value); 
				} else if (view instanceof ImageSwitcher) {
					((ImageSwitcher)view).setImageResource(value); 
				}
			}
		}
	}
	
	/**
	 * This class binds a value to an {@link ImageView} or {@link ImageSwitcher}'s image.
	 */
	public static class ImageDrawableBinding extends ImageBinding<Drawable> {

		public ImageDrawableBinding() {
			super();
		}

		public ImageDrawableBinding(Drawable value) {
			super(value);
		}

		@Override
		protected void applyValue(View view, Drawable value) {
			// Unlike the resource binding, a null drawable is not filtered out and reaches the
			// view's setter.
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(value); 
			} else if (view instanceof ImageSwitcher) {
				((ImageSwitcher) view).setImageDrawable(value);
			}
		}
	}
	
	/**
	 * Restricts both bind overloads to ImageView or ImageSwitcher and throws
	 * IllegalArgumentException before anything is registered. bind(view) runs the check twice,
	 * because ViewBinding.bind(view) ends in the overridden bind(view, transform).
	 */
	abstract public static class ImageBinding<T> extends SwitcherBinding<T> {

		public ImageBinding() {
			super();
		}

		public ImageBinding(T value) {
			super(value);
		}
		
		@Override
		public void bind(View view) {
			if (view instanceof ImageView || view instanceof ImageSwitcher) {
				super.bind(view);
			} else {
				throw new IllegalArgumentException("view must be ImageView or ImageSwitcher");
			}
		}
		
		@Override
		public synchronized void bind(View view, Transformer<T> transform) {
			if (view instanceof ImageView || view instanceof ImageSwitcher) {
				super.bind(view, transform);
			} else {
				throw new IllegalArgumentException("view must be ImageView or ImageSwitcher");
			}
		}
		
	}
	
	/**
	 * Accepts only a TextView or TextSwitcher and runs the same double check as ImageBinding.
	 */
	public static class TextBinding extends SwitcherBinding<CharSequence> {
		public TextBinding() {
			super();
		}
		
		public TextBinding(CharSequence value) {
			super(value);
		}
		
		@Override
		public void bind(View view) {
			if (view instanceof TextView || view instanceof TextSwitcher) {
				super.bind(view);
			} else {
				throw new IllegalArgumentException("view must be TextView or TextSwitcher");
			}
		}
		
		@Override
		public synchronized void bind(View view, Transformer<CharSequence> transform) {
			if (view instanceof TextView || view instanceof TextSwitcher) {
				super.bind(view, transform);
			} else {
				throw new IllegalArgumentException("view must be TextView or TextSwitcher");
			}
		}

		@Override
		protected void applyValue(View view, CharSequence value) {
			// Null text becomes an empty string, so the view is cleared instead of being given
			// null.
			if (value == null)
				value = "";
			if (view instanceof TextView) {
				((TextView) view).setText(value); 
			} else if (view instanceof TextSwitcher) {
				((TextSwitcher) view).setText(value);
			}
		}
	}
	
	/**
	 * Lets the image and text bindings target a ViewSwitcher as well as a plain view, provided the
	 * switcher already has a factory.
	 */
	public abstract static class SwitcherBinding<T> extends ViewBinding<View, T> {

		public SwitcherBinding() {
			super();
		}

		public SwitcherBinding(T value) {
			super(value);
		}
		
		@Override
		public void bind(View view) {
			// ViewBinding.bind(view) forwards to bind(view, null), which is overridden below, so
			// for a switcher setupSwitcher has already run once by this point. The repeat passes
			// the factory check again and finds both animations already set.
			super.bind(view);
			if (view instanceof ViewSwitcher) {
				setupSwitcher((ViewSwitcher)view);
			}
		}

		@Override
		public synchronized void bind(View view,
				Transformer<T> transform) {
			// The switcher check runs before the view is registered, so its exception leaves no
			// binding behind.
			if (view instanceof ViewSwitcher) {
				setupSwitcher((ViewSwitcher)view);
			}
			super.bind(view, transform);
		}
		
		/**
		 * Reads the factory of the switcher from its private field mFactory
		 * by reflection.
		 * 
		 * @param viewSwitcher
		 * @return null if any error occurs while reading the mFactory field. 
		 */
		private ViewFactory getViewFactory(ViewSwitcher viewSwitcher) {
			ViewFactory viewFactory = null;
			
			try {
				// The field is looked up on ViewSwitcher itself, so subclasses such as
				// ImageSwitcher and TextSwitcher are read through the same declaration.
				Field f = ViewSwitcher.class.getDeclaredField("mFactory");
				f.setAccessible(true);
				viewFactory = (ViewFactory)f.get(viewSwitcher);
			} catch (Exception e) {
			}
			return viewFactory;
		}
		
		protected void applyInAnimation(Context context, ViewSwitcher viewSwitcher) {
			// Only a missing animation is filled in with the platform fade, so an animation the
			// caller set is kept; applyOutAnimation does the same with fade_out.
			if (viewSwitcher.getInAnimation() == null)
				viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		}
		
		protected void applyOutAnimation(Context context, ViewSwitcher viewSwitcher) {
			if (viewSwitcher.getOutAnimation() == null)
				viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
		}
		
		protected void setupSwitcher(ViewSwitcher viewSwitcher) {
			Context context = viewSwitcher.getContext();
			
			// A missing factory and a failed reflective read both come back as null here and end
			// in this exception, before the animations are touched.
			if (getViewFactory(viewSwitcher) == null) {
				throw new IllegalArgumentException("You have to provide a ViewSwitcher.ViewFactory objct to " + 
										viewSwitcher.getClass().getSimpleName() + " by the method setFactory of it.");
			}
			
			applyInAnimation(context, viewSwitcher);
			applyOutAnimation(context, viewSwitcher);
		}
		
		
	}
	
	/**
	 * Holds one SwitchableView at a time, and its Integer value is the current state; next keeps
	 * that value within 0 to stateCount - 1.
	 */
	public static class StateBinding extends ViewBinding<View, Integer> {
		private int stateCount;
		private final int initialState;
		private View boundView;
		/**
		 * Set just before each setValue, so that applyValue can tell the view whether the user
		 * caused the change.
		 */
		private boolean fromUser;
		private SwitchListener stateListener;
		private OnClickListener clickListener;
		
		public StateBinding(int stateCount, int initialState) {
			super(initialState);
			// stateCount must be positive and initialState below it; the super call has already
			// stored initialState as the value by the time this check runs.
			if (stateCount <= 0 || initialState >= stateCount)
				throw new IllegalArgumentException("StateCount:" + stateCount + ", initialState:" + initialState);
			this.stateCount = stateCount;
			this.initialState = initialState;
		}
		
		private void checkBindable(View view) {
			// A second bind without an unbind in between throws, since boundView and the click
			// listener cover only one view.
			if (boundView != null)
				throw new IllegalStateException("You have to call unbind before binding a new View.");
			if (!(view instanceof SwitchableView))
				throw new IllegalArgumentException("View must implement the SwitchableView interface.");
		}
		
		private void createClickListener() {
			clickListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each click moves the state forward by one and marks the change as made by
					// the user.
					next(true);
				}
			};
		}
		
		public void setState(int state, boolean fromUser) {
			this.fromUser = fromUser;
			setValue(state);
		}
		
		@Override
		public void bind(View view) {
			checkBindable(view);
			
			super.bind(view, null);
			
			// boundView is set only after super.bind returns, so an applyValue that runs inside
			// that call does not reach the state listener.
			boundView = view;
			
			createClickListener();
			
			view.setOnClickListener(clickListener);
		}
		
		@Override
		public void bind(View view, Transformer<Integer> transform) {
			checkBindable(view);
			
			super.bind(view, transform);
			
			boundView = view;
			
			createClickListener();
			
			view.setOnClickListener(clickListener);
		}
		
		@Override
		protected void applyValue(View view, Integer value) {
			((SwitchableView)view).setState(value, fromUser);
			// The view always gets setState first; the listener hears of the change only while a
			// view is bound.
			if (stateListener != null && boundView != null)
				stateListener.onStateChanged(value);
		}
		
		public void setStateListener(SwitchListener stateListener) {
			this.stateListener = stateListener;
		}
		
		@Override
		public void unbindObserver(ValueObserver<Integer> observer) {
			// Resets to the initial state with no view, so a later bind passes checkBindable.
			fromUser = false;
			// The reset runs between setSuppressed(true) and setSuppressed(false), so no view is
			// told of it.
			setSuppressed(true);
			setValue(initialState);
			setSuppressed(false);
			// The unbound view no longer moves the state when clicked.
			if (boundView != null)
				boundView.setOnClickListener(null);
			boundView = null;
			// ViewBinding.unbind(view) calls this override once it finds the view's observer, so
			// unbinding the view also resets the state.
			super.unbindObserver(observer);
		}
		
		public void next(boolean fromUser) {
			// Wraps at stateCount; with 3 states the value goes 0 -> 1 -> 2 -> 0.
			int value = (getValue() + 1) % stateCount;
			this.fromUser = fromUser;
			setValue(value);
		}

		@Override
		public void unbind() {
			// Repeats the reset from unbindObserver before ViewBinding.unbind clears all view
			// bindings.
			fromUser = false;
			setSuppressed(true);
			setValue(initialState);
			setSuppressed(false);
			if (boundView != null)
				boundView.setOnClickListener(null);
			boundView = null;
			super.unbind();
		}	
	}
	
	public static class ProgressBinding extends ViewBinding<ProgressBar, Integer> {

		public ProgressBinding() {
			super();
		}

		public ProgressBinding(Integer value) {
			super(value);
		}

		@Override
		protected void applyValue(ProgressBar view, Integer value) {
			// A null progress is ignored; the checked, enabled and visibility bindings below skip
			// null in the same way.
			if (value != null)
				view.setProgress(value);
		}
	}
	
	public static class CheckedBinding extends ViewBinding<CompoundButton, Boolean> {

		public CheckedBinding() {
			super();
		}

		public CheckedBinding(Boolean value) {
			super(value);
		}

		@Override
		protected void applyValue(CompoundButton view, Boolean value) {
			if (value != null)
				view.setChecked(value);
		}
	}
	
	public static class EnabledBinding extends ViewBinding<View, Boolean> {

		public EnabledBinding() {
			super();
		}

		public EnabledBinding(Boolean value) {
			super(value);
		}

		@Override
		protected void applyValue(View view, Boolean value) {
			if (value != null)
				view.setEnabled(value);
		}
	}
	
	/**
	 * This class binds the visibility of a view to an Integer value.
	 * @see android.view.View#VISIBLE
	 * @see android.view.View#INVISIBLE
	 * @see android.view.View#GONE
	 */
	public static class VisibilityBinding extends ViewBinding<View, Integer> {

		public VisibilityBinding() {
			super();
		}

		public VisibilityBinding(Integer value) {
			super(value);
		}

		@Override
		protected void applyValue(View view, Integer value) {
			if (value != null)
				view.setVisibility(value);
		}
	}
}
