/*
 * Each time the search field changes, filters the form's proxy model by its text and sets the
 * title to titulo_datos plus the count left; needs setResultados to have run.
 */
package welterix.gui;

import com.sun.lwuit.events.DataChangedListener;

final class SearchDataListener  implements DataChangedListener {
    private final FormVistaRecursos vistaRecursos;
    
    SearchDataListener(FormVistaRecursos v) {
        vistaRecursos = v;
    }
    
    public void dataChanged(int type, int index) {
        vistaRecursos.filterModel.filter(vistaRecursos.searchField.getText());       
        vistaRecursos.setTitle(vistaRecursos.controller.getString("titulo_datos") + ": " + vistaRecursos.filterModel.getSize());
    }
}
