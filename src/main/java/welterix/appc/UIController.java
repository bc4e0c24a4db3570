package welterix.appc;

import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Image;
import com.sun.lwuit.List;
import com.sun.lwuit.util.Log;
import com.sun.lwuit.util.Resources;

import welterix.galmapa.AbstractMapManager;
import welterix.galmapa.DefaultMaprenderer;
import welterix.galmapa.IMapMark;
import welterix.galmapa.MapComponent;
import welterix.galmapa.MapManagerWelteRix;
import welterix.galmapa.MapModel;
import welterix.galmapa.mapControl.MapControl;
import welterix.gui.ProgressIndicator;
import welterix.gui.atomicos.Iconos;
import welterix.mapBrowser.RecursosMapRenderer;
import welterix.model.cproxy.CDPM;
import welterix.model.cproxy.ParametroBusqueda;
import welterix.model.cproxy.RDPM;
import welterix.model.cproxy.XestionRecursos;
import welterix.model.cproxy.XestionUsuarios;
import welterix.model.csdm.Comentario;
import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Notificacion;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;
import welterix.model.csdm.Valoracion;
import welterix.model.gestionGeoInformacion.XestionXeografica;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.location.LocationException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * MIDlet entry point and central controller: background processes report back through the
 * proceso...Rematado callbacks, passing one of the process identifiers below as id. Most screens
 * are opened from here and the GUI instance is shared.
 */
public class UIController extends MIDlet {

    //Criticidade da mensaxe na LOG e nos diálogos (GUI.mostrarDialogo)
    /**Chamado para recibir as mensaxes dos erros graves na LOG*/
    public static final int ERRO = 0;
    /**Chamado para recibir as mensaxes dos erros na LOG*/
    public static final int WARNING = 1;
    /**Chamado para recibir as mensaxes informativas na LOG*/
    public static final int INFO = 2;
    /**Chamado para recibir as mensaxes dos pasos do proceso, para a depuración na LOG*/
    public static final int DEBUG = 3;
    
    //Identificadores para os threads distinguir que operación está a acabar
    /**Proceso de obtención de recursos remotos*/
    public static final int OBTER_RECURSOS_REMOTO = 1;
    /**Proceso de obtención de recursos locais*/
    public static final int OBTER_RECURSOS_LOCAL = 2;
    /**Proceso de carga da páxina de galería*/
    public static final int CARGAR_GALERIA = 3;
    /**Proceso de obtención da localización introducida polo usuario*/
    public static final int LOCALIZACION_MANUAL = 4;
    /**Proceso de obtención da localización do usuario polo GPS*/
    public static final int LOCALIZACION_SISTEMA = 5;
    /**Proceso de carga dunha foto*/
    public static final int CARGAR_FOTO = 6;
    /**Proceso de carga dos usuarios*/
    public static final int CARGAR_USUARIOS = 7;
    
    /**Proceso de subida dun recurso (foto) a plataforma*/
    public static final int SUBIR_FOTO = 8;
    /**Proceso de gardado dun recurso de forma local*/
    public static final int GARDAR_RECURSO = 9;
    /**Proceso de subida das modificacións dos datos a plataforma*/
    public static final int SUBIR_RECURSOS = 10;
    /**Proceso de serializado a memoria local*/
    public static final int POP_SERIALIZAR_LOCAL = 11;
    /**Proceso do rexistro do usuario na plataforma e autenticación*/
    public static final int REXISTRAR_USUARIO = 12;
    /**Proceso de obtención de recomendacións*/
    public static final int OBTER_RECOMENDACIONS = 13;
    /**Proceso de obtención da lista dos usuarios da plataforma*/
    public static final int OBTER_USUARIOS_REMOTO = 14;
    /**Proceso de solicitude de amizade*/
    public static final int SOLICITAR_AMIZADE = 15;
    /**Proceso de subida de recursos en estado pendente a plataforma*/
    public static final int ACTUALIZAR_PENDENTES = 17;
    /**Proceso de borrado do recurso na plataforma e no dispositivo*/
    public static final int BORRAR_RECURSO = 18;
    /**Proceso de borrado do usuario na plataforma e no dispositivo*/
    public static final int BORRAR_USUARIO = 19;

    /**Mapa*/
    private DefaultMaprenderer mapRenderer;
    private MapModel mapModel;
    private MapComponent mapComponent;
    private MapControl mapControl;
    private AbstractMapManager mapManager;
    public static final int DEFAULT_ZOOMLEVEL = 11;
    private GUI gui;
    private boolean mapReady = false;
    private Resources resources;
    private int mapSize = 300;

    
    private Localizacion ultimaLocalizacion = null;
    private Vector recursosActuais = null;
    
    /**
     *Ruta seleccionada no dispositivo
     */
    private String rutaSeleccionada = null;
        
    //Xestión dos recursos
    private XestionXeografica xestionXeografica;
    private XestionUsuarios xestionUsuarios;
    private XestionRecursos xestionRecursos;

    private Iconos icons;
    private Hashtable l10n;
    private boolean offlineFlag = false;
    private boolean searchMode = false;
    private boolean introduceMode = false;
    private Localizacion lastLocation = new Localizacion();
    
    //diálogo de progreso
    private ProgressIndicator progressIndicator = null;    

    private CDPM proxyCdpm;
    private RDPM proxyRdpm;

    //fontes
    private Font nameFont;
    private Font subFont;
    private Font calFont;
    
    private Calendar calendar = Calendar.getInstance();
    
    private ParametroBusqueda searchParams;
    
    /**
     * O mediador
     */
    private Hermes hermes;
    
    private int mapSource = 0;
    
    //Indicador de inicialización da interface
    private static boolean uiInitialized = false;
    
    public void startApp() {
    	try {
    		 // LWUIT must be initialised before the theme is loaded. The loader runs on the EDT
    		 // through callSerially.
    		 Display.init(this);
	  		 Display.getInstance().callSerially(new ThemeLoader(this));
    	} catch (Exception ex) {
    		ex.printStackTrace();
			// Startup errors are shown on a plain LCDUI form, because LWUIT may not be usable.
			Form formulario = new Form("Excepci\u00f3n: ");
        	formulario.append(ex.toString());
    		javax.microedition.lcdui.Display.getDisplay(this).setCurrent(formulario);
    	}

}

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
    
    /**
     * @return o mediador
     */
    public Hermes hermes(){
    	return hermes;
    }

    /**
     * Lazy initialization de xestionXeografica
     * @return
     */
    private XestionXeografica getXestionXeografica() {
        if (xestionXeografica == null) {
            xestionXeografica = new XestionXeografica(); 
            return xestionXeografica;
        } else {
            return xestionXeografica;
        }
    }

