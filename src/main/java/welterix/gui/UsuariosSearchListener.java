/*
 * Refilters a FormUsuarios list model by the search field's current text whenever that field's
 * data changes, ignoring the event type and index.
 */
package welterix.gui;

import com.sun.lwuit.events.DataChangedListener;

final class UsuariosSearchListener  implements DataChangedListener {
    private final FormUsuarios systemUserForm;
    
    UsuariosSearchListener(FormUsuarios u) {
        systemUserForm = u;
    }
    
    public void dataChanged(int type, int index) {
        FormUsuarios.getFilteredModel(systemUserForm).filter(FormUsuarios.getSearchField(systemUserForm).getText());      
    }
}
