package welterix.model.cproxy;

import com.sun.lwuit.Image;

import welterix.appc.UIController;
import welterix.gui.ProgressIndicator;
import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Notificacion;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

import java.io.IOException;
import java.util.Vector;

public class XestionRecursos  {

    private Vector recursos;
    private Vector notificacions;
    private Localizacion localizacion=null;
    private Recurso ultimoRecursoVisto;
    private Recurso recursoFoto;
    private Usuario usuario;
    private Vector recursosSincronizados;
    // tipo da operacion en curso
    private short tipoOperacion=0;
    private ParametroBusqueda parametroBusqueda;
    private Image imagen;
    private String urlFoto;
    private Recurso recursoGardar;
    
    private ProgressIndicator indicador;
    
    private CDPM almacenLocal;
    private RDPM almacenRemoto;

    private UIController controlador;
    
    public int intentosubir = 0; //almacena os recursos que se intentaron sincronizar na ultima operacion
    /**
     * Set to the size of the list the server returns after an update.
     */
    public int defeitosubin = 0;
    
    
    public XestionRecursos(Usuario usuario, CDPM almacenLocal, RDPM almacenRemoto, UIController controlador) {
        recursos = new Vector();
        this.usuario = usuario;
        this.controlador = controlador;
        this.almacenLocal = almacenLocal;
        this.almacenRemoto = almacenRemoto;
    }
    
    
    public void borrarRecursoSeleccionado(UIController controlador){
    	this.controlador=controlador;
    	BorrarRecursoTask borrarRecurso = new BorrarRecursoTask(this);
    	borrarRecurso.start();
    }
    
    public void _borrarRecurso(){
        try {
    	// The index and last index are taken before removal so the next selection can be picked
    	// relative to the old position.
    	int indice = recursos.indexOf(this.ultimoRecursoVisto);
    	int numTot = recursos.size()-1;
    	int rms_id = this.ultimoRecursoVisto.getIdRMS();
    	// Borramos tamén do arquivador persistente
    	if (rms_id != -1) {
    		almacenLocal.removeRecord(this.ultimoRecursoVisto);
    	}
    	
    	// Borramos recurso seleccionado
    	recursos.removeElement(this.ultimoRecursoVisto);
    	
    	// Obtemos novo indice de recurso seleccionado
		if(recursos.size()>0){
			if (indice == 0) {
				// Se estamos no primeiro items debemos seleccionar o seguinte
				ultimoRecursoVisto = (Recurso)recursos.firstElement();
			}
			else if (indice == numTot) {
				// Sen embargo, se estamos no último debemos seleccionar o anterior
				ultimoRecursoVisto = (Recurso)recursos.lastElement();
			}
			else {
				// Middle deletion selects the element before the removed one, not the one that
				// moved into its slot.
				ultimoRecursoVisto = (Recurso)recursos.elementAt(indice-1);
			}
		}
		else{
			ultimoRecursoVisto=null;
		}
    }catch (Exception e) {
        e.printStackTrace();
    }
    }

            
    public void cargarFoto(UIController controlador, Recurso recursoFoto){
    	this.controlador = controlador;
    	this.tipoOperacion=UIController.CARGAR_GALERIA;
    	this.recursoFoto=recursoFoto;
        CargaGaleriaTask cargarGaleria = new CargaGaleriaTask(this);
        cargarGaleria.start();
    }
	
    public void cargarFoto(UIController controlador, String urlFoto){
    	this.controlador = controlador;
    	this.urlFoto = urlFoto;
    	this.tipoOperacion=UIController.CARGAR_FOTO;
        CargaFotoTask cargaFotoTask = new CargaFotoTask(this);
        cargaFotoTask.start();
    }
    
    
    public String gardarImaxeFS(Image img, String name) throws IOException{
        return CDPM.saveImage(img, name);
    }