    /**
     * Lazy initialization de xestionUsuarios
     * @return
     */
    private XestionUsuarios getXestionUsuarios() {
        if (xestionUsuarios == null) {
            xestionUsuarios = new XestionUsuarios(proxyCdpm, proxyRdpm);
            return xestionUsuarios;
        } else {
            return xestionUsuarios;
        }
    }

    /**
     * Lazy initialization de xestionRecursos
     * @return
     */
    private XestionRecursos getXestionRecursos() {
        if (xestionRecursos == null) {
            // The owner user is read once, when the resource manager is first created. Calling
            // this before the users have loaded fixes whatever owner exists at that moment.
            xestionRecursos = new XestionRecursos(getXestionUsuarios().getUsuarioPropietario(), proxyCdpm, proxyRdpm, this);
            return xestionRecursos;
        } else {
            return xestionRecursos;
        }
    }

    /**Inicializa todo para o funcionamento do usuario
     * @param resources
     */
    public void initUI(Resources resources) {
    	//Se o UI non foi inicializado previamente, executoo
    	if (!uiInitialized){
    		
            //Establecemos a localización
            String locale = System.getProperty("microedition.locale");
            if (locale == null) {
                locale = "";
            }
            // This is a substring match on the platform locale, so any locale containing "en"
            // selects English. Spanish is checked second, and anything else (or no locale) falls
            // back to the "ga" table.
            if (locale.indexOf("en") != -1) {
                l10n = resources.getL10N("Localization (L10N)", "en");
            } else if (locale.indexOf("es") != -1) {
                l10n = resources.getL10N("Localization (L10N)", "es");
            } else {
                l10n = resources.getL10N("Localization (L10N)", "ga");
            }

            //Inicializamos os proxies
            proxyCdpm = new CDPM();
            proxyRdpm = new RDPM();
            
            this.resources = resources;
            //Instanciar os iconos
            icons = new Iconos(resources);
            //Xeramos a GUI
            gui = new GUI(resources, this);
            
            // Properties must load before any map is built, because localizarUsuario reads
            // searchParams.getMapas().
            cargarProperties(null, false);
            
        
            // The progress dialog created next stays open while cargarUsuarios runs. The result
            // comes back through determinaProcesoCargaDeUsuarios.
            hermes = new Hermes(this, gui);
            progressIndicator = gui.createProgressDialog(getString("proc_identidade"));
            // A null result in the callback means there is no saved user, and the register form is
            // shown instead.
            getXestionUsuarios().cargarUsuarios(this);

            uiInitialized = true;
    	}
    }

