/*
 * Renders Recurso search results in two shapes. Unselected rows return this label alone, showing
 * the resource icon and name. The selected row returns a card built once in the constructor, with
 * this same label on the west beside the name and description, a dialog icon, the owner's full
 * name and a five-star rating row. Because both shapes share the label, its text is cleared for
 * the card and restored for plain rows on each call.
 */
package welterix.gui.rendering;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListCellRenderer;
import com.sun.lwuit.plaf.Border;

import welterix.appc.UIController;
import welterix.model.csdm.Recurso;

public class ResultadoRenderer extends DefaultListCellRenderer {

	private Label nameLabel;
	private Label descriptionLabel;
	private Label dialogIconLabel;
	private Label userLabel;
	private Container layoutContainer; 
	private Container infoContainer; // Panel con el nombre y la descripción
	private Container cardContainer; // Panel completo para la tarjeta
	private Image image; 
	private Label[] starLabels; 
	private Container starsContainer;
	
    /**
     * {@inheritDoc}
     */
    public String getUIID() {
        return "slide";
    }
	
    private UIController uiController;

	public ResultadoRenderer(UIController controller){ 
		super();
		nameLabel = new Label();
		descriptionLabel = new Label();
		dialogIconLabel= new Label();
		userLabel= new Label();
		layoutContainer = new Container(new BorderLayout());
		infoContainer= new Container(new BoxLayout(BoxLayout.Y_AXIS));
		cardContainer = new ResultadoSlidePanel(this, new BoxLayout(BoxLayout.Y_AXIS));
		starLabels = new Label[5];
		starsContainer = new Container(new BoxLayout(BoxLayout.X_AXIS));
		this.uiController = controller;
		
		for(int i=0; i<starLabels.length; i++){
			starLabels[i] = new Label();
			starsContainer.addComponent(starLabels[i]);
		}
		this.setFocusable(true);
		cardContainer.setFocusable(true);
		
		nameLabel.getStyle().setBgTransparency(0);
		nameLabel.getStyle().setFont(uiController.nameFont());
		
		descriptionLabel.getStyle().setBgTransparency(0);
		descriptionLabel.getStyle().setBorder(Border.createEmpty());
		descriptionLabel.getStyle().setFont(uiController.subFont());
		
		dialogIconLabel.setIcon(uiController.icons().getToDialog());
		
		userLabel.getStyle().setBgTransparency(0);
		userLabel.setIcon(uiController.icons().getUsuarioM());		
		
		infoContainer.addComponent(nameLabel);
		infoContainer.addComponent(descriptionLabel);
		
		
		// The renderer is placed inside its own card, so the icon is drawn by this label whichever
		// shape is returned.
		layoutContainer.addComponent(BorderLayout.WEST, this);
	    layoutContainer.addComponent(BorderLayout.CENTER, infoContainer);
	    layoutContainer.addComponent(BorderLayout.EAST, dialogIconLabel);
	    
	    cardContainer.addComponent(layoutContainer);
	    cardContainer.addComponent(userLabel);
	    cardContainer.addComponent(starsContainer);
	    cardContainer.getStyle().setBorder(Border.createEmpty());
	    cardContainer.getStyle().setBgTransparency(50);
	    

		nameLabel.setFocus(true);
		descriptionLabel.setFocus(true);
		
		this.getStyle().setBorder(Border.createEmpty());
		this.getStyle().setFont(uiController.nameFont());
	}

	public Component getListCellRendererComponent(List list,
										Object obj, int index,
										boolean isSelected) { 
		
		Recurso element = (Recurso)obj;
		image = this.uiController.icons().getImagenRecurso(element, true);
		
		this.setIcon(image);
		this.nameLabel.setText(element.getName());
		
		if(isSelected){
			// On the card this label carries only the icon; the name is in nameLabel.
			this.setText("");
			descriptionLabel.setText(element.getDescription());
			userLabel.setText(element.getUsuario().getNomeCompleto());
			int valoracion = element.getValoracionMedia(); 
			// Star i is filled when i is below the average rating. An average of 3 fills stars 0
			// to 2 and greys 3 and 4; 0 or less greys all five, and 5 or more fills all of them.
			for(int i=0; i<starLabels.length; i++){
				this.starLabels[i].setIcon(
						i < valoracion ?
								this.uiController.icons().getEstrela16():
								this.uiController.icons().getEstrelaGris16() 
				);
			}

			return cardContainer;
		}
		
		this.setText(element.getName());
		this.setFocus(false);
		// Selected rows have already returned the card, so every row reaching this line gets
		// transparency 0.
		getStyle().setBgTransparency(isSelected ? 185 : 0);
	
		return this;
	}
	
	/**
	 * The focus highlight is this label with its text and icon removed, at transparency 185; the
	 * next row render sets both again.
	 */
	public Component getListFocusComponent(List list) {
		this.setText("");
		this.setFocus(true);
		this.setIcon(null);
		getStyle().setBgTransparency(185);
		return this;
	}
}
