/*
 * Shows an image inside a viewport that is scrolled by changing offsetX and offsetY, which paint
 * subtracts from the component position. Key holds, key taps and updateView start a pair of spline
 * Motions, and the form calls animate on each tick (after initComponent registers it) to copy the
 * motion values into the offsets, while pointer drags change the offsets directly. axustarImaxe
 * swaps in a copy scaled to the view, and axustarTamNatural goes back to the image kept before
 * scaling. Both, like setFoto, go through updateView, which reloads the size and scrolls back to
 * offset 0,0.
 */
package welterix.gui.atomicos;

import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.animations.Motion;

/**
 * A component that shows a photo which can be scrolled with the keys or the pointer.
 */
public final class CompFoto extends Component{

	/**
	 * True from the first key repeat until release; while it is set, animateTo starts no new
	 * motion, so only the first repeat starts a scroll.
	 */
	private boolean keyHeld = false;

	private Motion motionX;
	private Motion motionY;
	private int offsetX;
	private int offsetY;
	/**
	 * Scroll limits, filled in paint from the component position and from the image size minus the
	 * component size.
	 */
	private int xBound;
	private int imgBoundX;
	private int yBound;
	private int imgBoundY;
	private int animDuration = 300;

	private int imageWidth;
	private int imageHeight;

	private Image image;

	private Image imgOriginal;
	private Image imgScaled;
	private boolean mustLoadSize = false;

	private boolean scaled = false;

	private int drawX;
	private int drawY;

	private int lastX = 0;
	private int lastY = 0;

	/**
	 * Offset change in pixels for a single key tap.
	 */
	private int movimentoTecla = 60;

	public CompFoto(Image img){
	    this.image = img;
		setSmoothScrolling(true);
		setHandlesInput(true);
		getStyle().setBgTransparency(0);
		loadImageSize();
	}
	
	/**
	 * Scales only once per photo; scaled stays true until setFoto, so later calls reuse
	 * imgScaled and keep imgOriginal as the unscaled image.
	 */
	public final void axustarImaxe(){
		
		if (!scaled){
			imgOriginal = image;
			int width;
			int height;

			// Landscape or square photos fit the width, portrait photos fit the height; for
			// example, 640x480 in a 240-wide view gives 240x180. With no image nothing is scaled.
			if (image == null){
				width = height = 0;
			} else if (imageWidth >= imageHeight){ //Escalar a anchura e calcular proporcionalmenteo alto.
				width = getWidth();
				height = imageHeight * width / imageWidth;
			} else{
				height = getHeight();
				width = imageWidth * height / imageHeight;
			}

			// With no image, the previous scaled copy is kept and shown again.
			imgScaled = image==null?imgScaled:image.scaledSmallerRatio(width, height);
			scaled = true;

		}
		image = imgScaled;
		updateView();
	}
	
	public final void axustarTamNatural(){
		image = imgOriginal;
		updateView();
	}
	
	public final void setFoto(Image img){
	    this.image = img;
	    scaled = false;	    
		updateView();
	}

	private void loadImageSize(){
	    
		if (image != null){
			imageWidth = image.getWidth();
			imageHeight = image.getHeight();
		} 

		// The bounds depend on the component's position and size, which are known only after
		// layout, so paint recomputes them on its next call.
		mustLoadSize = true;
	}

	public final void paint(Graphics g){
		
		if (mustLoadSize){
			yBound = getY();
			imgBoundY = imageHeight - getHeight();
			xBound = getX();
			imgBoundX = imageWidth - getWidth();
			mustLoadSize = false;
		} 
		
		// Example: at x 0 with offsetX 100 the image is drawn at -100, so its columns from 100
		// onward are visible.
		drawX = getX() - offsetX;
		drawY = getY() - offsetY;
		
		if (image != null){
			g.drawImage(image, drawX, drawY);
		} 
	}	

	protected final void initComponent(){
		// Registration makes the form call animate on each animation tick; without it, motions
		// would start but the offsets would never change.
		getComponentForm().registerAnimated(this);
	}

	public final boolean animate(){
		boolean done = false;
		
		// Returns true, asking for a repaint, only while both motions run; once either finishes,
		// both are dropped and the offsets keep their last values.
		if (motionX != null && motionY != null){
			if (!motionX.isFinished() && !motionY.isFinished()) {
				offsetX = motionX.getValue();
				offsetY = motionY.getValue();
				done = true;
			} else {
				motionX = null;
				motionY = null;
			}
		}
		return done;
	}

	private void animateTo(int targetX, int targetY){
		if (!keyHeld){
			motionX = Motion.createSplineMotion(offsetX, targetX, animDuration);
			motionY = Motion.createSplineMotion(offsetY, targetY, animDuration);

			motionX.start();
			motionY.start();

		}
	}
	
	public final void keyPressed(int keyCode){

	}
	
	public final void keyRepeated(int keyCode){
		// Holding a key scrolls toward the matching edge over one second; keyHeld is set
		// afterwards, so later repeats do not restart the motion.
		animDuration = 1000;

		switch (Display.getInstance().getGameAction(keyCode)) {
			case Display.GAME_LEFT: {
				animateTo(xBound, offsetY);
			} break;
			case Display.GAME_RIGHT: {
				animateTo(getX() + imgBoundX, offsetY);
			} break;
			case Display.GAME_DOWN: {
				animateTo(offsetX, getY() + imgBoundY);
			} break;
			case Display.GAME_UP: {
				animateTo(offsetX, yBound);
			} break;
		
		}
		keyHeld  = true;		
	}
	
	public final void keyReleased(int keyCode){
		// A tap with no repeat moves 60 pixels in 200 ms; after a hold keyHeld is still true, so
		// animateTo does nothing and clearing the motions stops the scroll where it is.
		animDuration = 200;

		switch (Display.getInstance().getGameAction(keyCode)) {
			case Display.GAME_LEFT: {
				animateTo(offsetX + movimentoTecla, offsetY);
			} break;
			case Display.GAME_RIGHT: {
				animateTo(offsetX - movimentoTecla, offsetY);
			} break;
			case Display.GAME_DOWN: {
				animateTo(offsetX, offsetY - movimentoTecla);
			} break;
			case Display.GAME_UP: {
				animateTo(offsetX, offsetY + movimentoTecla);
			} break;
		}

		if (keyHeld) {
			motionX = null;
			motionY = null;
		}

		keyHeld = false;
	}
	
	public final void pointerPressed(int x, int y){
		lastX = x;
		lastY = y;
	}
	
	public final void pointerDragged(int x, int y){
        // Dragging 20 pixels left (lastX 100, x 80) raises offsetX by 20; the offsets are not
        // clamped to the bounds.
        offsetX += (lastX - x);
        offsetY += (lastY - y);
		lastX = x;
		lastY = y;
		repaint();
	}
	
	public final void updateView(){
		loadImageSize();
		repaint();
		// The return to offset 0,0 runs over one second.
		animDuration = 1000;
		animateTo(0, 0);
	}
	
	public final int getCursorX(){
		// Example: width 240, x 0 and offsetX 100 give 220, the image column under the centre of
		// the view.
		return getWidth() / 2 + (offsetX - getX());
	}
	
	public final int getCursorY(){
		return getHeight() / 2 + (offsetY - getY());
	}
	
	public final int getCursorScreenX(){
		// Subtracting offsetX leaves the view centre relative to getX, which is 120 in the example
		// above.
		return getCursorX() - offsetX;
	}
	
	public final int getCursorScreenY(){
		return getCursorY() - offsetY;
	}
}
