/*
 * Wraps a list of BindableValue items so observers can be bound to it. Binding registers a
 * non-disposable observer for later changes and delivers the whole list straight away. Per-change
 * events from the parent list reach observers through the dispatcher built by ListObserverFactory,
 * which turns each event into an onItemChanged call carrying a PagedList.
 */
package cn.uc.gamesdk.lib.binding;

import cn.uc.gamesdk.base.thread.MainThread;
import cn.uc.gamesdk.lib.observer.Dispatcher;
import cn.uc.gamesdk.lib.observer.ObserverList;
import cn.uc.gamesdk.lib.observer.list.ListChangeEvent;
import cn.uc.gamesdk.lib.observer.list.ObservableList;

import java.util.List;

public class BindableList<T> extends ObservableList<ListObserver<T>, BindableValue<T>> {
    public BindableList(List<BindableValue<T>> source) {
        super(source);
    }

    /**
     * A disposable observer is not registered, so it gets only this first onListChanged call and
     * never sees later item changes.
     */
    public void bindObserver(final ListObserver<T> observer) {
        if (!observer.isDisposable()) {
            super.register(observer);
        }
        // An async observer bound off the main thread gets the first callback posted to the main
        // thread. Otherwise the callback runs on the caller's thread before bindObserver returns.
        if (observer.isAsync() && !MainThread.isCurrentThread()) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    observer.onListChanged(BindableList.this);
                }
            });
        } else {
            observer.onListChanged(BindableList.this);
        }
    }

    public void rejectDirectBind(ValueObserver<T> observer) {
        throw new IllegalAccessError("Call bind instead.");
    }

    @Override
    protected ObserverList.HandlerFactory createFactory() {
        return new ListObserverFactory(this);
    }

    public void unbindObserver(ListObserver<T> observer) {
        super.unregister(observer);
    }

    public void rejectDirectUnbind(ValueObserver<T> observer) {
        throw new IllegalAccessError("Call unbind instead.");
    }

    /**
     * Dispatches each list change to onItemChanged as a PagedList, with this list as owner.
     */
    private class ListObserverFactory implements ObserverList.HandlerFactory {
        BindableList<T> owner;

        ListObserverFactory(BindableList<T> bindableList) {
            owner = bindableList;
        }

        @Override
        public Dispatcher<ListObserver<T>, ListChangeEvent<BindableValue<T>>> create() {
            return new Dispatcher<ListObserver<T>, ListChangeEvent<BindableValue<T>>>() {
                @Override
                public void handle(ListObserver<T> observer, ListChangeEvent<BindableValue<T>> e) {
                    // The range takes its start and count from the event, the list's current size
                    // as total, and the event's items. For example, an event at index 3 with
                    // length 2 on a 10-item list gives a range of 2 items starting at 3, out of
                    // 10.
                    observer.onItemChanged(owner, new PagedList<T>(e.getIndex(), e.getLength(), owner.size(), e.getItems()));
                }
            };
        }
    }
}
