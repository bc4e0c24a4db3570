package welterix.gui.atomicos;

import com.sun.lwuit.Image;

/**
 * Estrutura para saber que icono corresponde a cada elemento nunha lista.
 */
public final class ListElement {

    /**
     * Mutable holder read directly by list renderers. selected defaults to true and animated to
     * false.
     */
    public Image icono;
    public Image iconoPeque;
    public String txt;
    public String txt2;
    public int comando;
    public boolean selected = true;
    public boolean animated = false;
    public int tipo;

    public ListElement() {
    }

    public ListElement(int tipo, String txt, String txt2) {
        this.tipo = tipo;
        this.txt = txt;
        this.txt2 = txt2;
    }
}
