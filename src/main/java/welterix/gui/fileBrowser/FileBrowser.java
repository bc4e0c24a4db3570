/*
 * Shows a file browser form whose list holds the FileEntry items returned by FileSystem: folders
 * first, then .jpg, .png and .gif files, or a single EMPTY entry. List selections, button presses
 * and form commands all arrive at actionPerformed. Commands are dispatched there by id, and
 * everything else, plus the up command, goes on to handleAction. Navigation goes through
 * loadDirectory, or through show when the form is displayed; each replaces the list model and then
 * reads FileSystem.isRaiz to decide whether the up button can be used. Picking a file hands its
 * url to the UIController and returns to the input form.
 */
package welterix.gui.fileBrowser;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListModel;

import welterix.appc.Hermes;
import welterix.appc.UIController;

public class FileBrowser extends Form implements ActionListener {
	private Button upButton;
	private Button photosButton; 
	private Button videosButton; 
	private Button rootButton;
	private List fileList;
	private ListModel listModel;
	private UIController uiController;
	private FileSystem fileSystem;
	private Container buttonsContainer;

	public FileBrowser(UIController parent) {
		super();
		this.uiController = parent; 
		this.setTitle("Navegador de ficheiros");  
		this.setTransitionInAnimator(CommonTransitions.createSlide(CommonTransitions.SLIDE_HORIZONTAL, false, 750));  
		this.setLayout(new BorderLayout());
		this.listModel = new DefaultListModel();
		this.fileList = new List();
		this.fileList.setListCellRenderer(new FileCellRenderer(this, uiController.icons().getCarpeta(),
				uiController.icons().getIco24()));
		this.upButton = new Button();
		this.upButton.setText("Arriba");
		// Starts disabled; show and loadDirectory enable it once FileSystem reports it is no
		// longer at the roots.
		this.upButton.setEnabled(false);
		this.upButton.setIcon(uiController.icons().getCarpetaAnterior());
		this.upButton.setPressedIcon(uiController.icons().getCarpetaAnterior().scaledSmallerRatio(24, 24));
		this.photosButton = new Button();
		this.photosButton.setText("Fotos");		
		this.photosButton.setIcon(uiController.icons().getFoto());
		this.photosButton.setPressedIcon(uiController.icons().getFoto24());
		this.videosButton = new Button();
		this.videosButton.setText("Videos");
		this.videosButton.setIcon(uiController.icons().getVideo());
		this.videosButton.setPressedIcon(uiController.icons().getVideo().scaledSmallerRatio(24, 24));
		this.rootButton = new Button();
		this.rootButton.setText("Raiz");
		this.rootButton.setIcon(uiController.icons().getLogo());
		this.rootButton.setPressedIcon(uiController.icons().getLogo().scaledSmallerRatio(24, 24));
		this.fileList.setModel(listModel);
		
		buttonsContainer = new Container(new GridLayout(2,2));
		buttonsContainer.addComponent(rootButton);
		buttonsContainer.addComponent(upButton);
		buttonsContainer.addComponent(photosButton);
		buttonsContainer.addComponent(videosButton);
		
		addComponent(BorderLayout.NORTH, buttonsContainer);
		
		addComponent(BorderLayout.CENTER, fileList);
		
		// Add a listener - basically the Form code of this class will take care
		// of reloading the file based on the selected item:
		fileList.addActionListener(this);
		upButton.addActionListener(this);
		photosButton.addActionListener(this);
		videosButton.addActionListener(this);
		rootButton.addActionListener(this);
		
		// Explicit focus moves for key navigation: down from either bottom button lands on the
		// list, and up from the list returns to photos.
		this.rootButton.setNextFocusDown(photosButton);
		this.rootButton.setNextFocusRight(upButton);
		this.upButton.setNextFocusDown(videosButton);
		this.photosButton.setNextFocusDown(fileList);
		this.videosButton.setNextFocusDown(fileList);
		this.fileList.setNextFocusUp(photosButton);
		// actionPerformed switches on the numeric ids 3, 4 and 1, so changing an id here means
		// changing its case there.
		addCommand(new Command(uiController.getString("arriba"), 3));
		addCommand(new Command(uiController.getString("previsualizar"), 4));
		addCommand(new Command(uiController.getString("volver"), 1));
		addCommandListener(this);

		setScrollable(false);

		// The file system is responsible for all the interactions with the File System API.
		fileSystem = new FileSystem(); 
	}

