/*
 * Builds the map screen and routes user commands to the map. init places the map component in a
 * form, adds a bottom bar of zoom-out, centre and zoom-in buttons, and prepares a pop-up menu
 * container that the centre button swaps in place of that bar. Button commands arrive through
 * actionPerformed and key releases through keyReleased, and both lead into executeCommand, which
 * closes the menu and either calls the map component or one of the abstract hooks a subclass
 * supplies. The fields menuShown, cursorOnMark and jumpIndex carry state between calls. init must
 * run first, because the methods that act on the map use the component and form it stores.
 */
package welterix.galmapa.mapControl;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.animations.Transition3D;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.util.Resources;

import welterix.galmapa.IMapListener;
import welterix.galmapa.IMapMark;
import welterix.galmapa.MapComponent;
import welterix.galmapa.MapModel;

public abstract class MapControl implements ActionListener, IMapListener {

	/**
	 * Command ids are char values, so a key whose code equals the char (for example '1' is 49)
	 * reaches the same case in executeCommand through keyReleased, which matches the key hints in
	 * the menu labels.
	 */
	public static final int UBIQ_COMMAND = '1';
	public static final int ZOOMIN_COMMAND = '2';
	public static final int ZOOMOUT_COMMAND = '3';
	public static final int JUMP_COMMAND = '4';
	public static final int NEW_MARK_COMMAND = '5';
	public static final int LAYERS_COMMAND = '6';
	public static final int SEARCH_COMMAND = '8';
	public static final int BACK_COMMAND = '0';
	/**
	 * MASTER is both the centre button's command id and the key code that keyReleased treats
	 * specially; MASTERB is the id of the toggle button at the top of the menu, which only closes
	 * the menu.
	 */
	public static final int MASTER = -5;
	public static final int MASTERB = 90;
	
	private Container menuContainer;
	private Container zoomContainer;
	private Button centerButton;
	private Button toggleButton;
	private Form mapForm = null;
	private MapComponent mapComponent = null;
	
	/**
	 * True while menuContainer sits in the map component in place of zoomContainer; only the
	 * MASTER case sets it and only hideMenu clears it, so hideMenu does nothing when it is already
	 * false.
	 */
	private boolean menuShown = false;
	
	//Jump to next mark
	private int jumpIndex = 0;
	/**
	 * Set by cursorOver and cleared by cursorOut, which the map component calls once init has
	 * registered this object as its listener; keyReleased reads it.
	 */
	private boolean cursorOnMark = false;
	/**
	 * Null when no message is shown, which lets hideMessage skip the removal.
	 */
	private Button messageButton;
	
