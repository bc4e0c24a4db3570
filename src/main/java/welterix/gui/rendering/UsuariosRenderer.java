/*
 * Renders Usuario rows. The placeholder USUARIO_BALEIRO and unselected users come back as this
 * label with avatar and full name. The selected user comes back as a row that holds this label as
 * the avatar, the name, an "Actualizado: " line with the last connection date, and a status label
 * coloured by the user's relation to the owner. Unselected friends get a faint background at
 * transparency 15.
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

import welterix.appc.UIController;
import welterix.model.csdm.Usuario;

import java.util.Date;

public final class UsuariosRenderer extends DefaultListCellRenderer {

	public static final String ACTUALIZADO = "Actualizado: ";
	
	private Label nameLabel;
	private Label dateLabel;
	private Label statusLabel = new Label();
	
    private Container textContainer;
    private Container rowContainer;
    private UIController uiController;
    private Date lastConnectionDate;
    private Image networkIcon;

    /**
     * {@inheritDoc}
     */
    public final String getUIID() {
        return "slide";
    }

    public UsuariosRenderer(UIController uiController){ 
		super();

		this.uiController = uiController;
		
		// One Date is reused and reset with setTime for each selected row instead of being created
		// on every render.
		lastConnectionDate = new Date();
		textContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		rowContainer = new UsuariosSlidePanel(this, new BorderLayout());
		
		this.setFocusable(true);
		rowContainer.setFocusable(true);

		nameLabel= new Label();
		this.getStyle().setFont(uiController.nameFont());
		nameLabel.getStyle().setFont(uiController.nameFont());
		
		dateLabel= new Label();
		dateLabel.getStyle().setFont(uiController.subFont());
		
		statusLabel.setIcon(uiController.icons().getToDialog());
		
		statusLabel.getStyle().setBgTransparency(255);
		
		textContainer.addComponent(nameLabel);
		textContainer.addComponent(dateLabel);
		
		rowContainer.addComponent(BorderLayout.WEST, this);
		rowContainer.addComponent(BorderLayout.CENTER, textContainer);
		rowContainer.addComponent(BorderLayout.EAST, statusLabel);
		rowContainer.getStyle().setBgTransparency(155);
		
		// Scaled once here to fit 16 by 16 and reused for every selected row.
		networkIcon = uiController.icons().getRede().scaledSmallerRatio(16, 16);
		
		this.setIcon(null);
		this.setText(null);
	}
    
    public final Component getListCellRendererComponent(List list,
										Object value, int index,
										boolean isSelected) { 
		
		Usuario element = (Usuario)value;
		
		nameLabel.setText(element.getNombre()+" "+element.getApellidos());
		
		this.setIcon(uiController.icons().getImagenUsuario(element));
		
		// Checked before isSelected, so the placeholder never expands into the status row, even
		// when selected.
		if(element.equals(Usuario.USUARIO_BALEIRO)){
			this.setText(nameLabel.getText());
			getStyle().setBgTransparency(0);
			return this;
		}
	
		if(isSelected){
			// On the row this renderer carries only the avatar; the name is in nameLabel.
			this.setText(null);
			dateLabel.setIcon(networkIcon);
			lastConnectionDate.setTime(element.getUltimaConexion());
			dateLabel.setText(ACTUALIZADO+uiController.getFecha(lastConnectionDate));
			
			// The checks run in order and the first match wins: an owner who is also marked as a
			// friend gets grey, and a friend with a pending request gets green.
			if(element.equals(uiController.getUsuarioPropietario())){
				// Definir el estado: GRIS para o usuario propietario
				statusLabel.getStyle().setBgColor(0x696969);
			}
			else if(element.isAmigo()){
				// Definir el estado: VERDE para los amigos
				statusLabel.getStyle().setBgColor(0x008200);
			} 
			else if(element.isPendenteAceptarAmizade() || element.isQuereSerAmigo() ) {
				// Definir el estado: AMARELO para las notificaciones de amistad
				statusLabel.getStyle().setBgColor(0xe1b400);
			} 
			else {
				// Definir el estado: ROJO para los noamigos
				statusLabel.getStyle().setBgColor(0xc80000);
			}
		
			return rowContainer;
		}
		
		// Plain rows show the name on this label itself, replacing the null text set when the
		// label was used in a selected row.
		this.setText(nameLabel.getText());
		
		// Friends get a light background
		getStyle().setBgTransparency(element.isAmigo() ? 15 : 0);
	
		return this;
	}
	
	/**
	 * The focus highlight is the emptied label at transparency 155.
	 */
	public final Component getListFocusComponent(List list) {
		this.setText(null);
		setIcon(null);
		getStyle().setBgTransparency(155);
		return this;
	}
}
