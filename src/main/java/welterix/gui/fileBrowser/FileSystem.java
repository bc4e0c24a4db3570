package welterix.gui.fileBrowser;

import com.sun.lwuit.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Wraps one FileConnection that is reused as the user moves between folders; atRoot and currentUrl
 * describe the last successful listing.
 */
public class FileSystem {
    public static final String RAIZ_RAICES = "file:///";
    private FileConnection connection = null;
    private String currentUrl = null;
    private boolean atRoot = true;
    

    /**
     * Never returns null: a failed listing is replaced by the roots.
     */
    final Vector listDirectory(String url) {
        Vector files = loadEntries(url); 
        if (files == null) { // the directory could not be listed, we load the roots instead
            files = loadEntries(null);
        }
        
        return files;
    }
    
    final Vector listCurrentDirectory() {
        return listDirectory(this.currentUrl);
    }

    /**
     * Lists the folders and images found at the given url, or the roots of all
     * file systems when the url is null or the root. Returns null when the url
     * could not be listed.
     */
    private Vector loadEntries(String url) {
        Enumeration e = null;
        // Reset first so that any non-root attempt, even a failing one, clears the root flag until
        // the roots are listed.
        atRoot = false;
        
        // root is a special case: the roots of all the file systems are listed
        if (url==null || url.equals(RAIZ_RAICES)) {
        	atRoot = true;
            // Open a root of all the file systems available on the device
            e = FileSystemRegistry.listRoots();
            // Leaving the open connection alive at the roots would keep a handle on the old
            // directory.
            if( connection != null && connection.isOpen() ) {
            	pecharFileConnection();
            }
            connection = null;   
        } else {
            // Open the connection and get the list of files from the fileLocal.
            if (connection != null && connection.isOpen()) {
                try {
                	// Moves the existing connection relative to its current directory, e.g.
                	// "DCIM/" or "..".
                	connection.setFileConnection(url);
                    e = connection.list();
                } catch (IOException err) {
                	// An IOException on ".." means there is no parent, so the caller lists the
                	// roots.
                	if( url.equals("..") ){
                		// Cannot go further up
                		return null;                		
                	}
                	Log.p("FileBrowser CASO3: "+ err.getMessage(), Log.DEBUG);

                } catch (IllegalArgumentException err) {
                    try {
                        // Reopens at the last good url when the new target is rejected as invalid,
                        // closing the old connection first.
                        pecharFileConnection();
                        connection = (FileConnection) Connector.open(currentUrl, Connector.READ);
                        e = connection.list();
                    } catch (IOException err2) {
                    	Log.p("FileBrowser CASO4: "+ err2.getMessage(), Log.DEBUG);
                    }
                }
            } else {
                try {
                	if( !url.startsWith(RAIZ_RAICES)){
                		url = RAIZ_RAICES + url;
                	}
					connection = (FileConnection) Connector.open(url, Connector.READ);
					e = connection.list();
                } catch (IOException err) {
                	Log.p("FileBrowser CASO2: "+ err.getMessage(), Log.DEBUG);
                }
            }
        }

        // Nothing could be listed: let the caller fall back to the roots
        if (e == null) {
            return null;
        }
                
        // Update the path
        this.currentUrl = connection != null ? connection.getURL() : RAIZ_RAICES;

        boolean empty = true; 
        
        // Loop through the list of files: folders first, then images.
        Vector folders = new Vector();
        Vector files = new Vector();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            FileEntry current = new FileEntry();
            current.setName(name);
            current.setUrl(currentUrl + name);
            // FileConnection lists folders with a trailing "/", which is the only directory test
            // used.
            current.setDirectory(current.getUrl().endsWith("/"));
            if(current.isDirectory()){
            	folders.addElement(current);
            } else if( name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif") ){
            	files.addElement(current);
            }
            // Cleared only once an entry is kept, so a folder holding only filtered-out files
            // still gets EMPTY.
            empty = folders.isEmpty() && files.isEmpty();
        }
        // Images are appended after folders so folders stay on top.
        for (int i = 0; i < files.size(); i++) {
			folders.addElement(files.elementAt(i));
		}

        // If no files exist as yet, add an empty entry to the list, so that user doesn't
        // see a blank screen
        if (empty) {
        	folders.addElement(FileEntry.EMPTY);
        	
        }
        return folders;
    }
    
    public boolean isRaiz(){
    	return this.atRoot;
    }
    
	public void pecharFileConnection(){
		try {
        	if( this.connection != null && this.connection.isOpen() ){
        		this.connection.close();
        	}
        	this.connection = null;
        } catch (IOException err) {
        	Log.p("FileBrowser CLOSE: "+ err.getMessage(), Log.DEBUG);
        }
	}
}
