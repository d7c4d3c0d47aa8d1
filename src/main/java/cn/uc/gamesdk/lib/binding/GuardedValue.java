package cn.uc.gamesdk.lib.binding;

public class GuardedValue<T> extends BindableValue<T> {
    public GuardedValue() {
        super();
    }

    public GuardedValue(T value) {
        super(value);
    }

    @Override
    public boolean setValue(T value) {
        T oldValue = getValue();
        // observers see the new value, but the stored value is restored afterwards
        if (super.setValue(value)) {
            this.value = oldValue;
        }
        // Always true, so a batch set keeps it marked and later notifies it with the restored old
        // value.
        return true;
    }
}
