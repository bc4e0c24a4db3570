/*
 * Shows a pop-up list of actions for a user, where each row is a button with an icon and a marker
 * on its right, and a click hides the dialog and calls the UI controller from actionPerformed. Two
 * rows, map and add-friend, are built once but inserted or removed on each show depending on the
 * user, and the bottom margin grows by 20 for each one left out. show also records the user in the
 * controller, and some actions read that user back.
 */
package welterix.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import welterix.appc.Hermes;
import welterix.appc.UIController;
import welterix.model.csdm.Usuario;

/**
 * Modal dialog with the actions available over a user.
 * 
 */
public class DialogoUsuarios extends Dialog implements ActionListener {
	
	private UIController uiController;
	/**
	 * Built in the constructor but added only by show, when the user can be sent a friend request;
	 * it is kept so later shows can add or remove it again.
	 */
	private Container addFriendPanel;
	/**
	 * Same for the map row, which is shown only for localizable users.
	 */
	private Container mapPanel;

	/**
	 * Dialogo para xestión de Usuarios.
	 * 
	 */
	public DialogoUsuarios(UIController uiController) {
		setScrollable(false);
		setGlassPane(null);
		this.uiController = uiController;
		
		// animacions ---
		setTransitionInAnimator(CommonTransitions.createEmpty());
		setTransitionOutAnimator(CommonTransitions.createSlide(
				CommonTransitions.SLIDE_HORIZONTAL, true, 400));
		
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));

		getStyle().setBgTransparency(250);
		getStyle().setBgColor(0x9a9a9a);

		// Insert request/need close button
		addCommand(new Command("Cancelar",0));
		setScrollable(true);
		
		// Case labels in actionPerformed must differ, so Hermes.SOLICITAR is a constant distinct
		// from 1, 3, 5, 6 and 7.
		Command[] commands = new Command[6];
		commands[0] = new Command(uiController.getString("dlgusr_det"),1);
		commands[1] = new Command(uiController.getString("veritemmapa"),3);
		commands[2] = new Command(uiController.getString("formuser_verasociados"),5);
		commands[3] = new Command(uiController.getString("buscar_usrs"),6);
		commands[4] = new Command(uiController.getString("formuser_addfriend"),Hermes.SOLICITAR);
		commands[5] = new Command(uiController.getString("actualizar"),7);

		addComponent(createItemPanel(commands[0], uiController.icons().getFoto24(),0));
		// Built but not added here; show decides whether it appears.
		mapPanel = createItemPanel(commands[1], uiController.icons().getMapa24(),0);
		addComponent(createItemPanel(commands[2], uiController.icons().getDatos().scaledSmallerRatio(24, 24),0));
		// Separate...
		addComponent(createItemPanel(commands[3], uiController.icons().getBuscar().scaledSmallerRatio(24, 24),1));
		addFriendPanel = createItemPanel(commands[4], uiController.icons().getUsuarioP().scaledSmallerRatio(24, 24),1);
		addComponent(createItemPanel(commands[5], uiController.icons().getProceso24(),1)); // Actualizar
	}

	/**
	* Creates a new panel mixing button and symbol..
	*/
	private Container createItemPanel(Command c, Image icn, int type) {
		Container cn = new Container(new BorderLayout());
		Button bt = new Button(c);
		bt.addActionListener(this);
		if(icn!= null) {
			bt.setIcon(icn);
			bt.setPressedIcon(icn.scaledSmallerRatio(16, 16));
		}
		bt.getStyle().setMargin(0,0,0,0);
		bt.getStyle().setPadding(4,4,0,0);
		bt.getStyle().setBgTransparency(0);
		bt.getSelectedStyle().setBgTransparency(0);

		bt.setAlignment(Label.LEFT);
		bt.getStyle().setFont(uiController.calFont());

		// symbol on the right of the button, chosen by type
		Label lbFocus = new Label();
		lbFocus.getStyle().setBgTransparency(0);
		if(type == 0)
			lbFocus.setIcon(uiController.icons().getToSlide());
		else if(type == 1)
			lbFocus.setIcon(uiController.icons().getRede24());
			
		cn.addComponent(BorderLayout.CENTER, bt);
		cn.addComponent(BorderLayout.EAST, lbFocus);
		cn.getStyle().setBgColor(bt.getSelectedStyle().getBgColor());

		bt.addFocusListener(new DialogoUsuariosFocusListener(this, cn));

		return cn;
	}

	/**
	* Displays the modal panel
	*/
	public void show(Usuario u) {
		// Starts at 2 and drops by one for each optional panel shown, so the bottom margin is 60 +
		// 20 per missing panel. With both panels present it is 60; with neither it is 100.
		int elemsLimited = 2;
		// si non pode ter mapa
		if(!u.isLocalizable()) {
			if(contains(mapPanel))
				removeComponent(mapPanel);
		} else {
			elemsLimited--;
			// The contains checks keep repeated shows from removing a row that is absent or adding
			// one twice.
			if(!contains(mapPanel))
				addComponent(1, mapPanel);
		}
		
		// sen opción de amizade para amigos, solicitudes pendentes e o propietario
		if((u.isAmigo() && !u.isQuereSerAmigo()) ||
				u.isPendenteAceptarAmizade() || u.equals(uiController.getUsuarioPropietario())) {
			if(contains(addFriendPanel))
				removeComponent(addFriendPanel);
		} else {
			elemsLimited--;
			// Both rows are inserted at index 1. When both are added in one show, the order
			// becomes details, add friend, map, associated, search, update, because the later
			// insert pushes the map row down.
			if(!contains(addFriendPanel))
				addComponent(1, addFriendPanel);
		}
		
		// Recorded before the dialog opens; cases 1 and 5 in actionPerformed act on this last-seen
		// user.
		uiController.updateUltimoUsuarioVisto(u);

		System.out.println("tamtam: "+(elemsLimited*12));
		// Margins are 23 for the first side, 60 plus 20 per missing optional row for the second,
		// and 20 for the other two.
		super.show(23,60+elemsLimited*20,20,20,true);
	}

	public void actionPerformed(ActionEvent evt) {
		Command cmd = evt.getCommand();
		int id = cmd.getId();
		// Cases 3 and SOLICITAR act on the controller's selected user, which is read separately
		// from the last-seen user recorded in show.
		Usuario u = uiController.getUsuarioPlataformaSeleccion();
		// Hidden before dispatch; only cases 1, 3 and 5 consume the event.
		setVisible(false);
		switch(id) {
		case 1:
			uiController.mostrarUltimoUsuario();
			evt.consume();
			return;
		case 3:
			uiController.mostrarMapaMarca(u);
			evt.consume();
			return;
		case 5:
			uiController.obterRecursosDoUltimoUsuario();
			evt.consume();
			break;
		case 6:
			uiController.mostrarAsistenteBusquedasUsuarios();
			return;
		case 7:
			uiController.actualizarListaDeUsuarios();
			return;
		case Hermes.SOLICITAR:
			uiController.solicitarAmistadAUsuario(u);
		}
	}
}
