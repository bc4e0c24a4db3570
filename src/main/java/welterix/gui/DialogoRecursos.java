/*
 * Shows a pop-up list of actions for a resource, one row per action, where each row is a button
 * with an icon and a marker on its right. The constructor builds all seven rows once, and show
 * opens the dialog. A click on a row reaches actionPerformed, which hides the dialog and hands the
 * chosen action to the UI controller. The resource acted on is read from the controller when the
 * click happens, not taken from the show argument.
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

import welterix.appc.UIController;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

/**
 * Diálogo coas accións dispoñibles sobre un recurso.
 * 
 */
public class DialogoRecursos extends Dialog implements ActionListener {
	
	private UIController uiController;

	public DialogoRecursos(UIController uiController) {
		setScrollable(false);
		setGlassPane(null);
		this.uiController = uiController;
		setTransitionInAnimator(CommonTransitions.createEmpty());
		setTransitionOutAnimator(CommonTransitions.createSlide(
				CommonTransitions.SLIDE_HORIZONTAL, true, 400));
		
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));

		getStyle().setBgTransparency(250);
		getStyle().setBgColor(0x9a9a9a);

		// Insert request/need close button
		addCommand(new Command("Cancelar",0));
		setScrollable(true);
		
		// Ids 1 to 7 are the ones matched by the switch in actionPerformed; the Cancel command's
		// id 0 is outside that range.
		Command[] commands = new Command[7];
		commands[0] = new Command(uiController.getString("dlgusr_det"),1);
		commands[1] = new Command(uiController.getString("valoracionVer"),2);
		commands[2] = new Command(uiController.getString("veritemmapa"),3);
		commands[3] = new Command(uiController.getString("titulo_crear"),4);
		commands[4] = new Command(uiController.getString("verUsuarioProp"),5);
		commands[5] = new Command(uiController.getString("finalizar"),6);
		commands[6] = new Command(uiController.getString("actualizar"),7);

		// The first five rows use type 0 and one marker icon; the last two use type 1 and a
		// different marker, which sets them apart.
		addComponent(createItemPanel(commands[0], uiController.icons().getFoto24(),0));
		addComponent(createItemPanel(commands[1], uiController.icons().getEstrela(),0));
		addComponent(createItemPanel(commands[2], uiController.icons().getMapa24(),0));
		addComponent(createItemPanel(commands[3], uiController.icons().getIntroducirP(),0));
		addComponent(createItemPanel(commands[4], uiController.icons().getUsuarioP().scaledSmallerRatio(24, 24),0));

		// Separate...
		addComponent(createItemPanel(commands[5], uiController.icons().getBuscarP(),1));
		addComponent(createItemPanel(commands[6], uiController.icons().getProceso24(),1)); // Actualizar
	}

	/**
	* Creates a new panel mixing button and symbol..
	*/
	private Container createItemPanel(Command c, Image icn, int type) {
		// The button's listener is this dialog, so its click arrives in actionPerformed. A type
		// other than 0 or 1 leaves the marker label without an icon.
		Container cn = new Container(new BorderLayout());
		Button bt = new Button(c);
		bt.addActionListener(this);
		if(icn!= null) {
			bt.setIcon(icn);
			// While pressed, the icon is replaced by a copy scaled down to fit 16x16.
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
		// The row container takes the button's selected-state background colour, and the focus
		// listener below is given this row container along with the dialog.
		cn.getStyle().setBgColor(bt.getSelectedStyle().getBgColor());

		bt.addFocusListener(new DialogoRecursosFocusListener(this, cn));
		return cn;
	}

	/**
	* Displays the modal panel
	*/
	public void show(Recurso res) {
		// Margins are 15 for the first two sides and 20 for the last two. res is not used, since
		// the actions read the controller's last resource.
		super.show(15,15,20,20,true);
	}

	public void actionPerformed(ActionEvent evt) {
		Command cmd = evt.getCommand();
		int id = cmd.getId();
		Recurso r = uiController.getUltimoRecurso();
		// Hidden before dispatch, so the dialog does not cover the screen an action opens. Cases 1
		// to 5 consume the event and 6 and 7 do not; case 3 uses break where the others return,
		// with the same effect because nothing follows the switch.
		setVisible(false);
		switch(id) {
		case 1:
			uiController.mostrarItem(r);
			evt.consume();
			return;
		case 2:
			uiController.mostrarFormValoracions(r);
			evt.consume();
			return;
		case 3:
			uiController.mostrarMapaMarca(r);
			evt.consume();
			break;
		case 4:
			uiController.mostrarFormIntroducir();
			evt.consume();
			return; 
		case 5:
			// The resource's owner, opened in the user form.
			Usuario prop = r.getUsuario();
			uiController.mostrarFormUsuario(prop);
			evt.consume();
			return;
		case 6:
			uiController.mostrarAsistenteBusquedas();
			return;
		case 7:
			uiController.actualizarListaDeRecursos();
			return;
		}
	}
}
