/*
 * Callbacks for a BindableList: the whole list when bound, and a PagedList range for each item
 * change.
 */
package cn.uc.gamesdk.lib.binding;

import cn.uc.gamesdk.lib.observer.Asynchronous;
import cn.uc.gamesdk.lib.observer.Disposable;

public interface ListObserver<T> extends Asynchronous, Disposable {

    void onListChanged(BindableList<T> list);

    void onItemChanged(BindableList<T> list, PagedList<T> range);
}
