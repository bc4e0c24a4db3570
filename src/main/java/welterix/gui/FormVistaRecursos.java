/*
 * Shows the resources found by a search in a list and lets the user narrow them by typing or start
 * a new search. setResultados wraps each result vector in a DefaultListModel behind a
 * FilterProxyListModel, which SearchDataListener filters as the text field changes.
 * actionPerformed handles back, finish (id 17), clear (id 1) and list selection, and the searching
 * flag tells show which commands to restore. setControl must run before show, setResultados or any
 * command, since each of them reads controller.
 */
package welterix.gui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.TextField;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.list.ListModel;
import com.sun.lwuit.plaf.Border;

import welterix.appc.GUI;
import welterix.appc.Hermes;
import welterix.appc.UIController;
import welterix.gui.atomicos.FilterProxyListModel;
import welterix.gui.rendering.ResultadoRenderer;
import welterix.model.cproxy.ParametroBusqueda;
import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Recurso;

import java.util.Vector;

public final class FormVistaRecursos extends Form implements ActionListener{
	
	private List resultsList;
	private ListModel baseModel;
	/**
	 * Package-visible so SearchDataListener can filter it; null until setResultados first runs.
	 */
	FilterProxyListModel filterModel;
	UIController controller;
	private final ListCellRenderer cellRenderer;
	
	TextField searchField;
	
	private DialogoRecursos detailDialog;	
	

	/**
	 * Package-visible so CommandFocusListener can swap it with menuCommand on focus changes.
	 */
	Command finishCommand;
	private Command clearCommand;
	Command menuCommand;
	
	/**
	 * True from a finish search until back or clear; while set, show offers clear instead of the
	 * menu command.
	 */
	private boolean searching = false;
	/**
	 * Set by updateLocalizacion and not reset in this class, so every later search prefers the
	 * manual location.
	 */
	private boolean locationChanged = false;
	
	public FormVistaRecursos(UIController control){
		
		setScrollable(false);		
		/* TRANSITION */
		setTransitionInAnimator(CommonTransitions.createSlide(CommonTransitions.SLIDE_VERTICAL,false,550));
		
		/* COMANDOS */
		finishCommand = new Command(control.getString("finalizar"),17);
		menuCommand = new Command("Menu",2);
		clearCommand = new Command("Limpar",1);
		
        /* Resultados */
        cellRenderer =  new ResultadoRenderer(control);
    	resultsList = new List();	
    	resultsList.setOrientation(List.VERTICAL);
    	resultsList.setListCellRenderer(cellRenderer);
    	resultsList.setSmoothScrolling(true);
    	resultsList.setHandlesInput(true);
    	resultsList.setFixedSelection(List.FIXED_NONE);
    	resultsList.setHandlesInput(true);
    	resultsList.addActionListener(this);
		
        this.setLayout(new BorderLayout());
        this.setTitle(control.getString("resultados"));
        
        getStyle().setBorder(Border.createEmpty());
        
        /* Buscador */
        searchField = new TextField();
        searchField.addDataChangeListener(new SearchDataListener(this));
        searchField.addFocusListener(new CommandFocusListener(this));
        // Each list action reaches both this form and this listener, so after a selection focus
        // returns to the search field.
        resultsList.addActionListener(new SearchRefocusListener(this));
        
        Container filterContainer = new Container(new BorderLayout());
        Label filterIcon = new Label(control.icons().getBuscarP());
        filterContainer.addComponent(BorderLayout.WEST, filterIcon);
        filterContainer.addComponent(BorderLayout.CENTER, searchField);
        filterIcon.getStyle().setPadding(0, 0, 0, 0);
        filterIcon.getStyle().setMargin(0, 0, 0, 2);
        filterContainer.getStyle().setPadding(0, 0, 0, 0);
    	addComponent(BorderLayout.SOUTH, filterContainer);        
        
    	addComponent(BorderLayout.CENTER, resultsList);
    	addCommand(control.hermes().getBackCMD());
    	addCommand(menuCommand);
    	addCommandListener(this);
    	
    	detailDialog = new DialogoRecursos(control);

	}
	
	public void focoEnRecurso(Recurso r){
		
		resultsList.setSelectedItem(r);
		resultsList.requestFocus();
		
	}
	
