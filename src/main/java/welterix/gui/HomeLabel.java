/*
 * Label built from the given text that takes its style from the UIID lblHome.
 */
package welterix.gui;

import com.sun.lwuit.Label;

final class HomeLabel extends Label{
        
    
    HomeLabel(FormPrincipal formIni, String text) {
        super(text);
    }
    
    public String getUIID() {
        return "lblHome";
    }
    
}
