/*
 * Swaps the soft commands of a FormVistaRecursos as focus moves: when the watched component gains
 * focus the finish command replaces menu, and when it loses focus menu replaces finish.
 */
package welterix.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.events.FocusListener;

/**
 * FocusListener que troca dinamicamente os botons menu e finalizar.
 */
final class CommandFocusListener implements FocusListener {
    
    private final FormVistaRecursos vistaRecursos;
    
    CommandFocusListener(FormVistaRecursos v) {
        vistaRecursos = v;
    }

    public void focusGained(Component cmp) {
        vistaRecursos.removeCommand(vistaRecursos.menuCommand);
        vistaRecursos.addCommand(vistaRecursos.finishCommand);
    }

    public void focusLost(Component cmp) {
        vistaRecursos.removeCommand(vistaRecursos.finishCommand);
        vistaRecursos.addCommand(vistaRecursos.menuCommand);
    }
    

}