	public void init(MapComponent mapComponent, Resources dialogIcons) {
		this.mapComponent = mapComponent;
		
		mapForm = new ZoomKeyForm(this);
		mapForm.setScrollable(false);
		mapForm.setLayout(new BorderLayout());
		mapForm.setTransitionInAnimator(Transition3D.createCube(500, true));

		mapForm.addComponent(BorderLayout.CENTER,mapComponent);

		// Eight commands: zoom in and out have empty labels because they become icon-only buttons
		// in the bottom bar, while the other six become labelled rows of the pop-up menu.
		Command[] buttonCommands = new Command[8];
		buttonCommands[0] = new Command("Centrar na miña posición (key 1)", UBIQ_COMMAND);
		buttonCommands[1] = new Command("", ZOOMIN_COMMAND);
		buttonCommands[2] = new Command("", ZOOMOUT_COMMAND);
		buttonCommands[3] = new Command("Saltar á seguinte marca (key 4)", JUMP_COMMAND);
		buttonCommands[4] = new Command("Crear nova marca aquí (key 5)", NEW_MARK_COMMAND);
		buttonCommands[5] = new Command("Ver/agochar marcas (key 6)", LAYERS_COMMAND);
		buttonCommands[6] = new Command("Buscar aquí (key 8)", SEARCH_COMMAND);
		buttonCommands[7] = new Command("Volver (key 0)", BACK_COMMAND);

		Image popup = dialogIcons.getImage("popupmap");
		Image popupSel = dialogIcons.getImage("popupmapsel");
		
		toggleButton = new Button(new Command("", MASTERB));
		toggleButton.setAlignment(Label.CENTER);
		toggleButton.setIcon(popup);
		toggleButton.setPressedIcon(popupSel);
		toggleButton.setRolloverIcon(popupSel);
		//FIXME redundant calls ???
		toggleButton.getStyle().setPadding(0,0,0,0);
		toggleButton.getStyle().setMargin(0,0,0,0);
		toggleButton.getStyle().setBgTransparency(0);
		// Rows are sized from the eight-entry array, while the menu receives the toggle button
		// plus six command buttons.
		menuContainer = new Container(new GridLayout(buttonCommands.length,1));
		menuContainer.getStyle().setBgTransparency(200);
		menuContainer.getStyle().setMargin(0,0,0,0);
		menuContainer.getStyle().setPadding(0,0,0,0);
		menuContainer.getStyle().setBorder(Border.createLineBorder(5, 0x999999));
		// insert first button
		menuContainer.addComponent(toggleButton);
		
		menuContainer.addComponent(createCommandButton(buttonCommands[0], dialogIcons.getImage("ubiq"), 6, 6));
		menuContainer.addComponent(createCommandButton(buttonCommands[3], dialogIcons.getImage("jump"), 6, 6));
		menuContainer.addComponent(createCommandButton(buttonCommands[4], dialogIcons.getImage("new"), 6, 6));
		menuContainer.addComponent(createCommandButton(buttonCommands[5], dialogIcons.getImage("layers"), 6, 6));
		menuContainer.addComponent(createCommandButton(buttonCommands[6], dialogIcons.getImage("search"), 6, 6));
		menuContainer.addComponent(createCommandButton(buttonCommands[7], dialogIcons.getImage("back"), 6, 6));
		
		// focus wraps between the toggle button and the last menu button
		toggleButton.setNextFocusUp(menuContainer.getComponentAt(menuContainer.getComponentCount()-1));
		menuContainer.getComponentAt(menuContainer.getComponentCount()-1).setNextFocusDown(toggleButton);
		
		// centre button
		Image center = popup.subImage(56,0, 128,popup.getHeight(),true);
		Image centerHover = popupSel.subImage(56,0, 128,popup.getHeight(),true);
		centerButton = new Button(new Command("", MASTER));
		centerButton.setAlignment(Label.CENTER);
		centerButton.setVerticalAlignment(Label.BOTTOM);
		centerButton.setIcon(center);
		centerButton.setPressedIcon(centerHover);
		//FIXME redundant calls ???
		centerButton.getStyle().setPadding(0,0,0,0);
		centerButton.getStyle().setMargin(0,0,0,0);
		centerButton.getStyle().setBgTransparency(80);
		centerButton.getSelectedStyle().setBgTransparency(80);
		
		Button zoomInButton = createCommandButton(buttonCommands[1], dialogIcons.getImage("zoomp"),0,0);
		Button zoomOutButton = createCommandButton(buttonCommands[2], dialogIcons.getImage("zoomm"),0,0);
		
		zoomContainer = new Container(new BorderLayout());
		zoomContainer.getStyle().setBgTransparency(0);
		zoomContainer.getSelectedStyle().setBgTransparency(0); // analyze if needed ...
		zoomContainer.getStyle().setMargin(0,0,0,0);
		zoomContainer.getStyle().setPadding(0,0,0,0);
		zoomContainer.addComponent(BorderLayout.WEST,zoomOutButton);
		zoomContainer.addComponent(BorderLayout.CENTER,centerButton);
		zoomContainer.addComponent(BorderLayout.EAST,zoomInButton);
		
		// The bar takes the map component's SOUTH slot, and executeCommand later swaps it with the
		// menu in that same place through replaceAndWait.
		mapComponent.addComponent(BorderLayout.SOUTH, zoomContainer);

		mapComponent.addMapListener(this);
		
		mapForm.addCommandListener(this);
	}

