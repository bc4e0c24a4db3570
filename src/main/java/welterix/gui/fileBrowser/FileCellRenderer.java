/*
 * Draws each FileEntry as a 48-pixel row with its name and an icon: the folder icon for
 * directories, including the EMPTY placeholder, and the file icon otherwise. One instance is
 * reused for every row, so text and icon are set again on each call. Selected rows get background
 * transparency 130, and the focus component behind them is blank at 180.
 */
package welterix.gui.fileBrowser;

import com.sun.lwuit.Component;
import com.sun.lwuit.Image;
import com.sun.lwuit.List;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.list.DefaultListCellRenderer;

final class FileCellRenderer extends DefaultListCellRenderer {
    
    private Image folderIcon; 
    private Image fileIcon; 
    
    public FileCellRenderer(FileBrowser parent, Image folderIcon, Image fileIcon){
    	super();
    	// The row width is taken from the parent form's width when the renderer is constructed.
    	this.setPreferredSize(new Dimension(parent.getComponentForm().getWidth(), 48));
    	this.folderIcon = folderIcon;
    	this.fileIcon = fileIcon;
    }
    
    public final Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        FileEntry entry = (FileEntry)value;
        
        synchronized(entry) {
            if (entry != null) {
                if (entry.isDirectory()) {
                    this.setText(entry.getName());
                    setIcon(folderIcon);
                } else {
                    this.setText(entry.getName());
                    setIcon(fileIcon);
                }
            }
        }
        if(isSelected){
            getStyle().setBgTransparency(130);
        } else {
            getStyle().setBgTransparency(0);
        }
        
        return this;
    }

    public final Component getListFocusComponent(List list) {
        this.setText(null);
        setIcon(null);
        getStyle().setBgTransparency(180);
        return this;
    }
}