    public void addTerminoBusquedaUsuario(String tipo) {
        almacenLocal.addTipo(tipo);
    }
    
    public Vector getTerminosBusquedaUsuario(){
        return almacenLocal.getTipos();
    }

    
    public void popEnviarRecursosAPlataforma(Localizacion temp,UIController controlador, ProgressIndicator indicador){
        this.controlador = controlador;
    	this.indicador = indicador;
        this.localizacion = temp;
        this.tipoOperacion=UIController.SUBIR_RECURSOS;
        
        SubirRecursosTask subirRecursos = new SubirRecursosTask(this);
        subirRecursos.start();
    }
    
    public boolean popEnviarActualizacionsPendentes(Localizacion temp,UIController controlador, ProgressIndicator indicador){
        this.controlador = controlador;
    	this.indicador = indicador;
        this.localizacion = temp;
        this.tipoOperacion=UIController.ACTUALIZAR_PENDENTES;
        
        // Returns false and starts no task when memory is empty, so the caller can tell nothing
        // was sent.
        if(recursos!=null&&recursos.size()>0){
          ResolverActualizacionsTask resolverActualizacions = new ResolverActualizacionsTask(this);
          resolverActualizacions.start();
          return true;
        }
        return false;
    }

    /**
     * Gardamos os recursos descargados
     */
    public void popSerializarRecursosLocal() throws IOException {
        almacenLocal.flushPending();
    }
    
    public void popSerializarRecursosLocal(UIController controlador) {
        this.controlador = controlador;
    	this.tipoOperacion=UIController.POP_SERIALIZAR_LOCAL;
        // gardamos os recursos descargados
        
        GardarRecursosDescargadosTask gardarRecursosTask = new GardarRecursosDescargadosTask(this);
        gardarRecursosTask.start();
    }

    public void gardarRecursoLocal(Recurso r) throws IOException{
        almacenLocal.saveOne(r);
    }
    
    public void actualizarRecursos(Vector recursos) throws IOException{
        almacenLocal.saveAll(recursos);
    }
    
    public void actualizarRecurso(Recurso r) throws IOException{
        Vector v = new Vector(1);
        v.addElement(r);
        actualizarRecursos(v);
    }
    
    public void gardarRecursoLocal(Recurso r, UIController controlador) throws IOException{
    	this.controlador = controlador;
        this.tipoOperacion=UIController.GARDAR_RECURSO;
        this.recursoGardar = r;
        
        GardarRecursoTask gardarRecursoTask = new GardarRecursoTask(this);
        gardarRecursoTask.start();
    }

    
    public Image cargarFoto(String url) {
        try{
            // Only "file:" and "http:" prefixes are accepted; "https:" and others throw
            // IOException.
            if(url.startsWith("file:"))
                return CDPM.loadImage(url);
            else if(url.startsWith("http:"))
                return RDPM.loadImage(url);
            else
            	throw new IOException("Non recoñezo a ruta de imaxe: "+url);
        }catch(Throwable t){
            // Any failure, including the IOException for an unknown scheme, is rethrown as it is,
            // without wrapping, so callers may receive a checked exception this method does not
            // declare.
            throw relanzar(t);
        }
    }

    public void pushRecurso(Recurso r){
    	recursos.addElement(r);    	
        // After the add the size is at least 1, so this branch never runs; the placeholder is
        // always removed when present.
        if(recursos.size()==0){
            recursos.addElement(Recurso.RECURSO_BALEIRO);
        }else{
            recursos.removeElement(Recurso.RECURSO_BALEIRO);
        }
    }
    
    
    public Recurso getUltimoRecursoVistoMemoria(){
        return ultimoRecursoVisto;
    }