	/**
	 * Builds a button that fires the given command. When an image is given, it becomes the icon,
	 * and a copy scaled down to fit 16x16 shows while the button is pressed. top and left fill the
	 * first two padding values, and the last two are fixed at 8.
	 */
	private static Button createCommandButton(Command command, Image img, int top, int left) {
		Button commandButton = new Button(command);
		if(img!= null) {
			commandButton.setIcon(img);
			commandButton.setPressedIcon(img.scaledSmallerRatio(16, 16));
		}
		//FIXME redundant calls ???
		commandButton.getStyle().setMargin(0,0,0,0);
		commandButton.getStyle().setPadding(top,left,8,8);
		commandButton.getStyle().setBgTransparency(80);
		commandButton.getSelectedStyle().setBgTransparency(80);
		commandButton.setAlignment(Label.LEFT);
		return commandButton;
	}
	
	/**
	 * Executa a orde asociada ao comando do evento
	 * 
	 */
	public void actionPerformed(ActionEvent ev) {
		// Registered as the form's command listener in init; the event is consumed after handling
		// so it goes no further.
		executeCommand(ev.getCommand().getId());
		ev.consume();
	}

	private void executeCommand(int id) {
		System.out.println("Comand! "+id);
		// Each listed id except MASTER and 35 closes the menu first, so picking a menu entry or a
		// zoom button puts the bottom bar back before the action runs.
		switch(id) {
		case MASTER:
			if(!menuShown) {
				menuShown = true;
				// The menu replaces the bar without animation, and focus then goes to the toggle
				// button at index 0, so the next fire on it sends MASTERB and closes the menu.
				mapComponent.replaceAndWait(zoomContainer, menuContainer, CommonTransitions.createEmpty());
				menuContainer.getComponentAt(0).requestFocus();
			// else it's shown and selected
			} else {
				hideMenu();
			}
			break;
		case MASTERB:
			hideMenu();
			break;
		case BACK_COMMAND:
			hideMenu();
			backClicked();
			break;
		case LAYERS_COMMAND:
			hideMenu();
			showLayersSelector();
			break;
		case NEW_MARK_COMMAND:
			hideMenu();
			newMarkClicked(mapComponent.getCursorLatitude(), mapComponent.getCursorLongitude());
			break;
		case SEARCH_COMMAND:
			hideMenu();
			searchHereClicked(mapComponent.getCursorLatitude(), mapComponent.getCursorLongitude());
			break;
		case UBIQ_COMMAND:
			hideMenu();
			centerVisitor();
			break;
		case ZOOMIN_COMMAND:
			hideMenu();
			zoomIn();
			break;
		case ZOOMOUT_COMMAND:
			hideMenu();
			zoomOut();
			break;
		case JUMP_COMMAND:
			hideMenu();
			// Displays on map the next shown mark
			jumpToNextMark(0);
			break;
		// Id 35 is the command of the message button built by displayMessage, and a key release
		// with code 35 gets here too; it reports the cursor position and leaves the menu as it is.
		case 35:
			userManualLocation(mapComponent.getCursorLatitude(),
					mapComponent.getCursorLongitude());
		
		}
		
		// Runs for every id, including codes no case matches, such as raw key codes passed on by
		// keyReleased.
		mapComponent.setFocus(true);
	}

	public abstract void showLayersSelector();

	public abstract void backClicked();

	public abstract void newMarkClicked(double cursorLatitude, double cursorLongitude);
	public abstract void searchHereClicked(double cursorLatitude, double cursorLongitude);
	public abstract void userManualLocation(double cursorLatitude, double cursorLongitude);

	public void pointerDragged(int x, int y) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	/**
	 * Sets the model shown by the map component.
	 * 
	 * @param model
	 */
	public void setMapSource(MapModel model) {
		mapComponent.setMapModel(model);
	}

