/*
 * Holds one observable value and notifies bound ValueObservers when it changes by reference.
 * setValue compares with !=, so an equal but distinct object still counts as a change, and
 * notification is skipped while suppressNotify is set. The static setters use that flag to write a
 * whole batch first and notify afterwards, so the observers of one value already see every other
 * value updated. BindingBuilder gathers target/value pairs in insertion order. It can move one
 * pair to the front or hold one back for the end, and apply hands the pairs to setAllFromMap.
 */
package cn.uc.gamesdk.lib.binding;

import cn.uc.gamesdk.base.thread.MainThread;
import cn.uc.gamesdk.lib.observer.Dispatcher;
import cn.uc.gamesdk.lib.observer.Observable;
import cn.uc.gamesdk.lib.observer.ObserverList;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BindableValue<T> extends Observable {
    /**
     * The batch setters set this to mark a value as changed but not yet notified, and setValue
     * does not notify while it is true.
     */
    boolean suppressNotify = false;
    T value;

    public BindableValue() {

    }

    public BindableValue(T value) {
        this.value = value;
    }

    public static <T> BindingBuilder bind(BindableValue<T> target, Object value) {
        return new BindingBuilder().set(target, value);
    }

    // sets all values first, then notifies every changed one
    public static void setAllFromMap(Map<BindableValue<?>, Object> targets) {
        Set<Map.Entry<BindableValue<?>, Object>> entries = targets.entrySet();
        for (Map.Entry<BindableValue<?>, Object> e : entries) {
            BindableValue bindable = e.getKey();
            // The flag stays set only when setValue really changed the value, so the second pass
            // notifies exactly the changed entries.
            bindable.suppressNotify = true;
            if (!bindable.setValue(e.getValue())) {
                bindable.suppressNotify = false;
            }
        }
        for (Map.Entry<BindableValue<?>, Object> e : entries) {
            BindableValue bindable = e.getKey();
            if (bindable.suppressNotify) {
                bindable.suppressNotify = false;
                // Exceptions thrown by one value's observers are swallowed, so the remaining
                // changed values are still notified and their flags still cleared.
                try {
                    bindable.notifyObservers(bindable.value);
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Array form of setAllFromMap, where values[i] goes to targets[i]. Each target must be a
     * BindableValue or the cast throws, and values must be at least as long as targets.
     */
    public static void setAllFromArrays(Object[] targets, Object[] values) {
        int size = targets.length;
        for (int i = 0; i < size; i++) {
            BindableValue bindable = (BindableValue) targets[i];
            bindable.suppressNotify = true;
            if (!bindable.setValue(values[i])) {
                bindable.suppressNotify = false;
            }
        }
        for (int i = 0; i < size; i++) {
            BindableValue bindable = (BindableValue) targets[i];
            if (bindable.suppressNotify) {
                bindable.suppressNotify = false;
                try {
                    bindable.notifyObservers(bindable.value);
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * A disposable observer is not registered and receives only the immediate onBound call. Async
     * delivery follows the same main-thread rule as BindableList.bindObserver.
     */
    public void bindObserver(final ValueObserver<T> observer) {
        if (!observer.isDisposable()) {
            super.register(observer);
        }
        if (observer.isAsync() && !MainThread.isCurrentThread()) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    observer.onBound(BindableValue.this);
                }
            });
        } else {
            observer.onBound(BindableValue.this);
        }
    }

    /**
     * Plain registration always throws: IllegalAccessError, or ClassCastException for something
     * that is not a ValueObserver. bindObserver reaches the parent through super.register instead.
     */
    @Override
    public void register(Object observer) {
        rejectDirectBind((ValueObserver) observer);
    }

    protected void setSuppressed(boolean suppress) {
        suppressNotify = suppress;
    }

    @Override
    protected ObserverList.HandlerFactory createFactory() {
        return new ObserverFactory(this);
    }

    public void unbindObserver(ValueObserver<T> observer) {
        super.unregister(observer);
    }

    @Override
    public void unregister(Object observer) {
        rejectDirectUnbind((ValueObserver) observer);
    }

    /**
     * Drops every registered observer through the parent's unregisterAll. The stored value is
     * kept.
     */
    public void unbind() {
        super.unregisterAll();
    }

    public void rejectDirectBind(ValueObserver<T> observer) {
        throw new IllegalAccessError("Call bind instead.");
    }

    public T getValue() {
        return value;
    }

    public void rejectDirectUnbind(ValueObserver<T> observer) {
        throw new IllegalAccessError("Call unbind instead.");
    }

    /**
     * Setting the same reference returns false and notifies nobody. A different reference, even
     * one equal by equals, returns true and notifies unless suppressed.
     */
    public boolean setValue(T value) {
        if (this.value != value) {
            this.value = value;
            if (!suppressNotify) {
                notifyObservers(this.value);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Re-sends the current value even when it has not changed, and does this regardless of
     * suppressNotify.
     */
    public void refresh() {
        notifyObservers(value);
    }

    private class ObserverFactory implements ObserverList.HandlerFactory {
        private BindableValue<T> owner;

        public ObserverFactory(BindableValue<T> bindableValue) {
            owner = bindableValue;
        }

        @Override
        public Dispatcher<ValueObserver<T>, T> create() {
            return new Dispatcher<ValueObserver<T>, T>() {
                @Override
                public void handle(ValueObserver<T> observer, T message) {
                    // Each dispatched message becomes onValueChanged with the owning value, so a
                    // shared observer can tell which value fired.
                    observer.onValueChanged(owner, message);
                }
            };
        }
    }

    /**
     * target/targetValue is the pending pair from the latest set call. The next set moves it into
     * bindings, or reorderFirst or commitLast places it. lastTarget/lastValue is a single pair
     * kept out of bindings until apply adds it at the end.
     */
    public static class BindingBuilder {
        BindableValue<?> target;
        Object targetValue;
        BindableValue<?> lastTarget;
        Object lastValue;
        LinkedHashMap<BindableValue<?>, Object> bindings = new LinkedHashMap<BindableValue<?>, Object>();

        public BindingBuilder commitLast() {
            if (target == null) {
                throw new IllegalAccessError("Call set method first.");
            }
            if (lastTarget != null) {
                throw new IllegalAccessError("Already set a last view model " + lastTarget + " to " + lastValue);
            }
            lastTarget = target;
            lastValue = targetValue;
            target = null;
            targetValue = null;
            return this;
        }

        public <T> BindingBuilder set(BindableValue<T> bindable, Object bindValue) {
            if (target != null) {
                bindings.put(target, targetValue);
                target = null;
                targetValue = null;
            }
            // A value already queued or held as last is rejected, so each BindableValue appears at
            // most once per builder.
            if (bindings.containsKey(bindable) || bindable == lastTarget) {
                throw new IllegalAccessError("Already set to " + (bindable == lastTarget ? lastValue : bindings.get(bindable)));
            } else {
                target = bindable;
                targetValue = bindValue;
                return this;
            }
        }

        /**
         * Moves the pending pair to the front by rebuilding the map, because a LinkedHashMap keeps
         * insertion order. For example, with bindings a,b and pending c, the order becomes c,a,b.
         */
        public BindingBuilder reorderFirst() {
            if (target == null) {
                throw new IllegalAccessError("Call set method first.");
            } else if (lastTarget == target) {
                throw new IllegalAccessError(target + " with value " + targetValue + " has been set to last.");
            } else {
                if (bindings.isEmpty()) {
                    bindings.put(target, targetValue);
                } else {
                    LinkedHashMap<BindableValue<?>, Object> reordered = new LinkedHashMap<BindableValue<?>, Object>(bindings.size() + 1);
                    reordered.put(target, targetValue);
                    reordered.putAll(bindings);
                    bindings.clear();
                    bindings.putAll(reordered);
                }
                target = null;
                targetValue = null;
                return this;
            }
        }

        /**
         * The held-back last pair is put in after all others, so it is written and notified last.
         * An empty builder does nothing.
         */
        public void apply() {
            if (target != null) {
                bindings.put(target, targetValue);
            }
            if (lastTarget != null && target != lastTarget) {
                bindings.put(lastTarget, lastValue);
            }
            if (!bindings.isEmpty()) {
                BindableValue.setAllFromMap(bindings);
            }
        }
    }
}
