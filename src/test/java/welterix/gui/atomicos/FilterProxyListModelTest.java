/*
 * Checks that FilterProxyListModel narrows a two-resource list by name without regard to case,
 * moves the selection to the item's new position, and shows the whole list again for an empty
 * filter.
 */
package welterix.gui.atomicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.lwuit.list.DefaultListModel;

import java.util.Vector;

import org.junit.Test;

import welterix.model.csdm.Recurso;

public class FilterProxyListModelTest {

    private static Recurso recurso(String nome) {
        Recurso r = new Recurso();
        r.setName(nome);
        return r;
    }

    @Test
    public void filtraPoloNomeSenDistinguirMaiusculasEVolveATodoCoTextoBaleiro() {
        Vector datos = new Vector();
        Recurso catedral = recurso("Catedral de Santiago");
        datos.addElement(recurso("Praza do Obradoiro"));
        datos.addElement(catedral);
        FilterProxyListModel modelo = new FilterProxyListModel(new DefaultListModel(datos));
        // Index 1 is the cathedral; after filtering it sits at position 0, so the selection is
        // expected to follow it there.
        modelo.setSelectedIndex(1);

        // "id" is in the JSON of every resource, but only the name counts
        modelo.filter("CATEDRAL");
        assertEquals(1, modelo.getSize());
        assertSame(catedral, modelo.getItemAt(0));
        assertEquals(0, modelo.getSelectedIndex());
        modelo.filter("id");
        assertEquals(0, modelo.getSize());

        // An empty term brings back both resources.
        modelo.filter("");
        assertEquals(2, modelo.getFilteredData().size());
    }
}
