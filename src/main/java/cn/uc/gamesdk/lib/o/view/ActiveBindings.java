/*
 * Tracks which observer and transformer belong to each bound view, so that a single view can later
 * be unbound on its own. The first binding is held in singleBinding, and a HashMap keyed by view
 * exists only once there are two. When removal leaves one entry, remove folds the map back into
 * singleBinding. Every public method is synchronized on the instance.
 */
package cn.uc.gamesdk.lib.o.view;

import android.view.View;

import cn.uc.gamesdk.lib.binding.ValueObserver;

import java.util.HashMap;
import java.util.Map;

public class ActiveBindings<V extends View, T> {
	/**
	 * One view's record: put builds it, and remove hands its observer back to the caller.
	 */
	protected class Binding {
		protected V view;
		protected ValueObserver<T> observer;
		protected Transformer<T> transformer;

		protected Binding(V view, ValueObserver<T> observer, Transformer<T> transformer) {
			super();
			this.view = view;
			this.observer = observer;
			this.transformer = transformer;
		}
		protected boolean isComplete() {
			return view != null && observer != null;
		}
	}

	protected Binding singleBinding;
	protected Map<V, Binding> bindingMap;
	
	public synchronized ValueObserver<T> remove(V view) {
		ValueObserver<T> observer = null;
		if (bindingMap != null) {
			Binding binding = bindingMap.remove(view);
			if (binding != null) {
				observer = binding.observer;
			}
			// With two views bound, removing one leaves a size of 1, so the survivor moves back
			// into singleBinding and the map is dropped.
			if (bindingMap.size() == 1) {
				binding = bindingMap.values().iterator().next();
				bindingMap = null;
				singleBinding = binding;
			}
		} else if (singleBinding != null) {
			Binding binding = singleBinding;
			// The single binding is matched by reference, while map lookups use the view's equals
			// and hashCode.
			if (binding.view == view) {
				observer = binding.observer;
				singleBinding = null;
			}
		}
		return observer;
	}
	
	public synchronized void clear() {
		if (bindingMap != null) {
			bindingMap.clear();
			bindingMap = null;
		} else if (singleBinding != null) {
			singleBinding = null;
		}
	}

	public synchronized void put(V view, ValueObserver<T> observer, Transformer<T> transformer) {
		Binding binding = new Binding(view, observer, transformer);
		
		// the first binding is kept alone, a map is only created from the second one on
		if (singleBinding == null && bindingMap == null) { // first
			singleBinding = binding;
		} else if (singleBinding != null && bindingMap == null) { // second
			Map<V, Binding> map = new HashMap<V, Binding>();
			map.put(singleBinding.view, singleBinding);
			singleBinding = null;
			bindingMap = map;
		} else if (singleBinding != null && bindingMap != null) { // ignore 
			// doing nothing
		}
		if (bindingMap != null) {
			bindingMap.put(view, binding);
		}
	}
}
