package cn.uc.gamesdk.lib.o.view.bindings;

/**
 * Any view implementing this interface can be bound with a StateBinding.
 * 
 * @see DrawableBindings.StateBinding
 */
public interface SwitchableView {
	int getState();
	
	/**
	 * Sets the state; fromUser tells whether the change was caused by the user.
	 */
	void setState(int state, boolean fromUser);
	
	void setAnimated(boolean animated);
	
	/**
	 * StateBinding calls onStateChanged after each state is applied while a view is bound.
	 */
	public interface SwitchListener {
		void onStateChanged(int state);
	}
}
