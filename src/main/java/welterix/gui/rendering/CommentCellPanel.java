/*
 * Builds one reusable cell that shows a rating and its optional comment: the author's name and
 * icon at the top, the comment text in the centre and five star labels at the bottom. The
 * constructor creates every component once. Each renderComment call refills them and re-lays the
 * same container, so the panel returned is always the same instance. A CommentFocusListener
 * attached to that container switches its background transparency between 50 and 90.
 */
package welterix.gui.rendering;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

/**
 * Auxiliar panel to present comments
 */
final class CommentCellPanel
{
    private Container panel;
    private Label[] starLabels;
    private Container starsPanel;
    private Label userLabel;
    private TextArea commentArea;

    private final ValCommentRenderer renderer;
    public CommentCellPanel(ValCommentRenderer r)
    {
        renderer=r;
        panel = new Container(new BorderLayout());

        // One label per star, so a rating is shown on a scale of five.
        starLabels = new Label[5];
        starsPanel = new Container(new BoxLayout(BoxLayout.X_AXIS));
        userLabel = new Label();
        commentArea = new TextArea();


        panel.getStyle().setBgTransparency(50);
        panel.addFocusListener(new CommentFocusListener(this, r));
        panel.getStyle().setMargin(2,2);
        panel.getStyle().setMargin(0, 2);
        userLabel.getStyle().setFont(ValCommentRenderer.getUiController(r).nameFont());



        // Only the outer container takes focus, so the focus listener reacts to the whole cell
        // rather than to the text area.
        panel.setFocusable(true);
        commentArea.setFocusable(false);
        commentArea.getStyle().setBgTransparency(20);

        for (int i=0;i < starLabels.length; i++) {
            starLabels[i] = new Label();
            starsPanel.addComponent(starLabels[i]);
        }
    }


    public final Component renderComment(Recurso recurso, ValCommentRenderer.ComvalItems values)
    {
        // Kept as the shown name when the lookup below yields null or the empty user.
        String userName = "Plataforma";
        Usuario user = recurso.getUsuario();
        // Use the author of the rating unless it is the resource owner or user 1
        if (values.getVal().getIdUsuario() != user.getIdUsuario() &&
            values.getVal().getIdUsuario() != 1 ) {
            // The lookup may return null, in which case the "Plataforma" label and the standard
            // icon are kept.
            user = ValCommentRenderer.getUiController(renderer).getUsuarioPorID(values.getVal().getIdUsuario());
        }
        if (user != null && !user.equals(Usuario.USUARIO_BALEIRO))
            userName = user.getNomeCompleto();
        userLabel.setText(userName);
        userLabel.setIcon(ValCommentRenderer.getUiController(renderer).icons().getImagenUsuarioP(user));

        // Resets the transparency because the panel is reused, and an earlier focusGained may have
        // left it at 90.
        panel.getStyle().setBgTransparency(50);
        // Mark colored stars
        for (int i=0; i<starLabels.length; i++) {
            // Star i is coloured when i is below the rating; for a rating of 3, stars 0 to 2 are
            // coloured and 3 to 4 grey.
            starLabels[i].setIcon((i < values.getVal().getValor())?
                ValCommentRenderer.getUiController(renderer).icons().getEstrela16():
                ValCommentRenderer.getUiController(renderer).icons().getEstrelaGris16());
        }


        String commText
            = values.getCom()==null?
                        "":
                        values.getCom().getTexto();
        // One row per 40 characters, plus one: 85 characters give 2 + 1 = 3 rows, and an empty
        // comment gives 1.
        int rows = commText.length() / 40;
        rows++;
        commentArea.setRows(rows);
        commentArea.setText(commText);
        // Clears the previous layout so that a comment area from an earlier item does not remain
        // when this item has no comment.
        panel.removeAll();
        panel.addComponent(BorderLayout.NORTH, userLabel);

        if (values.getCom() != null)
            panel.addComponent(BorderLayout.CENTER, commentArea);
        
        panel.addComponent(BorderLayout.SOUTH, starsPanel);

        return panel;
    }

    // Accessor used by the focus listener
    /*package*/ static Container getPanel(CommentCellPanel p) {
        return p.panel;
    }
}
