package welterix.galmapa;

import static org.junit.Assert.assertTrue;

import com.sun.lwuit.List;
import com.sun.lwuit.TextField;

import org.junit.Test;

import welterix.Telefono;
import welterix.gui.FormVistaRecursos;
import welterix.model.csdm.Recurso;

/** A search with no location (no GPS here) takes its origin from a point picked on the map (J9). */
public class BuscarNoMapaTest {

    @Test
    public void puntoDoMapaEOrixeDaBusca() throws Exception {
        MapaTest.entrar();
        // far from Santiago: found only when the origin is the picked point
        Telefono.subirRecurso("Praza Maior", 40.4154, -3.7074);
        Telefono.menu(20);
        Telefono.agardarForma(FormVistaRecursos.class);
        Telefono.enfocar(Telefono.buscar(TextField.class, 0));
        Telefono.comando("finalizar");
        Telefono.agardar("a mensaxe", new Telefono.Condicion() {
            public boolean cumpre() {
                return Telefono.textos().indexOf("para indicar nunha localizaci\u00f3n") >= 0;
            }
        });
        MapaTest.mapa = (MapComponent) Telefono.buscar(MapComponent.class, 0);
        // from Santiago at zoom 5, Madrid is some 110 pixels east and 75 south
        MapaTest.teclas('3', 6);
        MapaTest.teclas(Telefono.DEREITA, 14);
        MapaTest.teclas(Telefono.ABAIXO, 9);
        assertTrue(Math.abs(MapaTest.mapa.getCursorLongitude() + 3.7) < 0.3);
        Telefono.tecla('#');
        Telefono.agardarForma(FormVistaRecursos.class);
        Telefono.comando("finalizar");
        Telefono.agardar("o resultado", new Telefono.Condicion() {
            public boolean cumpre() {
                if (!(Telefono.forma() instanceof FormVistaRecursos)) {
                    return false;
                }
                List l = (List) Telefono.buscar(List.class, 0);
                for (int i = 0; i < l.getModel().getSize(); i++) {
                    if ("Praza Maior".equals(((Recurso) l.getModel().getItemAt(i)).getName())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
