/*
 * Wraps another list model and shows a filtered view of it. filter fills a vector of underlying
 * indices, and every read maps a shown index through that vector to the underlying model. The
 * selection is kept here, not in the underlying model, and is clamped after each filter. Data
 * listeners hear of each new filter, and selection listeners of each setSelectedIndex call.
 */
package welterix.gui.atomicos;

import com.sun.lwuit.events.DataChangedListener;
import com.sun.lwuit.events.SelectionListener;
import com.sun.lwuit.list.ListModel;

import java.util.Vector;

import welterix.galmapa.IMapMark;

/**
 * Shows only the items of the underlying model whose name holds the filter text, ignoring case.
 * Recurso and Usuario print as JSON, so they are matched on their name (IMapMark.getName).
 */
public class FilterProxyListModel implements ListModel {

    private final ListModel underlying;
    /** Indices in the underlying model of the items shown; null while nothing is filtered. */
    private Vector indices;
    private int selectedIndex = 0;
    private final Vector dataListeners = new Vector();
    private final Vector selectionListeners = new Vector();

    public FilterProxyListModel(ListModel underlying) {
        this.underlying = underlying;
    }

    /**
     * An empty or null text clears the filter. Example: items Lugo, Vigo and Ourense with the text
     * "GO" give indices 0 and 1, and shown item 1 is Vigo.
     */
    public void filter(String text) {
        if (text == null || text.length() == 0) {
            indices = null;
        } else {
            String busca = text.toLowerCase();
            indices = new Vector();
            for (int i = 0; i < underlying.getSize(); i++) {
                Object item = underlying.getItemAt(i);
                String nome = item instanceof IMapMark ? ((IMapMark) item).getName() : String.valueOf(item);
                if (nome != null && nome.toLowerCase().indexOf(busca) >= 0) {
                    indices.addElement(new Integer(i));
                }
            }
        }
        // Keeps the selection inside the new size. A selection of 2 with two matches becomes 1;
        // with no match it goes to -1 and then to 0.
        if (selectedIndex >= getSize()) {
            selectedIndex = getSize() - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        for (int i = 0; i < dataListeners.size(); i++) {
            ((DataChangedListener) dataListeners.elementAt(i)).dataChanged(DataChangedListener.CHANGED, -1);
        }
    }

    public Vector getFilteredData() {
        Vector datos = new Vector();
        for (int i = 0; i < getSize(); i++) {
            datos.addElement(getItemAt(i));
        }
        return datos;
    }

    private int underlyingIndex(int index) {
        return indices == null ? index : ((Integer) indices.elementAt(index)).intValue();
    }

    public Object getItemAt(int index) {
        // Out-of-range indices give null instead of reaching the underlying model.
        if (index < 0 || index >= getSize()) {
            return null;
        }
        return underlying.getItemAt(underlyingIndex(index));
    }

    public int getSize() {
        return indices == null ? underlying.getSize() : indices.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The index is stored and reported as given, with no range check, and listeners are called
     * even when it is unchanged.
     */
    public void setSelectedIndex(int index) {
        int anterior = selectedIndex;
        selectedIndex = index;
        for (int i = 0; i < selectionListeners.size(); i++) {
            ((SelectionListener) selectionListeners.elementAt(i)).selectionChanged(anterior, index);
        }
    }

    public void addDataChangedListener(DataChangedListener l) {
        dataListeners.addElement(l);
    }

    public void removeDataChangedListener(DataChangedListener l) {
        dataListeners.removeElement(l);
    }

    public void addSelectionListener(SelectionListener l) {
        selectionListeners.addElement(l);
    }

    public void removeSelectionListener(SelectionListener l) {
        selectionListeners.removeElement(l);
    }

    public void addItem(Object item) {
        underlying.addItem(item);
        indices = null;
    }

    /**
     * The index is a shown one, so it is mapped before removal. Afterwards the filter is cleared,
     * because the stored indices no longer match the underlying model.
     */
    public void removeItem(int index) {
        underlying.removeItem(underlyingIndex(index));
        indices = null;
    }
}