	public void setUltimoRecursoVisto(Recurso ultimoRecursoVisto) {
			this.ultimoRecursoVisto = ultimoRecursoVisto;
	}	
    
	
    /**
     * Lanza a busca de recursos no servidor remoto segundo o parametro
     * de busqueda pasado.
     *
     * @param parametroBusqueda : Parametro da busca a realizar
     * @param indicador : Indicador de progreso da busca
     */
    public void obterRecursosRemoto(UIController controller, ParametroBusqueda parametroBusqueda, ProgressIndicator indicador, boolean novosRecursos,String termo){
        this.controlador = controller;
        this.parametroBusqueda = parametroBusqueda;
    	this.tipoOperacion=UIController.OBTER_RECURSOS_REMOTO;
    	this.indicador = indicador;
        
        ObterRecursosRemotoTask obterRecursosRemotoTask = new ObterRecursosRemotoTask(this);
        obterRecursosRemotoTask.start();
    }
    
    
    /**
     * Obtiene os recursos na memoria da aplicacion.
     * Se non hai ningun, engade o recurso baleiro.
     * @return o Vector de recursos en memoria
     */
    public Vector obterRecursosMemoria(){
    	// Reading this list mutates it: an empty vector gains the placeholder, so callers
    	// iterating it may see the placeholder as an element.
    	if (recursos.size() == 0) {    		
    		recursos.addElement(Recurso.RECURSO_BALEIRO);
    	}
        return recursos;
    }
    
    private Recurso getRecursoPorId(int idRecurso){
        Recurso aux;
        for(int i=0; i<recursos.size(); i++){
            aux = ((Recurso) recursos.elementAt(i));
            if(aux.getIdRecurso()==idRecurso){
                return aux;
            }
        }
        return null;
    }    

    
    
    /**
     * Returns the vector at once while the task fills it in the background, so it may still be
     * empty.
     */
    public Vector deserializarRecursos(UIController controlador){
    	this.controlador = controlador;    	
    	ObterRecursosLocalTask desRecursosLocal = new ObterRecursosLocalTask(this);
    	desRecursosLocal.start();        
        
        return recursos;
    }
    
    public Vector filtrarOsMeusRecursos(){
        Vector filtrados = new Vector();
        Recurso recurso;

		for (int i=0; i<recursos.size(); i++){
			recurso = ((Recurso) recursos.elementAt(i));
            // Throws NullPointerException if a resource has no user; the placeholder resource is
            // also checked here.
            if(recurso.getUsuario().equals(usuario))
                filtrados.addElement(recurso);
        }
        
		return filtrados;
    }
    
    public Vector filtrarBuscados(){
    	Vector filtrados = new Vector();
        Recurso aux;
        for(int i=0; i<recursos.size(); i++){
            aux = ((Recurso) recursos.elementAt(i));
            if(!aux.getUsuario().equals(usuario))
                filtrados.addElement(aux);
        }
        return filtrados;
    }
    
    public Vector filtrarPorUsuario(Usuario u){
        Vector filtrados = new Vector();
        Recurso aux;
        for(int i=0; i<recursos.size(); i++){
            aux = ((Recurso) recursos.elementAt(i));
            if(aux.getUsuario().equals(u))
                filtrados.addElement(aux);
        }
        return filtrados;
    }
      
    /**
     * Obtiene o Vector de notificacions asociado.
     */
    public Vector getNotificacions(){
        if(notificacions==null)
            notificacions = new Vector();
        return notificacions;
    }
    
