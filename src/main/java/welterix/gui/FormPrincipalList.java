package welterix.gui;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.List;

/**
 * List that overrides a, b and c with empty bodies. The constructor argument is not used.
 */
final class FormPrincipalList extends List{
    
    FormPrincipalList(FormPrincipal formIni) {
     
    }
    
    protected void a(Graphics g){
        
    }

    protected void b(Graphics g){
        
    }       
    
    protected void c(Graphics g){
        
    }
    
}
