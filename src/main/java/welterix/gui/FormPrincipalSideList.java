package welterix.gui;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.List;

/**
 * List that overrides a, b and c with empty bodies. The constructor argument is not used.
 */
final class FormPrincipalSideList extends List{
    
    FormPrincipalSideList(FormPrincipal formIni) {
     
    }
    
    protected void a(Graphics g){
        
    }

    
    protected void b(Graphics g){
        
    }       
    
    protected void c(Graphics g){
        
    }  

}