	public final void resaltarBuscar(){
		searchField.requestFocus();
		searchField.getStyle().setBorder(Border.createLineBorder(2,0x8200));
		// Replaces every command with just back and finish.
		removeAllCommands();
		addCommand(controller.hermes().getBackCMD());
		addCommand(finishCommand);
	}
		
	public void setControl(UIController control,GUI gest) {
		this.controller = control;
	}

	public void setResultados(Vector resultados) {		
		
		// A null result becomes a one-element vector holding Recurso.RECURSO_BALEIRO, so the list
		// still gets a model and the title reads 1.
		if (resultados == null){
			resultados = new Vector();
			resultados.addElement(Recurso.RECURSO_BALEIRO);
		}
		
	    baseModel = new DefaultListModel(resultados);
	    
	    // A new proxy is built on each call, so text already in the search field is not applied
	    // until it changes again.
	    filterModel = new FilterProxyListModel(baseModel);
	    
		resultsList.setModel(filterModel);		
		this.setTitle(controller.getString("titulo_datos") + ": " + resultados.size());
	}
	
	public Vector getFilteredData(){
		return filterModel.getFilteredData();
	}

	public void show(){
	
		super.show();
		resultsList.requestFocus();
		
		// Restores the selection to the last resource the controller recorded, if there is one.
		Recurso ultimo = controller.getUltimoRecurso();
		if (ultimo != null){
			resultsList.setSelectedItem(ultimo);
		}
		if (searching){
			removeAllCommands();
			addCommand(controller.hermes().getBackCMD());
			addCommand(clearCommand);
		}
		
	}
	
	
	//actionPerformed
	public void actionPerformed(ActionEvent ae) {
		
		Command cmd = ae.getCommand();
		
        // Back clears searching before returning to the main form, so the next show keeps the menu
        // command.
        if ((cmd != null) && (cmd.getId() == Hermes.VOLVER_COMMAND)){
        	searching = false;
            controller.mostrarFormPrincipal();      
        }else if ((cmd != null) && (cmd.getId() == 17)) {

        	searching = true;
        	
    		Localizacion org = controller.obterUltimaLocalizacion();
    		
    		// Falls back to the manual location when the last one is missing, invalid, or
    		// updateLocalizacion has been called.
    		if (org == null || !org.isValid() || locationChanged){
    			org = controller.obterUltimaLocalizacionManual();
    		}
    		// With no valid location from either source, the user is sent to choose one on a map
    		// instead of searching.
    		if (org != null && org.isValid()){
    			
    			ParametroBusqueda prm = new ParametroBusqueda();    			
        		Vector busquedaEntidades = new Vector();
        		// Asks for resource types 0 through 9, ten entries.
        		for(int j=0;j<10;j++){
        			busquedaEntidades.addElement(new Integer(j));
        		}
        		
        		prm.setTipoRecursos(busquedaEntidades);        		   		
        		String term = searchField.getText();
        		prm.setTermino(term);
        		prm.setOrigen(org);
        		// Origin and destination are the same point; radius and result limit come from the
        		// controller's properties.
        		prm.setDestino(org);
        		prm.setRadioAccion(controller.getProperties().getRadioAccion());
        		prm.setRetornoMaximo(controller.getProperties().getRetornoMaximo());
        		prm.setIdUsuario(controller.getUsuarioPropietario().getIdUsuario());
        		
        		controller.obtenerRecursos(prm);
        		controller.addTerminoBusquedaUsuario(term);
    			
    		}else{
    			controller.mostrarMapaLocalizacionManual();
    		}
            

		}else if ((cmd != null) && (cmd.getId() == 1)){
			
			searching = false;	
			
			// Clear empties the field, reloads the resources the controller keeps in memory and
			// puts menu back in place of clear.
			searchField.setText("");
			
			setResultados(controller.obterRecursosMemoria());
			
			removeAllCommands();
			addCommand(controller.hermes().getBackCMD());
			addCommand(menuCommand);
			 
		}else{
	        // Any other event, such as picking a list item, records the selection and opens its
	        // detail dialog.
	        Recurso rec_select = (Recurso) resultsList.getSelectedItem();
	        controller.updateUltimoRecurso(rec_select);	    		        
	        detailDialog.show(rec_select); 
		}
		
	}
	
	public void updateLocalizacion(Localizacion loc){
		locationChanged = true;
	}
}
