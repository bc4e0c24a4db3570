/*
 * While the comment field of a FormValoracions has focus, its form's title shows the initial text;
 * the previous title is saved on focus gain and restored on loss. Events from other components
 * change nothing.
 */
package welterix.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.events.FocusListener;

final class TitleFocusListener implements FocusListener {

    private final FormValoracions valor;

    TitleFocusListener(FormValoracions formulario) {
        valor = formulario;
    }

    public void focusGained(Component cmp) {
        if (cmp.equals(FormValoracions.getCommentField(valor))) {
            FormValoracions.setSavedTitle(valor, valor.getComponentForm().getTitle());
            valor.getComponentForm().setTitle(FormValoracions.getInitialText(valor));
        }
    }

    public void focusLost(Component cmp) {
        if (cmp.equals(FormValoracions.getCommentField(valor))) {
            valor.getComponentForm().setTitle(FormValoracions.getSavedTitle(valor));

        }
    }
}