    /**
     * Colocamos outra notificación.
     */
    public void addNotificacion(int tipo){
        
        // Cando engadimos unha notificación comprobamos se xa está
        // na lista de notificacions. Se xa está non imos engadila.
        Notificacion notif;
        // One notification per type: a repeated tipo leaves the list unchanged.
        for(int i=0; i<getNotificacions().size(); i++){
            notif = ((Notificacion) getNotificacions().elementAt(i));
            if(notif.getTipo()==tipo){
                return;
            }            
        }
        
        notif = null;
        switch(tipo){
            case Notificacion.ACTUALIZACIONES_PENDIENTES:
                notif = new Notificacion(controlador.getString("notif_actualizacions"), tipo);
                break;
            case Notificacion.INVITACIONES_PENDIENTES:
                notif = new Notificacion(controlador.getString("notif_invitacions"), tipo);
                break;
            case Notificacion.ENVIOS_CLIENTE_PENDIENTES:
                notif = new Notificacion(controlador.getString("notif_upload"), tipo);
                break;
            case Notificacion.NUEVAS_RECOMENDACIONES:
                // This literal bypasses the controller's string lookup, so it is not localized.
                notif = new Notificacion("Ver las recomendaciones nuevas que WelteRix tiene para ti.", tipo);
                break;                
            case Notificacion.GUARDAR_RECURSOS:
                notif = new Notificacion(controlador.getString("notif_gardar"), tipo);
                break;
        }

        // Se non estaba xa na lista, engadimola
        getNotificacions().addElement(notif);           
    }
    
    /**
     * Eliminamos unha notificacion.
     */
    public void removeNotificacion(int tipo){
        Notificacion notif;
        for(int i=0; i<getNotificacions().size(); i++){
            notif = ((Notificacion) getNotificacions().elementAt(i));
            if(notif.getTipo()==tipo){
                getNotificacions().removeElement(notif);
                return;
            }            
        }
    }    
    
    final Vector descargarRecursos(ParametroBusqueda p,ProgressIndicator indicator)
            throws IOException 
    {
        Recurso recurso;
        // Every downloaded resource not already held is queued for local save; nothing is written
        // until the pending queue is flushed.
        Vector recursos = this.almacenRemoto.searchResources(p,indicator);
        for(int i = 0; i < recursos.size();i++){
            recurso = (Recurso) recursos.elementAt(i);
            if(!this.recursos.contains(recurso))
                this.almacenLocal.queueForSave(recurso);
        }
        return recursos;
    }

    /**
     * Devolve a operacion que se esta a realizar.
     */
    static short getTipoOperacion(XestionRecursos xestor) {
        return xestor.tipoOperacion;
    }

    /**
     * Devolve o controlador establecido.
     */
    static UIController getController(XestionRecursos xestor) {
        return xestor.controlador;
    }

    /**
     * Devolve o recurso da foto a cargar.
     */
    static Recurso getRecursoFoto(XestionRecursos xestor) {
        return xestor.recursoFoto;
    }

    /**
     * Establece a imaxe na clase.
     */
    static Image setImagen(XestionRecursos xestor, Image imagen) {
        return xestor.imagen = imagen;
    }

    /**
     * Devolve a URL da imaxe a cargar.
     */
    static String getUrlFoto(XestionRecursos xestor) {
        return xestor.urlFoto;
    }

    /**
     * Devolve a imaxe obtida.
     */
    static Image getImagen(XestionRecursos xestor) {
        return xestor.imagen;
    }

