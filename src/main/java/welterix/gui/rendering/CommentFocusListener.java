/*
 * Raises the background opacity of its cell's container to 90 on focus and sets it back to 50 when
 * focus is lost, ignoring the component and renderer passed in.
 */
package welterix.gui.rendering;

import com.sun.lwuit.Component;
import com.sun.lwuit.events.FocusListener;

final class CommentFocusListener implements FocusListener
{
    private final CommentCellPanel owner;
    CommentFocusListener(CommentCellPanel o, ValCommentRenderer r)
    {
        owner=o;
    }

    /**
     * @inheritDoc
     */
    public final void focusGained(Component c)
    {
        CommentCellPanel.getPanel(owner).getStyle().setBgTransparency(90);
    }

    /**
     * @inheritDoc
     */
    public final void focusLost(Component c)
    {
        CommentCellPanel.getPanel(owner).getStyle().setBgTransparency(50);
    }
}
