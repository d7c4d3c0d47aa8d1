/*
 * Callbacks for a BindableValue: onBound once when bound, then onValueChanged with the new value
 * on each notification.
 */
package cn.uc.gamesdk.lib.binding;

import cn.uc.gamesdk.lib.observer.Asynchronous;
import cn.uc.gamesdk.lib.observer.Disposable;

public interface ValueObserver<T> extends Asynchronous, Disposable {

    void onBound(BindableValue<T> value);

    void onValueChanged(BindableValue<T> value, T newValue);
}