    /**
     * Sincronizamos recursos coa plataforma. Definimos que recursos se van 
     * a sincronizar segundo o tipo de operacion pasada. Finalmente, gardase
     * dita sincronizacion no almacén persistente.
     * @param tipo Tipo de operacion de sincronizacion a realizar.
     */
    static void sincronizarRecursos(XestionRecursos gr, int tipo) {
        try {
            Vector tmps = new Vector();
            // The size s is read once; obterRecursosMemoria may add the placeholder, which is then
            // examined like any resource.
            for(int i=0, s=gr.obterRecursosMemoria().size(); i<s; i++){
                Recurso x = ((Recurso) gr.obterRecursosMemoria().elementAt(i));
                switch(tipo){
                    case 0: //Actualizar
                        // se non está sincronizado, e se o recurso está 
                        // enviado á plataforma 
                        if(!x.isEstadoSincronizado() && x.isEstadoEnviado()){
                            tmps.addElement(x);
                        }
                        break;
                    case 2: //Enviar
                        // se o recurso non está enviado á plataforma
                        if(!x.isEstadoEnviado()){
                            tmps.addElement(x);
                        }
                        break;
                }
            }
            // Counts candidates before the upload, so it records attempts, not successes.
            gr.intentosubir = tmps.size();
            if(tipo==2){ //Subir todos os recursos
                gr.recursosSincronizados = gr.almacenRemoto.uploadResources(gr.indicador,gr.usuario.getIdUsuario(), tmps, gr.localizacion);
                gr.almacenLocal.saveAll(gr.recursosSincronizados);
            }else if(tipo==0){ //Actualizar recursos na plataforma
                Vector locais = gr.obterRecursosMemoria();
                gr.recursosSincronizados = gr.almacenRemoto.updateResources(gr.indicador,tmps, locais, gr.localizacion, gr.usuario.getIdUsuario());
                // Only the update path guards against a null result; the upload path passes the
                // result straight to saveAll.
                if(gr.recursosSincronizados!=null){
                    gr.defeitosubin = gr.recursosSincronizados.size();
                    gr.almacenLocal.saveAll(gr.recursosSincronizados);
                    // The vector is replaced by the server's updated list, and those entries are
                    // merged into the matching in-memory objects by id so screens holding them see
                    // the new state; each merged copy takes the server copy's place. A server copy
                    // with no resource in memory stays as it is (it has no record, so saveAll skips it).
                    gr.recursosSincronizados = gr.almacenRemoto.getUpdatedResources();
                    Recurso rec;
                    for(int j=0; j<gr.recursosSincronizados.size(); j++){
                        rec = (Recurso) gr.recursosSincronizados.elementAt(j);
                        Recurso novo = gr.getRecursoPorId(rec.getIdRecurso());
                        if(novo!=null){ //o recurso pode non estar na memoria
                            novo.setComentarios(rec.getComentarios());
                            novo.setValoraciones(rec.getValoraciones());
                            novo.setTags(rec.getTags());
                            novo.setEstadoEnviado(rec.isEstadoEnviado());
                            novo.setEstadoSincronizado(rec.isEstadoSincronizado());
                            gr.recursosSincronizados.setElementAt(novo, j);
                        }
                    }
                    gr.almacenLocal.saveAll(gr.recursosSincronizados);
                }
            }
        }catch (Exception e) {
            gr.controlador.manexaExcepcion(e, UIController.SUBIR_RECURSOS);
            e.printStackTrace();
        }
    }

    /**
     * Devolve os recursos que se sincronizaron.
     */
    static Vector getRecursosSincronizados(XestionRecursos xestor) {
        return xestor.recursosSincronizados;
    }

    /**
     * Gardamos os recursos na memoria persistente.
     */
    static void serializarRecursosLocal(XestionRecursos gr) {
        try {
            gr.popSerializarRecursosLocal();
        }catch (IOException e) {
            gr.controlador.manexaExcepcion(e, UIController.POP_SERIALIZAR_LOCAL);
        }
    }

    /**
     * Gardamos un recurso; se é unha imaxe, preparamos antes a imaxe e a miniatura.
     */
    static void gardarRecursoConFoto(XestionRecursos gr) {
		try {
            // FOTOS is handled as an image: fresh bytes are written to the file system, otherwise
            // the image is reloaded from the local path or, failing that, from the remote URL.
            if(gr.recursoGardar.getTipo() == Recurso.FOTOS){ // recurso de tipo imaxe
                if(gr.recursoGardar.getBytes()!=null){
                    //criamos o thumb e gardamos a imaxe no sistema de ficheiros
                    gr.recursoGardar.setThumb(gr.recursoGardar.getImage().scaledSmallerRatio(48, 48));
                    // xeramos path para a imaxe
                    String path = gr.gardarImaxeFS(gr.recursoGardar.getImage(), "["+gr.recursoGardar.getName()+"]");
                    gr.recursoGardar.setURL_LOCAL(path);
                }else{
                    //cargamos a imaxe local ou, se non hai, a remota
                    String url = gr.recursoGardar.getURL_LOCAL();
                    // An empty local path counts as missing, so the remote URL is used.
                    if(url==null||"".equals(url))
                    {
                        url = gr.recursoGardar.getURL();
                    }
                    Image img = gr.cargarFoto(url);
                    gr.recursoGardar.setImage(img);

                    gr.recursoGardar.setThumb(img.scaledSmallerRatio(48, 48));
                }
            }
            // Non-image resources skip straight to this save.
            gr.gardarRecursoLocal(gr.recursoGardar);
        } catch (Exception e) {
            gr.controlador.manexaExcepcion(e, UIController.GARDAR_RECURSO);
        }
    }

