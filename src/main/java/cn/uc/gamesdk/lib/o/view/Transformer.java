package cn.uc.gamesdk.lib.o.view;

/**
 * Transforms a bound value before it is applied to a view.
 */
public interface Transformer<V> {
	/**
	 * Implement this method to transform the specified value.
	 */
	V transform(V value);
}
