/*
 * Renders list rows for Recurso and Usuario values through one shared row container: an icon on
 * the west, the name above the description in the centre, and an arrow icon on the east. Each call
 * rewrites the labels of that single instance and returns it, so every visible field is set on
 * each call. The arrow label's background is set for each row, and the row's transparency follows
 * whether the list has focus.
 */
package welterix.gui.rendering;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListCellRenderer;
import com.sun.lwuit.plaf.Border;

import welterix.appc.UIController;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

public class RendererHorizontal extends DefaultListCellRenderer {

	private Label nameLabel;
	private Label subLabel;
	private Label iconLabel;
	private Label arrowLabel;
    private Container textContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
    private Container rowContainer;
    private UIController uiController;

    /**
     * {@inheritDoc}
     */
    public String getUIID() {
        // The "slide" UIID selects that theme style for this renderer, matching SlideContainer.
        return "slide";
    }

    public RendererHorizontal(UIController uiController){ 
		super();
		
		nameLabel= new Label();
		subLabel= new Label();
		iconLabel = new Label();
		arrowLabel= new Label();
		rowContainer= new SlideContainer(this, new BorderLayout());
		
		this.uiController = uiController;
		getStyle().setBgTransparency(0);
		setText("");
		setIcon(null);
		
		nameLabel.getStyle().setBgTransparency(0);
		nameLabel.getStyle().setFont(uiController.nameFont());
		
		subLabel.getStyle().setBgTransparency(0);
		subLabel.getStyle().setFont(uiController.subFont());
		
		iconLabel.getStyle().setBgTransparency(0);
		textContainer.getStyle().setBgTransparency(0);
		
		arrowLabel.setIcon(uiController.icons().getToSlide());
		
		rowContainer.getStyle().setBgTransparency(50);
		subLabel.getStyle().setBorder(Border.createEmpty());
		
		textContainer.addComponent(nameLabel);
		textContainer.addComponent(subLabel);
		
		rowContainer.addComponent(BorderLayout.WEST, iconLabel);
		rowContainer.addComponent(BorderLayout.CENTER, textContainer);
		rowContainer.addComponent(BorderLayout.EAST, arrowLabel);
		
		textContainer.getStyle().setBorder(Border.createEmpty());
		rowContainer.getStyle().setBorder(Border.createEmpty());
		rowContainer.getStyle().setBgColor(0xFFFFFF);
		
		// The row fills the display width less 10 pixels at a fixed height of 50; a 240-pixel
		// display gives 230 by 50.
		rowContainer.setPreferredSize(new Dimension(Display.getInstance().getDisplayWidth() - 10,50));
		
		nameLabel.setFocus(true);
		subLabel.setFocus(true);
		
		this.getStyle().setBorder(Border.createEmpty());
		
		setIcon(null);
	}
    
    public Component getListCellRendererComponent(List list,
										Object value, int index,
										boolean isSelected) {
		
		// Any value that is not a Recurso is cast to Usuario, so a list given to this renderer
		// must hold only those two types.
		if(value instanceof Recurso){
			Recurso element = (Recurso)value;
			iconLabel.setIcon(uiController.icons().getImagenRecurso(element, true));
			nameLabel.setText(element.getName());
			subLabel.setText(element.getDescription());
			// Green for resources only; the user branch sets it back to the default white.
			arrowLabel.getStyle().setBgColor(0x008200);
		} else {
			Usuario element = (Usuario)value;
			arrowLabel.getStyle().setBgColor(0xFFFFFF);
			iconLabel.setIcon(uiController.icons().getImagenUsuario(element));
			nameLabel.setText(element.getName());
			subLabel.setText(element.getDescription());
		}
		getStyle().setBgTransparency(0);
		// This depends on list focus rather than isSelected, so every row switches between 50 and
		// 0 together when focus enters or leaves the list.
		if(list.hasFocus()) {
			rowContainer.getStyle().setBgTransparency(50);
		} else {
			rowContainer.getStyle().setBgTransparency(0);	
		}
		return rowContainer;
	}
	
	/**
	 * The focus highlight is the renderer itself at transparency 50; its empty text and null icon
	 * come from the constructor.
	 */
	public Component getListFocusComponent(List list) {
		getStyle().setBgTransparency(50);
		return this;
	}
}