	public void show() {
		super.show();

		// Re-reads the current directory each time the form is displayed. On the first show
		// FileSystem has no current url yet, so the roots are listed.
		this.listModel = new DefaultListModel(this.fileSystem.listCurrentDirectory());

		fileList.setModel(this.listModel);

		// If we are at the root, disable the up button because it is useless:
		upButton.setEnabled(!this.fileSystem.isRaiz());
		upButton.setIcon(fileSystem.isRaiz() ? 
				uiController.icons().getBaleiro() : uiController.icons().getCarpetaAnterior());
	}


	private void loadDirectory(String directory) {
		// FileSystem.listDirectory lists the roots instead when the target cannot be listed, so
		// isRaiz is read only after this call, to reflect where the browser actually ended up.
		this.listModel = new DefaultListModel(this.fileSystem.listDirectory(directory));
		fileList.setModel(listModel);
		fileList.refreshTheme();
		fileList.requestFocus();

		// If we are at the root, disable the up button because it is useless:
		this.upButton.setEnabled(!fileSystem.isRaiz());
		this.upButton.setIcon(fileSystem.isRaiz() ? 
				uiController.icons().getBaleiro() : uiController.icons().getCarpetaAnterior());
	}

	/**
	 * Handles the form commands; any other event is passed on to handleAction.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (ev.getCommand()!=null) 
			switch (ev.getCommand().getId()) {
			case 1: // volver
				uiController.mostrarFormIntroducir();
				// The back option is set after the form switch; the same pair of calls follows a
				// file pick in handleAction.
				uiController.hermes().setBackOption(Hermes.HOME_COMMAND);
				break;

			case 3: // arriba
				// The up command has no button as its source, so handleAction recognises it by
				// command id 3 instead.
				handleAction(ev);
				break;
				
			case 4: // previsualizar
				// Previews the selected image's url; nothing selected, a folder or the EMPTY
				// placeholder (a folder too) does nothing.
				FileEntry selectedItem = (FileEntry)fileList.getSelectedItem();
				if (selectedItem != null && !selectedItem.isDirectory()) {
					uiController.mostrarFormFoto(selectedItem.getUrl());
					uiController.hermes().setBackOption(Hermes.VER_FILEBROWSER);
				}
				break;
			}
		else
			handleAction(ev);
	}

	private void handleAction(ActionEvent ev) {
		Object source = ev.getSource();
		if ((source instanceof List) && source.equals(fileList)) {
			FileEntry selectedItem = (FileEntry)fileList.getSelectedItem();
			// EMPTY is a directory entry with no url, so it is filtered out here before the
			// directory branch would try to open it by name.
			if (selectedItem != null && !selectedItem.equals(FileEntry.EMPTY)) {
				if (selectedItem.isDirectory()) { // folder selected => navigate to the folder
					
					// If we are opening a folder we show its contents in this same list:
					loadDirectory(selectedItem.getName());	

				} else { // regular file selected 					
					uiController.setFicheiroSeleccionado(selectedItem.getUrl());
					uiController.mostrarFormIntroducir();
					uiController.hermes().setBackOption(Hermes.HOME_COMMAND);
				}
			}
		} else if ((source instanceof Button && source.equals(upButton)) 
				|| (ev.getCommand()!=null && ev.getCommand().getId()==3) ) {
			// At the roots there is no parent to move to, so the up button and command do nothing
			// there. FileSystem resolves ".." against its open connection.
			if (!fileSystem.isRaiz()) {
				loadDirectory("..");
			}
		} else if ((source instanceof Button && source.equals(rootButton))) {
			// Skipped at the roots, since null would only list them again.
			if (!fileSystem.isRaiz()) {
				loadDirectory(null);
			}
		} else if (source instanceof Button && source.equals(photosButton)) {
			// If the device does not define this property, getProperty returns null and FileSystem
			// lists the roots instead.
			loadDirectory(System.getProperty("fileconn.dir.photos"));
		} else if ((source instanceof Button && source.equals(videosButton))) {
			loadDirectory(System.getProperty("fileconn.dir.videos"));
		}
	}
}
