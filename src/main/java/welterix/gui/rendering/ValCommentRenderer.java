/*
 * Turns a resource's ratings into list items and draws each one with a CommentCellPanel.
 * createItems must run first: it stores the resource that getListCellRendererComponent passes to
 * the panel. It returns a holder whose getItems Vector contains one pair per rating; the pair
 * objects themselves have a null items Vector.
 */
package welterix.gui.rendering;

import com.sun.lwuit.Component;
import com.sun.lwuit.List;
import com.sun.lwuit.list.DefaultListCellRenderer;

import welterix.appc.UIController;
import welterix.model.csdm.Comentario;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Valoracion;

import java.util.Vector;

/**
 * List renderer for the ratings and comments of a resource.
 */
public class ValCommentRenderer extends DefaultListCellRenderer {

	private UIController uiController;
	private CommentCellPanel commentPanel;

	private Recurso resource;

	/**
	 * Static accessor that lets other classes in this package reach the controller of a given
	 * renderer.
	 */
	static UIController getUiController(ValCommentRenderer r) {
		return r.uiController;
	}
	
	/**
	 * Builds a new panel that replaces the shared one, so list rows drawn afterwards go through it
	 * too.
	 */
	public Component createComponent(Recurso resource, ComvalItems item){
		
		this.commentPanel = new CommentCellPanel(this);
		
		return commentPanel.renderComment(this.resource, item);
	}
	
	public Component getListCellRendererComponent(List list, Object value, int index,
	        boolean isSelected) {
			
			return commentPanel.renderComment(resource, (ComvalItems)value);
		}

		public Component getListFocusComponent(List list) {
			return this;
		}
		
	public ValCommentRenderer(UIController uiController) {
		this.uiController = uiController;
		this.commentPanel = new CommentCellPanel(this);
	}

	public ComvalItems createItems(Recurso resource){
		this.resource = resource;
		return new ComvalItems(resource);
	}
	
	/**
	 * Pairs each rating of a resource with the comment written by the same user.
	 */
	public final class ComvalItems {
		
		private Comentario comentario;
		private Vector items = null;
		private Valoracion valoracion; 
		public ComvalItems(Comentario com, Valoracion val){
			this.comentario = com;
			this.valoracion = val;
		}
		
		public ComvalItems(Recurso resource) {
		
			items = new Vector();
			
			Vector v = resource.getValoraciones();
			Vector c = resource.getComentarios();

			for (int i=0; i < v.size(); i++){ 
				Valoracion val = (Valoracion) v.elementAt(i);
				Comentario coment = null;
				// Only the first comment by the rating's user is paired. With ratings by users 7
				// and 9 and comments only by 7, two items result, the second with a null comment;
				// comments from users with no rating are left out.
				for (int j=0; j < c.size(); j++ ){
					Comentario comm = (Comentario) c.elementAt(j);
					if( comm.getIdUsuario() == val.getIdUsuario() ){
						coment = comm;
						break;
					}
				}
				ComvalItems item = new ComvalItems(coment, val); 
				items.addElement(item);
				
			}
		}

		public final Comentario getCom() {
			return comentario;
		}

		public final Vector getItems() {
			return items;
		}
		
		public final Valoracion getVal() {
			return valoracion;
		}
	}
}
