package welterix.gui.fileBrowser;

/**
 * One row of the file list: display name, full url and whether it is a folder.
 */
final class FileEntry {
    /**
     * Special file entry object to indicate that a folder is empty 
     */
    public static final FileEntry EMPTY;

    static {
       // If the folder is empty we add this dummy file so we won't have
       // a blank list
       EMPTY = new FileEntry();
       // EMPTY has no url and keeps the default directory flag true; FileBrowser filters it out by
       // identity before navigating.
       EMPTY.setName("Carpeta baleira");
    }
    
    private String name;
    /**
     * Defaults to true; FileSystem always sets it from the url's trailing slash.
     */
    private boolean directory = true;
    private String url;

    /**
     * Indicates whether the given file is a directory or an actual file.
     * 
     * @return true if the item represents a directory.
     */
    public final boolean isDirectory() {
        return directory;
    }

    /**
     * Sets the directory flag.
     * @param directory is true if the item represents a directory.
     */
    public final void setDirectory(boolean directory) {
        this.directory = directory;
    }

    /**
     * Returns the name of this item.
     * 
     * @return the name of the item.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the name of this item.
     * @param name the name of the item.
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the proper url of this item.
     * 
     * @return the url of the item
     */
    public final String getUrl() {
        return url;
    }

    /**
     * Sets the url of this item.
     * @param url the url of the item
     */
    public final void setUrl(String url) {
        this.url = url;
    }
}
