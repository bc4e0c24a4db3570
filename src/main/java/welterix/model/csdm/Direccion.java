package welterix.model.csdm;

/**
 * Descripcion: Valor con información sobre una dirección, incluida 
 * o non nun recurso
 */
public final class Direccion {
	private String calle;
	private int cp;
	private String ciudad;
	private String numTelefono;
	private String pais;

	public Direccion() {
        // Inicialmente seleccionamos algún dato vacío
        // Para facilitar as operacións de serialización JSON
        this.calle = "";
        this.cp = 0;
        this.ciudad = "";
        this.numTelefono = "";
        this.pais = "";
	}
	
	public final String getPais() {
		return pais;
	}

	public final void setPais(String pais) {
		this.pais = pais;
	}

	public final String getCiudad() {
		return ciudad;
	}

	public final void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public final int getCp() {
		return cp;
	}

	public final void setCp(int cp) {
		this.cp = cp;
	}

	public final String getNumTelefono() {
		return numTelefono;
	}

	public final void setNumTelefono(String numTelefono) {
		this.numTelefono = numTelefono;
	}

	public final String getCalle() {
		return calle;
	}

	public final void setCalle(String calle) {
		this.calle = calle;
	}
}
