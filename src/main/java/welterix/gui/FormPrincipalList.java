package welterix.gui;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.List;

/**
 * List whose background, border and scrollbar hooks paint nothing. The constructor argument is not used.
 */
final class FormPrincipalList extends List{
    
    FormPrincipalList(FormPrincipal formIni) {
     
    }
    
    protected void paintBackground(Graphics g){
        
    }

    protected void paintBorder(Graphics g){
        
    }       
    
    protected void paintScrollbars(Graphics g){
        
    }
    
}
