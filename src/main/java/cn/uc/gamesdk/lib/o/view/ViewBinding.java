package cn.uc.gamesdk.lib.o.view;

import android.view.View;

import cn.uc.gamesdk.lib.binding.BindableValue;
import cn.uc.gamesdk.lib.binding.ValueObserver;
import cn.uc.gamesdk.lib.o.binding.Signals;

/**
 * Generic base class for binding values to views, such as the text or drawables of the views.
 * The observer of each bound view is a SignalObserver that is created automatically.
 */
public abstract class ViewBinding<V extends View, T> extends BindableValue<T> {
	protected ActiveBindings<V, T> bindings = new ActiveBindings<V, T>();
	
	public ViewBinding() {
		super();
	}
	
	public ViewBinding(T value) {
		super(value);
	}
	
	public void bind(V view) {
		bind(view, null);
	}
	
	/**
	 * The view is recorded before its observer is bound, so unbind(view) can find the observer. A
	 * null transformer applies values unchanged.
	 */
	public void bind(final V view, Transformer<T> transform) {
		ValueObserver<T> observer = createObserver(view, transform);
		bindings.put(view, observer, transform);
		super.bindObserver(observer);
	}
	
	abstract protected void applyValue(V view, T value);
	
	protected ValueObserver<T> createObserver(final V view, final Transformer<T> transformer) {
		return new Signals.SignalObserver<T>() {
			
			@Override
			public void onValueChanged(BindableValue<T> source, T value) {
				applyTransformed(view, value, transformer);
			}
			
			@Override
			public void onBound(BindableValue<T> source) {
				applyTransformed(view, source.getValue(), transformer);
			}
			
			// Both the initial value on binding and every later change pass through here, so the
			// transformer sees all values.
			protected void applyTransformed(V view, T value, Transformer<T> transformer) {
				if (transformer != null) {
					value = transformer.transform(value);
				}
				ViewBinding.this.applyValue(view, value);
			}
		};
	}
	
	/**
	 * A view that was never bound yields no observer, and nothing is unbound.
	 */
	public void unbind(V view) {
		ValueObserver<T> observer = bindings.remove(view);
		if (observer != null) {
			unbindObserver(observer);
		}
	}
	
	/**
	 * Clears all view bindings and unbinds this value.
	 */
	@Override
	public void unbind() {
		bindings.clear();
		super.unbind();
	}
}
