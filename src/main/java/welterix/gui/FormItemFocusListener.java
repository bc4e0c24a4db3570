/*
 * Raises the background transparency value of a FormItem's header container to 90 while the
 * watched component has focus and lowers it to 50 when focus leaves, repainting the header after
 * each change.
 */
package welterix.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.events.FocusListener;

/**
 * Troca a transparencia do header ao ganhar ou perder o foco.
 */
final class FormItemFocusListener implements FocusListener {
    private final FormItem formItem;
    
    FormItemFocusListener(FormItem item) {
        formItem = item;
    }
    
    public void focusGained(Component cmp) {
        FormItem.getHeaderContainer(formItem).getStyle().setBgTransparency(90);
        FormItem.getHeaderContainer(formItem).repaint(); 
    }

    public void focusLost(Component cmp) {
        FormItem.getHeaderContainer(formItem).getStyle().setBgTransparency(50);
        FormItem.getHeaderContainer(formItem).repaint(); 
    }
}
