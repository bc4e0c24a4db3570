package welterix.galmapa;

/**
 * Receives map input events and mark selection notifications.
 */
public interface IMapListener {

	public abstract void cursorOut();

	/**
	 * Called when the cursor moves over the given mark.
	 */
	public abstract void cursorOver(IMapMark obj);

	public abstract void keyPressed(int key);

	public abstract void keyRepeated(int key);

	public abstract void keyReleased(int key);

	public abstract void pointerDragged(int x, int y);

	public abstract void pointerPressed(int x, int y);

	public abstract void pointerReleased(int x, int y);
	
	/**
	 * Notify the controller that the OK key was pressed, and we have a selected mark.
	 * @param mark
	 */
	public abstract void okPressedOverMark(IMapMark mark);

	/**
	 * Called when the fire action is triggered on the map.
	 */
	public abstract void fireClicked();

}
