package welterix.gui;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

/** 
 * Torna o foco na textbox de busca ao apretar enter
 */
final class SearchRefocusListener  implements ActionListener {
    private final FormVistaRecursos vistaRecursos;
    
    SearchRefocusListener(FormVistaRecursos v) {
        vistaRecursos = v;
    }

    /**
     * Pressing enter on the list sends focus back to the search field so typing can resume.
     */
    public void actionPerformed(ActionEvent event) {
        vistaRecursos.searchField.requestFocus(); 
    }
}
