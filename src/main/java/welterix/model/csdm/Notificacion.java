/*
 * Notification message paired with an integer type code, which is meant to be one of the five
 * constants declared below.
 */
package welterix.model.csdm;

/**
 * Descripcion: Entidade de dominio que modela unha notificación
 */
public final class Notificacion {
	/**
	 * Codes 0 to 4 are distinct; neither the constructor nor setTipo checks that tipo is one of
	 * them.
	 */
	public static final int ACTUALIZACIONES_PENDIENTES = 0;
	public static final int INVITACIONES_PENDIENTES = 1;
	public static final int ENVIOS_CLIENTE_PENDIENTES = 2;
	public static final int NUEVAS_RECOMENDACIONES = 3;
	public static final int GUARDAR_RECURSOS = 4;
	
	private String mensaje;
	private int tipo;

	public Notificacion(String mensaje, int tipo) {
		super();
		this.mensaje = mensaje;
		this.tipo = tipo;
	}

	public final String getMensaje() {
		return mensaje;
	}

	public final void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public final int getTipo() {
		return tipo;
	}

	public final void setTipo(int tipo) {
		this.tipo = tipo;
	}
}
