package ortak;

/**
 * EventHandler for GUI control MyTextView
 * @see {@link MyTextView}
 */
public interface EventHandler_MyTextView {
	
	/**
	 * EventHandle function for OnDoubleTap event
	 * @see {@link MyTextView}
	 * @param sender
	 * @param x
	 * @param y
	 */
	public void OnDoubleTap(MyTextView sender, float x, float y)	;
}