	public abstract void okPressedOverMark(IMapMark mark); 

	public void fireClicked() {
	}
	
	/**
	 * Displays the GalMapa form
	 */
	public void showMapform() {
		mapForm.show();
	}

	public void keyPressed(int keyCode) {
	}

	/**
	 * Every released key code is passed to executeCommand as a command id; a code that matches no
	 * case only resets the map component's focus.
	 */
	public void keyReleased(int keyCode) {
		// the firing keyCode is -5, same as the centre button,
		// so it is ignored while the cursor is over a mark
		if(keyCode == MASTER && cursorOnMark) {
		} else 
			executeCommand(keyCode); // FIXME -> what to do over the mark ???
	}

	public void keyRepeated(int keyCode) {
	}

	/**
	 * Displays a message button on top of the map.
	 */
	public void displayMessage(String message) {
		// Each call builds and stores a new button, so hideMessage removes only the latest one;
		// its id 35 leads executeCommand to userManualLocation.
		messageButton = new Button(new Command(message,35));
		messageButton.getStyle().setBgColor(0x111122);
		messageButton.getStyle().setBgTransparency(120); 	
		messageButton.setAlignment(Label.CENTER);
		messageButton.getStyle().setFgColor(0xffffff);
		mapComponent.addComponent(BorderLayout.NORTH, messageButton);
	}

	public void hideMessage() {
		if(messageButton != null){
			// revalidate and repaint refresh the layout once the NORTH slot is empty.
			mapComponent.removeComponent(messageButton);
			mapComponent.revalidate();
			mapComponent.repaint();
			
			messageButton = null;
		}
	}

	public void centerMark(IMapMark mark) {
		mapComponent.centerMark(mark);
	}
	
	public void centerLocation(double latitude, double longitude) {
		mapComponent.centerLocation(latitude,longitude,1000);
	}

	public void centerVisitor() {
		mapComponent.centerVisitor();
	}

	public void cursorOver(IMapMark mark) {
		cursorOnMark = true;
	}

	public void cursorOut() {
		cursorOnMark = false;		
	}

	public double getCursorLongitude() {
		return mapComponent.getCursorLongitude();
	}
	
	public double getCursorLatitude() {
		return mapComponent.getCursorLatitude();
	}

	public void zoomIn() {
		mapComponent.zoomIn();
	}
	
	public void zoomOut() {
		mapComponent.zoomOut();
	}

	private void hideMenu() {
		if(menuShown) {
			menuShown = false;
			// Reverses the swap done in the MASTER case and gives focus back to the map.
			mapComponent.replaceAndWait(menuContainer, zoomContainer, CommonTransitions.createEmpty());
			mapComponent.requestFocus();
		}
	}
	
	/**
	 * Centres the map on the next shown mark of the current model,
	 * skipping the hidden ones.
	 */
	private int jumpToNextMark(int localIndex) {
		MapModel model = mapComponent.getCurrentModel();
		// An empty model does nothing. The index advances before use and wraps after the last
		// item: with three marks and jumpIndex 0, successive jumps visit 1, 2, 0. With a single
		// mark it stays at 0.
		if(model.getSize() > 0) {
			
			// iterate
			jumpIndex = (jumpIndex >= model.getItems().size()-1)? 0 : jumpIndex+1;
			
			// center on visible mark or continue
			IMapMark mark = model.getItemAt(jumpIndex);
			if(mark.isShown())
				centerMark(mark);
			else {
				// stop once every mark has been tried
				if(localIndex > model.getSize())
					return -1;
				// Each hidden mark leads to another try with localIndex one higher, and the size
				// check above ends the chain. With three marks all hidden, the calls run at
				// localIndex 0 to 4, which makes five tries, and the last returns -1.
				jumpToNextMark(localIndex + 1);
			}
		}
		return 0;
	}
}
