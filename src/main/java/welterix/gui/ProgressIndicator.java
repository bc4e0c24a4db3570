package welterix.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.sun.me.web.request.RequestListener;
import com.sun.me.web.request.Response;

import welterix.appc.UIController;

/**
 * A spinning icon implemented as an Animation
 *
 */
public final class ProgressIndicator extends Component implements RequestListener
{

    /**
     * Text parts for "cur/tot: NN%". For example, step 2 of 3 at 40% draws "2/3: 40%". Exactly 100
     * gets the " XD" suffix and above 100 gets " ;)".
     */
    public static final String BARRA_STEP = "/";
    public static final String DPTOS = ": ";
    public static final String TTPCEN = "%";    
    public static final String _GHINHO = TTPCEN + " ;)";
    public static final String _XD = TTPCEN + " XD";

    /**
     * Frames for animation.
     */
    private Image[] frames;
    /**
     * Index to current frame.
     */
    private int frameIndex;
    /**
     * Total object size; if 0, size undefined
     */
    private int total;
    /**
     * Transferred object size so far
     */
    private int done;
    /**
     * Displayed Label
     */
    private Label label;
    /**
     * Half of the width of a frame.
     */
    private int halfWidth;
    /**
     * Display strings builder, reused on every paint
     */
    private StringBuffer textBuffer;
    /**
     * Current time, sampled on each animation call.
     */
    private long now;
    /**
     * Time of the last frame change.
     */
    private long lastFrameTime;

    /**
     * Current Step
     */
    private int stepCurrent = 1;

    /**
     * Maximum Step
     */
    private int stepTotal = 1;

    /**
     * Creates a new progress indicator. The frames are built by rotating
     * the given image.
     *
     * @param control the UI controller
     * @param lbl the label used for the text
     * @param img the image to be rotated in the animation.
     */
    public ProgressIndicator(UIController control, Label lbl, Image img)
    {
        // The label is kept so setTexto can change its text later.
        this(img);
        label = lbl;
        textBuffer = new StringBuffer();
    }

    /**
     * Builds eight frames at 45 degree steps. halfWidth is used to centre the icon horizontally.
     */
    private ProgressIndicator(Image img)
    {
        halfWidth = img.getWidth() / 2;
        Image img2 = img.rotate(45);
        // 8 frames in 45 degree steps, reusing the previously rotated image
        frames = new Image[] { img, img2, img.rotate(90), img2.rotate(90), img.rotate(180), img2.rotate(180), img.rotate(270), img2.rotate(270) };

        // Set the background transparent
        getStyle().setBgTransparency(0);
        // no border
        getStyle().setBorder(Border.createEmpty());

    }

    /**
     * Sets the label text.
     */
    public void setTexto(String texto)
    {
        label.setText(texto);
    }

    /**
     * Sets the current and the total step.
     */
    public void setStep(int cur, int tot)
    {
        stepCurrent = cur;
        stepTotal = tot;
    }

    /**
     * {@inheritDoc}
     */
    protected Dimension calcPreferredSize()
    {
        Style s = getStyle();
        // Make room for the spinning icon
        return new Dimension(frames[0].getWidth() + s.getPadding(Component.RIGHT) + s.getPadding(Component.LEFT),
                frames[0].getHeight() + s.getPadding(Component.TOP) + s.getPadding(Component.BOTTOM));
    }

    /**
     * {@inheritDoc}
     */
    public void initComponent()
    {
        // Registering with the form makes animate() get called on every animation cycle.
        getComponentForm().registerAnimated(this);
    }

    /**
     * {@inheritDoc}
     */
    public void paint(Graphics g)
    {
        int percent;
        int positionX;
        int positionY;
        Style s = getStyle();
        positionX = getX() + getWidth() / 2 - halfWidth;
        positionY = getY() + s.getPadding(Component.TOP);
        // Math.abs keeps the index non-negative even after frameIndex wraps past the int maximum.
        g.drawImage(frames[Math.abs(frameIndex % frames.length)], positionX, positionY);
        g.setColor(0xffffff);
        // A total of 0 means the size is unknown, so only the spinning icon is drawn.
        if (total != 0)
        {
            textBuffer.delete(0, textBuffer.length());
            // Integer percentage, e.g. 512 done of 2048 gives 25.
            percent = (done * 100) / total;
            textBuffer.append(stepCurrent);
            textBuffer.append(BARRA_STEP);
            textBuffer.append(stepTotal);
            textBuffer.append(DPTOS);
            textBuffer.append(percent);
            textBuffer.append(percent == 100 ? _XD : (percent > 100 ? _GHINHO : TTPCEN));
            g.drawString(textBuffer.toString(), positionX + frames[0].getWidth(), getY() + halfWidth);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean animate()
    {
        // advance at most one frame every 200 ms
        now = System.currentTimeMillis();
        // Returns true only when the frame advanced, so a repaint is requested at most every 200
        // ms.
        if (now - lastFrameTime > 200)
        {
            lastFrameTime = now;
            frameIndex++;
            return true;
        }
        return false;
    }

    public void done(Object connectionId, Response response)
    {
        // nothing
    }

    public void readProgress(Object connectionId, int read, int readTotal)
    {
        // A readTotal of 0 is ignored, which keeps the previous total and done.
        if (readTotal != 0)
        {
            total = readTotal;
            done = read;
        }
    }

    public void writeProgress(Object connectionId, int written, int writeTotal)
    {
        // A writeTotal of 0 keeps the previous total, but done is always updated.
        total = (writeTotal == 0 ? total : writeTotal);
        done = written;
    }

}