    /**
     * Devolve o recurso a gardar.
     */
    static Recurso getRecursoGardar(XestionRecursos xestor) {
        return xestor.recursoGardar;
    }

    /**
     * Establece os recursos que se sincronizaron.
     */
    static Vector setRecursosSincronizados(XestionRecursos xestor, Vector sincronizados) {
        return xestor.recursosSincronizados = sincronizados;
    }

    /**
     * Devolve o parametro de busqueda definido.
     */
    static ParametroBusqueda getParametroBusqueda(XestionRecursos xestor) {
        return xestor.parametroBusqueda;
    }

    /**
     * Devolve o progress indicator.
     */
    static ProgressIndicator getIndicador(XestionRecursos xestor) {
        return xestor.indicador;
    }

    /**
     * Engade ao Vector de recursos da clase, na memoria da aplicacion,
     * os recursos pasados como parametro que aínda non estean nel.
     */
    static void mergeRecursos(XestionRecursos gr, Vector novos, boolean filaUnica) {
        // This is always false here, so the filaUnica argument never takes effect and only the
        // insert branch runs.
        boolean ir_fila_unica = false;
        Recurso novo;
		for (int i=0; i<novos.size(); i++)
		{
			novo = (Recurso) novos.elementAt(i);
			if(!gr.recursos.contains(novo)){//novo!
                if(ir_fila_unica){
                    gr.pushRecurso(novo);
                }else{
                    // The new element is inserted at its index in the incoming vector, not at the
                    // end; with 5 resources in memory and i = 2, it lands third. i must not exceed
                    // the current size or insertElementAt throws.
                    gr.recursos.insertElementAt(novo, i);
                    if(!novo.isEstadoEnviado()){
                        gr.addNotificacion(Notificacion.ENVIOS_CLIENTE_PENDIENTES);
                    }
                    if(!novo.isEstadoSincronizado()){
                        gr.addNotificacion(Notificacion.ACTUALIZACIONES_PENDIENTES);
                    }                    
                }
			}
		}

		// Keeps the rule that the memory vector holds the empty-placeholder resource only when it
		// has no real resources.
		if(gr.recursos.size()==0){
			gr.recursos.addElement(Recurso.RECURSO_BALEIRO);    		
		}else{    	
			gr.recursos.removeElement(Recurso.RECURSO_BALEIRO);
		}
    }

    /**
     * Devolve o almacen local.
     */
    static CDPM getAlmacenLocal(XestionRecursos xestor) {
        return xestor.almacenLocal;
    }

    /**
     * Devolve o Vector de recursos.
     */
    static Vector getRecursos(XestionRecursos xestor) {
        return xestor.recursos;
    }

    // relanza calquera Throwable sen ter que declaralo
    private static <T extends Throwable> RuntimeException relanzar(Throwable thrown) throws T {
        // Generic sneaky throw: the cast to T is unchecked and erased, so the original Throwable,
        // checked or not, leaves unchanged; the declared RuntimeException return only lets callers
        // write "throw relanzar(t)" so the compiler sees the path end.
        throw (T) thrown;
    }

}