    /**Carga as propiedades do usuario, ou as garda se se pasan.
     * No caso de que non existan propiedades, serán por defecto!
     * @param params propiedades a gardar, ou null para cargalas
     * @param create engadir un rexistro novo en vez de sobrescribir o existente
     */
    public void cargarProperties(ParametroBusqueda params, boolean create){
        System.out.println(1);
        RecordStore recordStore = null;
        try { 
        	//Abrir creando o RecordStore se non existe
            recordStore = RecordStore.openRecordStore("propertiesB2v1", true);
            if(params==null) {
                // First run: the defaults are built here and saved through a recursive call with
                // create set to true, which adds the single record. The recursive call opens its
                // own handle to the store.
                if(recordStore.getNumRecords()==0){
                    System.out.println(2);
                   
                    searchParams=new ParametroBusqueda();
                    searchParams.setMapas(0);
                    // mapSource is set to 0 before the recursive save so that the save sees no
                    // change in map source and does not start building the map this early.
                    mapSource=0;
                    searchParams.setRadioAccion(50);
                    searchParams.setRetornoMaximo(25);
                    
                    cargarProperties(searchParams,true);
                    
                 } else {
                    	System.out.println(3);

                    // Only the first record in the enumeration is read. The store is meant to hold
                    // a single record, which is written by the create branch on first run.
                    RecordEnumeration re = recordStore.enumerateRecords(null, null,true);
                    byte[] data = re.nextRecord();
                    ByteArrayInputStream bain = new ByteArrayInputStream(data);
                    DataInputStream in = new DataInputStream(bain);
                    searchParams=new ParametroBusqueda();
                    // The read order must match the write order below: mapas, then retornoMaximo,
                    // then radioAccion. These are three 4-byte ints, 12 bytes in all.
                    searchParams.setMapas(in.readInt());
                    searchParams.setRetornoMaximo(in.readInt());
                    searchParams.setRadioAccion(in.readInt());
                    bain.close();
                    in.close();
                    mapSource=searchParams.getMapas();
                 }
            }
            else {
            	System.out.println(4);
            	//Gardar as propiedades no RMS

            	ByteArrayOutputStream baout=new ByteArrayOutputStream();
                DataOutputStream out=new DataOutputStream(baout);

                /*  ByteArray formato:
                 *  int mapas
                 *  int retornoMaximo
                 *  int radioAccion
                 */
                
                out.writeInt(params.getMapas());
                out.writeInt(params.getRetornoMaximo());
                out.writeInt(params.getRadioAccion());
                
                byte[] data=baout.toByteArray();
                
                if(create){
                	System.out.println(5);

                	recordStore.addRecord(data, 0, data.length);
                    }
                else {
                	System.out.println(6);

                	RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                	// This overwrites the first record found. If the store has no record,
                	// nextRecordId throws, and the catch below only prints the error.
                	int IdRecords=re.nextRecordId();
                	recordStore.setRecord(IdRecords, data, 0, data.length);
                }
                
                baout.close();
                out.close();
                // A change in the map source rebuilds the map through localizarUsuario, because the
                // map manager takes the source when it is built.
                if(mapSource!=params.getMapas()) {
                    mapSource=params.getMapas();
                    localizarUsuario(null);
                    
                }

            }
         } catch(Exception e) {
        	 // Errors are only printed. On a failed first load, searchParams may stay null, and
        	 // localizarUsuario dereferences it.
        	 e.printStackTrace();
         }
         finally {
             
         //En todo caso, pecharemos o RecordStore
             try {
                 if(recordStore!=null) {
                 	recordStore.closeRecordStore();
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
     }
    }
    
    /** Obtemos as propiedades
     * @return
     */
    public ParametroBusqueda getProperties(){
    	return this.searchParams;
    }
    
    
                              /********************** PROCESOS ********************/
    
    public void procesoBorrarUsuarioFionalizado(Object resultados, int originOfRequest){
    	mostrarFormUsuarios();
    }
    
    
    public void procesoResolverActualizacionsRematado(Object resultados, int id) {
        String confirmacionOk = getString("xrl_updateok");
        String confirmacionFail = getString("xrl_updatefail");

        if (resultados != null) {
        	//Finalizouse con Ok, polo que podo eliminar unha notificación do vector de notificacións
        	//do xestor de recursos.
        	getXestionRecursos().removeNotificacion(Notificacion.ACTUALIZACIONES_PENDIENTES);
        	if (getXestionRecursos().getNotificacions().size() >0){
    			gui.showNotificationsPanel();
    		}
    		else{
    			gui.hideNotificationsPanel();
    		}
			gui.mostrarDialogo(confirmacionOk, INFO, false);
        } else {
        		gui.mostrarDialogo(confirmacionFail, ERRO, false);
        }
    }

    public void procesoSolicitarAmizadeRematado(Usuario usuarioAmigo, int id) {
        StringBuffer resultadoAmistad = new StringBuffer();
    	
    	String confirmacionOk = getString("xrl_solicok");
        String confirmacionFail = getString("xrl_solicfail");

        if (usuarioAmigo != null){
        	resultadoAmistad.append(confirmacionOk);
        }
        else{
        	resultadoAmistad.append(confirmacionFail);
        }
    	
    	mostrarFormPrincipal();
    	gui.mostrarDialogo(resultadoAmistad.toString(), INFO, false);
    }

    public void procesoUsuariosRemotoRematado(Object usuarios, int id) {
    	Vector usu = ((Vector) usuarios);
        gui.showUsers(usu);
    }

    public void procesoRexistroUsuarioRematado(Object usuarioAbstracto, int id) {
    	if (usuarioAbstracto != null){
    		try {
    			Usuario usuarioActualizado = (Usuario) usuarioAbstracto;
    			getXestionUsuarios().gardarUsuarioPropietario(usuarioActualizado);
    			cargarDatos();
    		} catch (Exception e) {
    			e.printStackTrace();
    			gui.mostrarDialogo(getString("err_save"), ERRO, false);
    		}
    	}
    	else{
    		gui.mostrarDialogo(getString("login_fail"), ERRO, false);
    	}
    }
    
    
    public void determinaProcesoCargaDeUsuarios(Object UsuarioAbstracto, int id) {
    	if (UsuarioAbstracto != null) {
    		// Existe un usuario gardado. Proseguir coa operación normal   
    		cargarDatos();
        } else {
            gui.initRegisterForm(this);
            gui.showRegisterForm();
            
        }
    }

    public void rexistrarUsuarioPropietario(Usuario usuario) {
    	if (usuario != null){
        	progressIndicator = gui.createProgressDialog(getString("login_rexistrando"));
    		getXestionUsuarios().rexistrarUsuarioEnPlataforma(this, usuario);
        } else {
        	getXestionUsuarios().setPropietarioAnonimo();
        	//Continuamos coa execución do programa.
        	cargarDatos();
        }
    }
    
    
    public void procesoSubirRecursosRematado(Object recursos, int id) {
    	mostrarFormPrincipal();
	    	//Mensaxe ao usuario co resultado da subida
        Vector resultados = (Vector) recursos;
        if(resultados.size()!=0) {
            gui.mostrarDialogo(getString("datosSubidos"), INFO, false);
            // This removes the upload notification added in introducirNovoRecurso.
            getXestionRecursos().removeNotificacion(Notificacion.ENVIOS_CLIENTE_PENDIENTES);
        } else {
            gui.mostrarDialogo(getString("upload_fail"), ERRO, false);
        }
        
        if(getXestionRecursos().getNotificacions().size()==0){
            gui.hideNotificationsPanel();
        }

    }

    public void camara(Image foto, int accion) {
        switch (accion) {
            // Action 18 shows the photo and returns to option INTRODUCIR. Action 23 also sets the
            // avatar and returns to option VER_REXISTRO. Other actions are ignored.
            case 18:
                mostrarFormFoto(foto);
                hermes().setBackOption(Hermes.INTRODUCIR);
                break;
                
            case 23:
            	mostrarFormFoto(foto);
            	gui.setAvatarImage(foto);
            	hermes().setBackOption(Hermes.VER_REXISTRO);
                break;
        }
    }
    
    public void procesoGardarRecursoRematado(Object recursos, int id) {
       
    	gui.selectLastResource();
        mostrarFormPrincipal(); 

        //indicar que hai novidades.
        gui.showNotificationsPanel();
    }
    
    public void procesoObterRecursosLocalRematado(Object recursos, int id) {
        recursosActuais = getXestionRecursos().obterRecursosMemoria();
        gui.showResourceResults(this, recursosActuais);
        gui.updateHistory(recursosActuais);        
        gui.updateFriends(getXestionUsuarios().getUsuariosCargados());
        gui.showMainForm();
        if (getXestionRecursos().getNotificacions().size() > 0) {
        	gui.showNotificationsPanel();
        }
        else {
        	gui.hideNotificationsPanel();
        }
        
        asignarUsuariosARecursos(recursosActuais);
    }

    private void asignarUsuariosARecursos(Vector recursosCargados) {
		if (recursosCargados != null) {
			for (int i = 0; i < recursosCargados.size(); i++) {
				Recurso recursoActual = (Recurso) recursosCargados.elementAt(i);
				Usuario usuarioActualDoRecurso = recursoActual.getUsuario();
				Usuario usuarioPropietario = getXestionUsuarios().getUsuarioPropietario();
				
				Usuario usuarioFinalDoRecurso = null;
				
				// The owner and the platform user keep their shared instances. Other users are
				// swapped for the loaded platform copy when one exists, or stay as they are.
				if (usuarioActualDoRecurso.equals(usuarioPropietario)){
						usuarioFinalDoRecurso = usuarioPropietario;
				}
				else if (usuarioActualDoRecurso.equals(Usuario.USUARIO_PLATAFORMA)){
					usuarioFinalDoRecurso = Usuario.USUARIO_PLATAFORMA;
				}
				else{
					usuarioFinalDoRecurso = getXestionUsuarios().getUsuarioPlataforma(usuarioActualDoRecurso.getIdUsuario());
					if (usuarioFinalDoRecurso == null){
						usuarioFinalDoRecurso = usuarioActualDoRecurso;
					}
				}
				
				recursoActual.setUsuario(usuarioFinalDoRecurso);
			}
		}
		else{
			System.out.println("Non hai recursos para encher usuarios");
		}
	}

	public void procesoObterRecursosRemotoRematado(Object recursos, int id) {
        // offlineFlag is set by manexaExcepcion when a remote search fails. The next remote callback
        // consumes it, clears it, and shows an error instead of results.
        if (offlineFlag == false) {
            recursosActuais = (Vector) recursos;

            Vector res = getXestionRecursos().obterRecursosMemoria();
            // An empty history gets a placeholder resource so the list is never empty.
            // mostrarMapaMarcas and mostrarItem filter this placeholder out again.
            if (res.size() == 0){
            	res.addElement(Recurso.RECURSO_BALEIRO);
            }
            
            gui.updateHistory(res);
            searchMode = true;
            introduceMode = false;
            gui.showResults(recursosActuais);
            if (recursosActuais.size() > 0) {
                // The GUARDAR_RECURSOS notification offers to save the downloaded resources
                // locally. resolverNotificacion handles it, and
                // procesoGardarRecursosDescargadosRematado removes it.
                getXestionRecursos().addNotificacion(Notificacion.GUARDAR_RECURSOS);
                gui.showNotificationsPanel();
            }
            

            //Poñer en cada recurso o seu usuario cargado.
            asignarUsuariosARecursos(recursosActuais);

        } else {
            offlineFlag = false;

            gui.showMainForm();
            gui.mostrarDialogo(getString("notif_platform"), ERRO, false);
        }
    }

    public void procesoGardarRecursosDescargadosRematado(Object recursos, int id) {
        gui.showMainForm();
        gui.mostrarDialogo(getString("gardar_ok"), INFO, false);
        getXestionRecursos().removeNotificacion(Notificacion.GUARDAR_RECURSOS);
        
        if(getXestionRecursos().getNotificacions().size()==0){
            gui.hideNotificationsPanel();
        }
    }
    
    // recibe a localización do usuario resolta
    public void procesoLocalizacionRematado(Localizacion location, int id) {
        if (location != null) {
            ultimaLocalizacion = location;
        }
        localizacionActualizada(location);
    }

    public void procesoBorrarRecursoFinalizado(Object recursos, int id) {
    	 searchMode = true;
         introduceMode = false;
    	 
    	gui.showResults(getXestionRecursos().obterRecursosMemoria());
    	
    }
    
    public void procesoCargaGaleriaRematado(Recurso recurso, int id) {
        if (recurso.getImage() != null) {
            mostrarFormFoto(recurso);
        } else {
            gui.showMainForm();
        }
    }
    

    public void procesoCargaFotoRematado(Image foto, int id) {
    	mostrarFormFoto(foto);
        
    }


    public void manexaExcepcion(Exception erro, int id) {
        // Only a remote user-list failure gets its own dialog here. The id-independent handling
        // below still runs afterwards.
        if (id != 0) {

            switch (id) {

                case OBTER_USUARIOS_REMOTO:
                    gui.mostrarDialogo(getString("xrl_solicfail"), ERRO, false);
                	mostrarFormUsuarios();
                	break;

            }
        }



        // Only a failed remote search sets offlineFlag; the next remote-results callback then shows
        // the platform error. A failed file read (the tasks pass id 0) shows the file error, and any
        // other IOException is only logged.
        if (erro instanceof IOException && id == OBTER_RECURSOS_REMOTO) {
            offlineFlag = true;
        } else if (erro instanceof IOException && id == 0) {
            gui.mostrarDialogo(getString("notif_files"), ERRO, false);

            mostrarFormPrincipal();
        } else if (erro instanceof LocationException && id == LOCALIZACION_MANUAL) {
            // Erro na localización manual: só se rexistra
            erro.printStackTrace();
        } else if (erro instanceof IOException) {
            Log.p("Erro gardando datos", 4);
        } else {
            Log.p("Punto de control: " + id + ". Resultado: non podo recibir esta excepci\ufffdn"
                    + ":" + erro.getClass().getName(), 4);
            mostrarFormPrincipal();
        }
    }

    /**
     * Carga os recursos a partir do disco 
     */
    private void cargarDatos()
    {
        // The placeholder user and resource are shared statics. Their labels are set here because
        // the L10N table is only loaded by this point.
        Usuario.USUARIO_BALEIRO.setNombre(getString("pasar"));

        Usuario.USUARIO_BALEIRO.setLogin("WelteRix");
        Usuario.USUARIO_BALEIRO.setApellidos("");
        Usuario.USUARIO_BALEIRO.setIdUsuario(1);
        Usuario.USUARIO_BALEIRO.setAmigo(false);
        Usuario.USUARIO_BALEIRO.setNovidades(false);
        Usuario.USUARIO_BALEIRO.setLocalizable(false);
        Recurso.RECURSO_BALEIRO.setName(getString("baleiro"));

        gui.initMainForm(this);
        gui.initItemForm(this);

        progressIndicator = gui.createProgressDialog(getString("proc_load"));
        // The loaded resources come back through procesoObterRecursosLocalRematado.
        getXestionRecursos().deserializarRecursos(this);
    }
    
    /**
     * Borra o recurso que está seleccionado no formulario principal.
     */
    public void borrarRecursoSeleccionado(){
    	progressIndicator = gui.createProgressDialog("Eliminando");
        getXestionRecursos().borrarRecursoSeleccionado(this);
    }
   
    /**
     * Borra o usuario que está seleccionado.
     */
    public void borrarUsuarioSeleccionado(){
    	progressIndicator = gui.createProgressDialog("Eliminando");
        getXestionUsuarios().borrarUsuarioSeleccionado(this);
    }
    
    /**
     * Recarga a lista de usuarios dende a plataforma.
     */
    public void actualizarListaDeUsuarios(){
    	progressIndicator = gui.createProgressDialog("Actualizando a lista de usuarios");
        getXestionUsuarios().obterUsuariosRemoto(null, this, progressIndicator, true);
    }
    
    /**
     * Envía as actualizacións pendentes á plataforma.
     */
    public void actualizarListaDeRecursos(){
    	enviarPendentes();
    }
    
    /**
     * Obtemos os recursos do usuario seleccionado
     */
    public void obterRecursosDoUltimoUsuario(){
    	Usuario usuarioVisto = getXestionUsuarios().getUsuarioPlataformaSeleccion();
    	// This assumes a user is already selected. The owner's resources are filtered locally, and
    	// any other user's resources are fetched from the platform.
    	if (usuarioVisto.equals(getXestionUsuarios().getUsuarioPropietario())){
    		//Empregamos o filtro de recursos do usuario propietario
    		searchMode = true;
    		introduceMode = false;
    		gui.showResults(getXestionRecursos().filtrarOsMeusRecursos());
    	}
    	else{
    		progressIndicator = gui.createProgressDialog(getString("proc_upload"));
    		ParametroBusqueda parametros = new ParametroBusqueda();
    		parametros.setBuscarDesteUsuario(usuarioVisto.getIdUsuario());
    		// The earlier results are kept, unlike in obtenerRecursos, which passes true.
    		boolean eliminarRecursosAntesDeFuturasBusquedas = false;
    		getXestionRecursos().obterRecursosRemoto(this, parametros, progressIndicator, eliminarRecursosAntesDeFuturasBusquedas, "...");
    	}
    }
    
    /**Buscamos os usuarios coa palabra clave
     * @param palabraClave
     */
    public void buscarUsuarios(String palabraClave){
			progressIndicator = gui.createProgressDialog("Buscando con clave: "+"'"+palabraClave+"'");
			getXestionUsuarios().obterUsuariosRemoto(palabraClave, this, progressIndicator, true);
    }
    
    /**
     * Envíalle unha solicitude de amizade ao usuario coa mensaxe por defecto
     * @param usuarioPlataforma Obxecto usuario ao que se lle pide a amizade.
     */
    public void solicitarAmistadAUsuario(Usuario usuarioPlataforma){
    	Usuario usuarioPropietario = getUsuarioPropietario();
    	// An anonymous or missing owner cannot send friend requests, and only a dialog is shown.
    	if (usuarioPropietario != null && !Usuario.USUARIO_BALEIRO.equals(usuarioPropietario)){
    		progressIndicator = gui.createProgressDialog("Estou a enviar a t\u00faa solicitude.");
    		getXestionUsuarios().solicitarAmizade(this, progressIndicator,usuarioPropietario, usuarioPlataforma, "mensaxe");
    	}
    	else{
    		gui.mostrarDialogo("Non podes solicitar amizade en estado an\u00f3nimo.", ERRO, false);
    	}
    }

    /**
     * @return o usuario seleccionado nese momento nos formularios de usuarios.
     */
    public Usuario getUsuarioPlataformaSeleccion(){
    	// If nothing is selected, the list's current user is taken from the GUI and stored as the
    	// selection.
    	Usuario resultado = getXestionUsuarios().getUsuarioPlataformaSeleccion();
    	if (resultado == null){
    		resultado = gui.getSelectedUser();
    		getXestionUsuarios().setUsuarioPlataformaSeleccion(resultado);
    	}
    	return resultado;    	
    }
    
    public void mostrarFormUsuarios(){
    	gui.initUsersForm(this);
    	Vector usuariosCargados = getXestionUsuarios().getUsuariosCargados();
        gui.showUsers(usuariosCargados);   
    }
    
    public void mostrarFormUsuario(Usuario usuario){
        if(usuario!=null) {
        	if (usuario.equals(Usuario.USUARIO_BALEIRO)){
        		mostrarFormUsuarios();
        	}
        	else{
        	getXestionUsuarios().setUsuarioPlataformaSeleccion(usuario);
            gui.initUserForm(this);
            gui.showUser(usuario, getXestionRecursos().filtrarPorUsuario(usuario));            
            }
        } else {
        	gui.initUserForm(this);
        	gui.showUser(Usuario.USUARIO_PLATAFORMA, null);
        }
    }
    
    public Recurso getUltimoRecurso() {
        return getXestionRecursos().getUltimoRecursoVistoMemoria();
    }
    
    public void updateUltimoRecurso(Recurso item) {
        getXestionRecursos().setUltimoRecursoVisto(item);
    }
    
    
    
    /**
     * Retorna unha data para imprimir no formulario de detalle do recurso
     * @param data
     * @return
     */
    public String getFecha(Date data) {
        if(data!=null) {
            // Day-month-year with no zero padding, for example 5-3-2011. The shared calendar is
            // reused between calls.
            calendar.setTime(data);
            StringBuffer res=new StringBuffer();
            res.append(calendar.get(Calendar.DAY_OF_MONTH));
            res.append('-');
            // Calendar.MONTH comeza en 0
            res.append(calendar.get(Calendar.MONTH) + 1);
            res.append('-');
            res.append(calendar.get(Calendar.YEAR));
            return res.toString();
        } else {
            return "-/-/-";
        }
    }

    public void mostrarDialogoNotificacions() {
        gui.showNotifications(this, getXestionRecursos().getNotificacions());
    }

    public void resolverNotificacion(Notificacion notification) {
    	gui.disposeNotificationDialog();
    	
    	// Pending updates, new resources to upload and downloaded resources to save are resolved
    	// here; invitations and recommendations do nothing.
    	switch (notification.getTipo()) {

            case Notificacion.ACTUALIZACIONES_PENDIENTES:
                enviarPendentes();

                break;

            case Notificacion.INVITACIONES_PENDIENTES:

                break;

            case Notificacion.ENVIOS_CLIENTE_PENDIENTES:
            	progressIndicator = gui.createProgressDialog(getString("proc_upload"));

                //Enviar os recursos a plataforma

            	Localizacion localizacion = obterUltimaLocalizacion();
            	getXestionRecursos().popEnviarRecursosAPlataforma(localizacion, this, progressIndicator);
                break;

            case Notificacion.NUEVAS_RECOMENDACIONES:

                break;

            case Notificacion.GUARDAR_RECURSOS:
                //Gardar os recursos descargados en local
            	progressIndicator = gui.createProgressDialog("Guardando");
                getXestionRecursos().popSerializarRecursosLocal(this);
                break;

        }

    }
    
    /**
     * O proceso de enviar as modificacións pódese facer dende as notificacións
     * ou ben dende a actualización da lista de recursos.
     */
    private void enviarPendentes(){
    	this.progressIndicator = gui.createProgressDialog(getString("proc_upload"));
    	// If nothing was sent, no callback will close the progress dialog, so it is closed here.
    	boolean enviado = getXestionRecursos().popEnviarActualizacionsPendentes(this.obterUltimaLocalizacion(), this, progressIndicator);
        if (!enviado){
        	gui.disposeProgressDialog();
        }
    }
    
    public void popSerializarRecursosLocal() {
        try {
            getXestionRecursos().popSerializarRecursosLocal();
        } catch (IOException e) {
            e.printStackTrace();
            gui.mostrarDialogo(getString("err_save"), ERRO, false);
        }
    }
            
               

    public void mostrarAsistenteBusquedas() {
        searchMode = true;
        introduceMode = false;
        gui.highlightSearch();
    }

    public void mostrarAsistenteBusquedasUsuarios() {
        gui.highlightUserSearch();
    }

    public void addTerminoBusquedaUsuario(String termo) {
        getXestionRecursos().addTerminoBusquedaUsuario(termo);
    }

    public Vector getTerminosBusquedaUsuario() {
        return getXestionRecursos().getTerminosBusquedaUsuario();
    }

    public Usuario getUsuarioPlataforma(int idUsuario) {
        return getXestionUsuarios().getUsuarioPlataforma(idUsuario);
    }

    public Image getImgProp() {
        return icons.getImagenUsuario(getXestionUsuarios().getUsuarioPropietario());
    }

    public Iconos icons() {
        return icons;
    }

    public Font nameFont() {
        return nameFont;
    }

    public Font subFont() {
        return subFont;
    }

    public Font calFont() {
        return calFont;
    }
    
    public Resources resources() {
        return resources;
    }

    final void refrescarMenu() {
        gui.showRegisterForm();
    }

    public void introducirNovoRecurso(Recurso item) {

        try {
            // An empty name stops the process before anything is saved or any notification is
            // added.
            if (item.getName() == null || item.getName().equals("")) {
                gui.notifyResourceNameRequired();
                return;
            }
            if (item.getLocalizacion() == null) {
                Localizacion ultimaLoc = getXestionXeografica().obterUltimaLocalizacion();
                item.setLocalizacion(ultimaLoc);
            }
            item.setUsuario(getXestionUsuarios().getUsuarioPropietario());
            //Recurso sen enviar. Para poder distinguilo das modificacións e do resto
            item.setEstadoEnviado(false);
            
            //Recurso aínda non sincronizado co servidor remoto
            item.setEstadoSincronizado(false);
            getXestionRecursos().pushRecurso(item);
            // The notification is added before the local save finishes, so it appears even if
            // gardarRecursoLocal fails.
            getXestionRecursos().addNotificacion(Notificacion.ENVIOS_CLIENTE_PENDIENTES);
            
            gui.createProgressDialog("Estou gardando os teus datos...");
            getXestionRecursos().gardarRecursoLocal(item, this);

        } catch (IOException e) {
            e.printStackTrace();
            gui.mostrarDialogo(getString("err_save"), ERRO, false);
        }
    }
    
    
    
    public Usuario getUsuarioPropietario() {
        return getXestionUsuarios().getUsuarioPropietario();
    }

    public Usuario getUsuarioPorID(int idUsuario) {

        // The owner is matched by id first. Any other id is looked up among the loaded platform
        // users.
        if (getXestionUsuarios().getUsuarioPropietario().getIdUsuario() == idUsuario) {
            return getXestionUsuarios().getUsuarioPropietario();
        } else {
            return getUsuarioPlataforma(idUsuario);
        }
    }

    /**
     * Método para engadir unha valoración ou comentario a un recurso
     */
    public void anotarRecurso(Recurso recurso, Valoracion valoracion, Comentario comentario) {
        boolean updated = false;
        if (valoracion != null) {
            valoracion.setIdUsuario(getXestionUsuarios().getUsuarioPropietario().getIdUsuario());
            recurso.addValoracion(valoracion);
            updated = true;
        }
        if (comentario != null) {
            comentario.setIdUsuario(getXestionUsuarios().getUsuarioPropietario().getIdUsuario());
            recurso.addComentario(comentario);
            updated = true;
        }
        try {
            if (updated) {
                // Any annotation marks the resource as unsynchronised. A pending-updates
                // notification is raised only if the resource is already on the platform.
                recurso.setEstadoSincronizado(false);
                getXestionRecursos().actualizarRecurso(recurso);
                if(recurso.isEstadoEnviado()){
                	getXestionRecursos().addNotificacion(Notificacion.ACTUALIZACIONES_PENDIENTES);
                }
                gui.updateRating(recurso);
                gui.showNotificationsPanel();

            }
        } catch (IOException e) {
            e.printStackTrace();
            gui.mostrarDialogo(getString("err_save"), ERRO, false);
        }
    }

    public void mostrarFormPrincipal() {
        gui.showMainForm();
    }

    public void mostrarFormValoracions(Recurso recurso) {
        gui.initRatingForm(this);
        gui.showRating(recurso);
    }

    public void mostrarFormFoto(Recurso recurso) {
        gui.initPhotoForm(this);
        // The previous photo is cleared first, so an old image is not shown while the new one
        // loads.
        gui.showPhotoImage(null);        
        // Only resources of type FOTOS can be shown as photos. A missing image is loaded in the
        // background and arrives through procesoCargaFotoRematado.
        if (recurso.getTipo() == Recurso.FOTOS) {
            Image imageToDisplay = recurso.getImage();
            if(imageToDisplay==null) {
                progressIndicator = gui.createProgressDialog(getString("proc_load"));
                getXestionRecursos().cargarFoto(this, recurso);
            } else {
              gui.showPhoto(recurso);
            }
        } else {
            throw new RuntimeException("Algo andas facendo, chaval!");
        }
    }

    public void mostrarFormFoto(String URI) {
        progressIndicator = gui.createProgressDialog(getString("proc_load"));
        getXestionRecursos().cargarFoto(this, URI);
    }
    
    public void mostrarFormFoto(Image img) {
        gui.initPhotoForm(this);
        gui.showPhotoImage(img);
    }

    public void cargarFotoAndWait(Usuario usuario) {
        if(usuario.getImage()==null) {
            String url=usuario.getAvatarURL();
            System.out.println(url+" cargarfotoandwait");
            usuario.setImage(getXestionRecursos().cargarFoto(url));
        }
    }

    public void cargarFotoAndWait(Recurso recurso) {
        if(recurso.getImage()==null) {
            String url=recurso.getURL_LOCAL();
            // The local copy is preferred, and the remote URL is used when no local path is set.
            if (url == null || "".equals(url))
            	url=recurso.getURL();
            recurso.setImage(getXestionRecursos().cargarFoto(url));
            // This assumes cargarFoto returned an image. The thumbnail is scaled to fit 48x48,
            // keeping the aspect ratio.
            recurso.setThumb(recurso.getImage().scaledSmallerRatio(48, 48));
        }
    }
    
    public void mostrarItem(List lista) {
        
    	lista.requestFocus();
    	
    	Recurso item = (Recurso) lista.getSelectedItem();
        
    	if (item != null && !item.equals(Recurso.RECURSO_BALEIRO)){
    		getXestionRecursos().setUltimoRecursoVisto(item);
    		getXestionRecursos().obterRecursosMemoria();
    		gui.showItem(item, false);
    	}
    	
    }
    
    public void mostrarItem(Recurso item) { 
        getXestionRecursos().setUltimoRecursoVisto(item);
        getXestionRecursos().obterRecursosMemoria();
        gui.showItem(item, false);
    }

    public void mostrarUltimoItem() {
        	gui.showItemForm();
    }

    public void mostrarUltimoUsuario(){
    	Usuario ultimoUsuario = getUsuarioPlataformaSeleccion();
    	mostrarFormUsuario(ultimoUsuario);
    }

    
    /**
     * O usuario seleccionou outro usuario diferente e cal actualizalo.
     * @param novoUsuario --> Usuario seleccionado.
     */
	public void updateUltimoUsuarioVisto(Usuario novoUsuario) {
		getXestionUsuarios().setUsuarioPlataformaSeleccion(novoUsuario);
	}
    
    public void mostrarListaRecursosGlobal() {
        searchMode = true;
        introduceMode = false;
        gui.showResults(getXestionRecursos().obterRecursosMemoria());
    }
    
    public Vector obterRecursosMemoria(){
    	return  getXestionRecursos().obterRecursosMemoria();
    }

    /**
     * Mostra os resultados seleccionando o último recurso visto.
     */
    public void mostrarListaResultadosGlobalSeleccionaUltimo(){
    	Recurso recursoVisto = getXestionRecursos().getUltimoRecursoVistoMemoria();
    	
        searchMode = true;
        introduceMode = false;
        gui.focusResource(recursoVisto);
    }

    public void mostrarListaResultadosFiltrarMeus() {
        searchMode = true;
        introduceMode = false;
        gui.showResults(getXestionRecursos().filtrarOsMeusRecursos());
    }

    public void mostrarListaResultadosFiltrarBuscados() {
        searchMode = true;
        introduceMode = false;
        gui.showResults(getXestionRecursos().filtrarBuscados());
    }
    
    public void mostrarFormConf() {
        gui.initConfForm(this);
        gui.showConfForm();

    }
    
    /**
     *Garda a ruta do ficheiro seleccionado
     */
    public void setFicheiroSeleccionado(String ruta) {
        this.rutaSeleccionada=ruta;
        gui.setSelectedPath(ruta);
    }

    public String getRutaSelected() {
        return rutaSeleccionada;
    }
    
    public void updateUsuarioEstadoActual() {
        try {
            Usuario usuario;
            // The empty placeholder user is never sent to the platform.
            if (!(usuario = getUsuarioPropietario()).equals(Usuario.USUARIO_BALEIRO)) {
                getXestionUsuarios().actualizarPropietario(usuario);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
   
    public void obtenerRecursos(ParametroBusqueda parametros) {
        progressIndicator = gui.createProgressDialog(getString("proc_load"));
        getXestionRecursos().obterRecursosRemoto(this, parametros, progressIndicator, true, "Buscando recomendaci\u00f3ns");
    }

    
    public void localizacionActualizada(Localizacion newLoc) 
    {
        // A null location only clears the GPS and located flags on an existing map. A location
        // that is present but invalid leaves the map unchanged.
        if (mapModel != null && newLoc == null) {
            mapModel.setValidGPSSignal(false);
            mapModel.setVisitorLocated(false);
        } else if (newLoc != null && newLoc.isValid()) {
            if (mapModel != null) {
                mapModel.setVisitorLocation(newLoc.getLatitude(), newLoc.getLongitude());
                mapModel.setValidGPSSignal(newLoc.isGPSValid());
                mapModel.setVisitorLocated(true);
            }
        }

        if (newLoc != null && newLoc.isGPSValid()) {
        	Usuario usuario = getXestionUsuarios().getUsuarioPropietario();
        	usuario.setLocalizacion(newLoc);
            //Só engadir ao historial se o usuario se moveu
            lastLocation = lastLocation != null ? lastLocation : newLoc;
            float distancia = lastLocation.distance(newLoc);
            // The threshold is 250 in the units Localizacion.distance returns. A fix is added to
            // the history only when it lies further than that from the last recorded fix.
            if (distancia > 250.0f) {
            	usuario.getHistorial().getLocalizaciones().addElement(newLoc);
                lastLocation = newLoc;
            }
            //Actualízase sempre para poder mostrarse coa última localización vista
            updateUsuarioEstadoActual();
        }
    }
    
    public void mostrarMapa() {
        if (!mapReady) {
            localizarUsuario(null);
        }
        mapControl.showMapform();
    }

    public void iniciarMapaLocalizacionManual() {
        if (!mapReady) {
            localizarUsuario(null);
        }
        mapModel.setItems(null);
    }

    public void mostrarMapaLocalizacionManual() {
        if (!mapReady) {
            localizarUsuario(null);
        }
        mapControl.showMapform();
        if (Display.getInstance().isTouchScreenDevice())
        {
            mapControl.displayMessage("Preme aqu\u00ed para indicar nunha localizaci\u00f3n");            
        }
        else
        {
          mapControl.displayMessage("Preme # para indicar nunha localizaci\u00f3n");
        }
    }

    /**
     * Retorna a cadea de caracteres na lingua seleccionada polo usuario
     */
    public String getString(String title) {
        String value = (String) l10n.get(title);
        // A missing key returns a marked text instead of null, so a gap in the table shows up on
        // screen.
        return value == null ? "(Revisa L10N):" + title : value;
    }

    private Localizacion localizarUsuario(Vector items)
    {
        try 
        {
            // Instalar o listener das actualizacións da localización
            getXestionXeografica().instalarLocationListener(this);
            Resources theme = Resources.open("/mapRes.res");
            // The map is rebuilt on every call with a fixed starting centre and the current map
            // source from searchParams. cargarProperties calls this again when the saved map source
            // changes, so the new map setting takes effect.
            mapManager = new MapManagerWelteRix(42.880616, -8.544365, mapSize, mapSize, searchParams.getMapas());
            // The visitor position set a few lines below replaces the initial centre passed to the
            // map manager.
            mapModel = new MapModel(mapManager, DEFAULT_ZOOMLEVEL);
            mapRenderer = new RecursosMapRenderer(this,theme);  
            mapComponent = new MapComponent(mapModel, mapRenderer);
            mapControl = new MapEventHandler(this);
            mapControl.init(mapComponent, theme);
            // The visitor is marked as located before the position is known.
            // obterUltimaLocalizacion can clear this flag again when no valid location exists,
            // because mapModel is already assigned by then.
            mapModel.setVisitorLocated(true);
            // This must run after mapModel is assigned, so that obterUltimaLocalizacion and
            // localizacionActualizada update this map rather than skip it.
            ultimaLocalizacion = obterUltimaLocalizacion();
            mapModel.setVisitorLocation(ultimaLocalizacion.getLatitude(), ultimaLocalizacion.getLongitude());
            // mapReady is only set when no IOException was thrown. After a failure, later
            // mostrarMapa calls will try to build the map again.
            mapReady = true;
            if (items != null) {
                mapModel.setItems(items);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // If the resource file cannot be opened, this returns whatever location was stored before
        // and leaves the map fields as they were.
        return ultimaLocalizacion;
    }
    
    public void mostrarMapaMarca(IMapMark mark){
    	recursosActuais = new Vector();
        recursosActuais.addElement(mark);
        mostrarMapaMarcas(recursosActuais, true);
        mapControl.centerMark(mark);
    }
    
    public void mostrarMapaPosicion(Localizacion pos) {
    }

    public void mostrarMapaMarcas(Vector items, boolean mapaCentrado) {
        
        if(!mapReady) {
            // On the first call the items are passed into the map build. After that the existing
            // model is reused.
            localizarUsuario(items);
        } else {
            // A list holding only the placeholder resource is emptied, so no mark is drawn for it.
            if(items!=null && items.size()==1 && items.contains(Recurso.RECURSO_BALEIRO)) {
                items.removeAllElements();
            }
            mapModel.setItems(items);
        }
        mostrarMapa();
        // The map is centred on the first item only when centring was asked for and at least one
        // item remains.
        if(mapaCentrado && items!=null && items.size()>0) {
            mapControl.centerMark((IMapMark)items.elementAt(0));
        }
    }
    
    public void mostrarFormIntroducir() {
        searchMode = false;
        introduceMode = true;
        gui.initIntroForm(this);
        gui.showIntroForm();
    }
    
    public void actualizarLocalizacionManual(Localizacion newLoc) {
        if (!newLoc.isGPSValid()) {
            // estimar a precisión a partir da resolución do mapa
            newLoc.setAccuracyRadium((int)mapModel.getMapManager().getResolution(mapModel.getZoomlevel()));
        }
        getXestionXeografica().actualizarLocalizacionManual(newLoc);
        mapControl.hideMessage();
        System.out.println("introducir? "+introduceMode+", buscar? "+searchMode);
        // searchMode and introduceMode decide which screen receives the picked point. If neither
        // is set, the location is stored but no form is shown.
        if (searchMode) {
            gui.updateLocation(newLoc);
            mostrarListaRecursosGlobal();
            mostrarAsistenteBusquedas();
        } else if (introduceMode) {
        	gui.setFormLocation(newLoc);
            mostrarFormIntroducir();
        }
    }

    public Localizacion obterUltimaLocalizacion() {
        ultimaLocalizacion = getXestionXeografica().obterUltimaLocalizacion();
        // A valid system location is pushed to the map and the owner. Otherwise this falls back to
        // the owner's stored location.
        if (ultimaLocalizacion != null && ultimaLocalizacion.isValid()) {
            localizacionActualizada(ultimaLocalizacion);
        } else {
        	Usuario usuarioPropiertario = getXestionUsuarios().getUsuarioPropietario();
            ultimaLocalizacion = usuarioPropiertario.getLocalizacion();
            if (mapModel != null) {
                mapModel.setValidGPSSignal(false);
            }
            // This assumes the owner always has a non-null location. For the empty user, or an
            // invalid stored fix, a fresh Localizacion is returned and the visitor marker is
            // hidden.
            if(usuarioPropiertario.equals(Usuario.USUARIO_BALEIRO) || !ultimaLocalizacion.isValid())
			{
				// Sen localización válida: non mostrar a posición do usuario
				ultimaLocalizacion = new Localizacion();
				 if (mapModel != null) {
	                    mapModel.setVisitorLocated(false);
	                }
			}
        }
        return ultimaLocalizacion;
    }

    public Localizacion obterUltimaLocalizacionManual() {
        return getXestionXeografica().obterUltimaLocalizacionManual();
    }

    public void mostrarFileBrowser() {
        gui.initFileBrowser(this);
        gui.showFileBrowser();
    }
    
    public void limpar()
    {
        getXestionXeografica().limpar();

    }
    
    public void abandonarWelteRix()
    {

		// Location updates are stopped and the user state is saved before the MIDlet is destroyed.
		limpar();

		/**Salvamos o estado do usuario*/
		updateUsuarioEstadoActual();
    	try
		{
    		
	        destroyApp(false);
	        notifyDestroyed();
	   } catch(Exception e) {
			e.printStackTrace();
			Form formulario = new Form("Excepci\u00f3n: ");
	    	formulario.append(e.toString());
			javax.microedition.lcdui.Display.getDisplay(this).setCurrent(formulario);
	    }
    		
    }
    
    ///////////////////////////////////////////////////////////////
    // Accesos a campos privados para outras clases do paquete:
    ///////////////////////////////////////////////////////////////

    static Font setNameFont(UIController ctr, Font nf) {
        ctr.nameFont=nf;
        return nf;
    }

    static Font setSubFont(UIController ctr, Font nf) {
        ctr.subFont=nf;
        return nf;
    }
        
    static Font setCalFont(UIController ctr, Font nf) {
        ctr.calFont=nf;
        return nf;
    }
    
    static MapControl getMapControl(UIController ctr) {
        return ctr.mapControl;
    }
    
    static GUI getGui(UIController ctr) {
        return ctr.gui;
    }

    static Localizacion getUltimaLocalizacion(UIController ctr) {
        return ctr.ultimaLocalizacion;
    }
    
    static MapModel getMapModel(UIController ctr) {
        return ctr.mapModel;
    }

    static boolean setSearchMode(UIController ctr, boolean sm) {
        ctr.searchMode=sm;
        return ctr.searchMode;
    }

    static boolean setIntroduceMode(UIController ctr, boolean im) {
        ctr.introduceMode=im;
        return ctr.introduceMode;
    }

    /**
     * The map items are all resources in memory followed by the loaded users. Either list may be
     * null and is then skipped.
     */
    static void cargarItemsMapa(UIController ctr) {
        Vector items = new Vector();
        Vector recursos = ctr.getXestionRecursos().obterRecursosMemoria();
        Vector usuarios = ctr.getXestionUsuarios().getUsuariosCargados();
        if(recursos!=null) {
            for(int i=0; i<recursos.size(); i++)
                items.addElement(recursos.elementAt(i));
        }
        if(usuarios!=null) {
            for(int i=0; i<usuarios.size(); i++) {
                items.addElement(usuarios.elementAt(i));
            }
        }
        ctr.mapModel.setItems(items);
    }
    
}
