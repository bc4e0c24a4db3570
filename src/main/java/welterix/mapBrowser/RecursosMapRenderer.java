/*
 * Draws map marks as a balloon image whose bottom centre sits on the mark's point, with a resource
 * or user icon drawn inside it. The balloon is loaded once in the constructor, and its half width
 * and height are cached for every draw. The constructor throws IOException if the image cannot be
 * loaded.
 */
package welterix.mapBrowser;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.util.Resources;

import welterix.appc.UIController;
import welterix.galmapa.DefaultMaprenderer;
import welterix.galmapa.IMapMark;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

import java.io.IOException;

/**
 * Especialization for rendering landMarks of resources and users
 */
public class RecursosMapRenderer extends DefaultMaprenderer
{
    private UIController uiController;
    private Image balloonImage;
    private int balloonHalfWidth;
    private int balloonHeight;

    public RecursosMapRenderer(UIController uic, Resources r) throws IOException
    {
        super(r);
        uiController=uic;
        balloonImage = Image.createImage("/globo.png");
        balloonHalfWidth = balloonImage.getWidth()/2;
        balloonHeight = balloonImage.getHeight();
    }

    /**
     * @inheritDoc
     */
    public void drawLandMark(Graphics g, IMapMark o, int x, int y)
    {
        // With a 40x50 balloon and a point at (100,200), the image is drawn at (80,150), so its
        // bottom centre lands on the point.
        g.drawImage(balloonImage, x-balloonHalfWidth, y-balloonHeight);

        if (o instanceof Recurso) {
            Recurso r = (Recurso)o;
            Image i = uiController.icons().getImagenRecurso32(r, true);
            // The icon is centred horizontally, with its top 4 pixels below the top of the
            // balloon.
            g.drawImage(i, x-i.getWidth()/2, y - balloonHeight+4);
        } else if (o instanceof Usuario) {
            Usuario u= (Usuario)o;
            Image i = uiController.icons().getImagenUsuarioP(u);
            g.drawImage(i, x-i.getWidth()/2, y - balloonHeight+4);
        } else {
            // Other mark types still get the balloon, with the default rendering drawn over it.
            super.drawLandMark(g, o, x, y);
        }
    }
}
