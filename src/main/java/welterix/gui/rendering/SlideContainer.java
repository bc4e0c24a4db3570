/*
 * Container reporting the "slide" UIID, so RendererHorizontal's row picks up the theme's slide
 * style.
 */
package welterix.gui.rendering;

import com.sun.lwuit.Container;
import com.sun.lwuit.layouts.Layout;

final class SlideContainer extends Container {
	SlideContainer(RendererHorizontal renderer, Layout layout) {
		super(layout);
	}

	/** {@inheritDoc} */
	@Override
	public final String getUIID() {
		return "slide";
	}
}
