package welterix.galmapa;

import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.animations.Motion;
import com.sun.lwuit.util.Resources;

import java.io.IOException;
import java.util.Vector;

/**
 * Draws the map overlays (visitor, cursor, landmarks, path, status icons and the animated mark
 * popup) for the MapComponent set through setMapComponent, which must be called before any draw
 * method.
 */
public class DefaultMaprenderer {

	/**
	 * Component which contains the MarkRenderer.
	 */
	private MapComponent mapComponent;

	/**
	 * Visitor Image icon.
	 */
	private Image visitorImage;
	
	/**
	 * Direction to the next point in the path icon.
	 */
	private Image visitorDirectionImage;

	/**
	 * Cursor image.
	 */
	private Image cursorImage;
	
	/**
	 * Landmark image
	 */
	private Image landMarkImage;
	
	/**
	 * Mark popup animation.
	 */
	private Image [] activatedMarkAnimation;
	
	//----animacion del popup de waypoints----/
	/**
	 * the current selected waypoint.
	 */
	private IMapMark currentMark;
	// horizontal position of the popup
	private int boxX = 0;
	// vertical position of the popup
	private int boxY = 0;
	//target horizontal position of the popup
	private int targetX = 0;
	//target vertical position of the popup
	private int targetY = 0;
	//the lines of text to show inside a popup
	private Vector lines = new Vector();
	//motion descriptor
	private Motion motionX;
	private Motion motionY;
	//borde del popup
	public static final int TOUCH_RESPECT = 24;
	//popup's initial animation is pending
	private boolean animationPending = true;
	private int availableWidth = 0;
	private int componentHeight = 0;
	//the component's position
	private int componentX = 0;
	private int componentY = 0;
	private int lineCount = 0;
	//height of a line
	private static int lineHeight;
	//the used font
	private Font font;
	/**
	 * Image to show when the GPS signal is working.
	 */
	private Image gpsOkImage;
	
	/**
	 * Image to show when the Server connection is working.
	 */
	private Image connectionOkImage;
	
	/**
	 * Image to show when the GPS signal is NOT working.
	 */
	private Image gpsFailImage;
	
	/**
	 * Image to show when the Server connection fails.
	 */
	private Image connectionFailImage;

	/**
	 * Default renderer constructor.
	 * @param res
	 * 	the resources holding the images and fonts.
	 */
	public DefaultMaprenderer(Resources res){

		// Any image or font load failure is only printed, leaving later fields null, so drawing
		// can then fail with a NullPointerException.
		try {
			this.cursorImage = res.getImage("cursor");
			this.visitorImage = res.getImage("visitor");
			// Landmarks share the visitor icon.
			this.landMarkImage = visitorImage;
			// The direction icon is the visitor icon scaled down to fit within 8x8.
			this.visitorDirectionImage = this.visitorImage.scaledSmallerRatio(8, 8);
			Image anim1 = Image.createImage("/anim1.png");
			Image anim2 = Image.createImage("/anim2.png");
			Image anim3 = Image.createImage("/anim3.png");
			Image anim4 = Image.createImage("/anim4.png");
			Image anim5 = Image.createImage("/anim5.png");
			//Recuperamos la imagenes a usar cuando se localiza el GPS
			this.gpsOkImage = Image.createImage("/sgps.gif");
			//Recuperamos la imagenes a usar cuando NO se localiza el GPS
			this.gpsFailImage = Image.createImage("/ngps.gif");
			//Recuperamos la imagenes a usar cuando se establece conexion con el servidor.
			this.connectionOkImage = Image.createImage("/connOk.png");
			//Recuperamos la imagenes a usar cuando NO se establece conexion con el servidor.
			this.connectionFailImage = Image.createImage("/connFail.png");
			
			//popup's animation
			this.activatedMarkAnimation = new Image[]{anim1,anim2,anim3,anim4,anim5};
			this.font = res.getFont("Popup");
			// Static, so the most recently built renderer sets the line height for all instances.
			lineHeight = font.getHeight();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Updates the popup position from the running motions.
	 * @return true if a popup animation was active.
	 */
	final boolean updateAnimation(){
		//update motion
		if (this.motionX!=null && this.motionY!=null){
			// Both motions must still be running; once either finishes the popup snaps to its
			// target.
			if (!this.motionX.isFinished() && !this.motionY.isFinished()){
				this.boxX = motionX.getValue();
				this.boxY = motionY.getValue();
			}
			else{
				this.motionX = null;
				this.motionY = null;
				this.boxX = this.targetX;
				// The final vertical position is 0, not targetY.
				this.boxY = 0;
			}
			// Returns true even on the frame the motion ends, so the caller repaints once more at
			// the final position.
			return true;
		}
		return false;
	}
	/**
	 * @return the activatedMarkAnimation
	 */
	public Image[] getActivatedMarksAnimation() {
		return activatedMarkAnimation;
	}
	/**
	 * <code>drawGPSOk(Graphics g)</code> Render a successful GPS signal at the top right of the parent component.
	 * @param g
	 * 		The com.sun.lwuit.Graphics object that is used in the render control.
	 */
	public void drawGPSOk(Graphics g) {
		// Placed against the right edge, 5 pixels from the top.
		g.drawImage(this.gpsOkImage, this.mapComponent.getWidth()-this.gpsOkImage.getWidth(), 5);
	}
	/**
	 * <code>drawGPSFail(Graphics g)</code> Render a GPS fail signal at the top right of the parent component.
	 * @param g
	 * 			The com.sun.lwuit.Graphics object that is used in the render control.
	 */
	public void drawGPSFail(Graphics g) {
		g.drawImage(gpsFailImage, this.mapComponent.getWidth()-this.gpsFailImage.getWidth(), 5);
	}
	/**
	 * <code>drawVisitor()</code> Render the visitor icon on the graphics located in the position (x,y).
	 * @param g
	 * 			The com.sun.lwuit.Graphics object that is used in the render control.
	 * @param x
	 * 			The x-coordinate that indicates the location of the visitor icon to be drawn.
	 * @param y
	 * 			The y-coordinate that indicates the location of the visitor icon to be drawn. 
	 */
	public void drawVisitor(Graphics g, int x, int y){
		g.drawImage(this.visitorImage, x-(this.visitorImage.getWidth()/2), y-(this.visitorImage.getHeight()/2));
	}
	/**
	 * <code>drawCursor()</code> Render the cursor icon on the <code>com.sun.lwuit.Graphics</code> located in the position (x,y).
	 * @param g
	 * 			The com.sun.lwuit.Graphics object that is used in the render control.
	 * @param x
	 * 			The x-coordinate that indicates the location of the cursor icon to be drawn.
	 * @param y
	 * 			The y-coordinate that indicates the location of the cursor icon to be drawn.
	 */
	public void drawCursor(Graphics g, int x, int y) {
		g.drawImage(this.cursorImage, x-(this.cursorImage.getWidth()/2),
									y-(this.cursorImage.getHeight()/2)
		);
	}
	/**
	 * <code>drawLandMark()</code> Dibuja la imagen de los puntos de interes en el mapa.
	 * @param g
	 * 			The com.sun.lwuit.Graphics object that is used in the render control.
	 * @param x
	 * 			El valor de la coordenada X.
	 * @param y
	 * 			El valor de la coordenada Y.
	 */
	public void drawLandMark(Graphics g, IMapMark iMapMark, int x, int y) {
		g.drawImage(this.landMarkImage, x-(this.landMarkImage.getWidth()/2),
										y-(this.landMarkImage.getHeight()/2)
		);
	}
	/**
	 * <code>drawMarkPopup()</code> Dibuja el popup de un punto de interes en el mapa.
	 * @param g
	 * 		The com.sun.lwuit.Graphics object that is used in the render control.
	 * @param mark
	 * 			El punto de interes.
	 * @param x
	 * 			El valor de la coordenada X.
	 * @param y
	 * 			El valor de la coordenada Y.
	 */
	final void drawMarkPopup(Graphics g, IMapMark mark, int x, int y) {
		int stored = g.getColor();
		g.setFont(this.font);
		// get the component bounds
		this.componentX = this.mapComponent.getX();
		this.componentY = this.mapComponent.getY();
		//calculamos el area disponible, en el caso de que hagamos zoom u otro evento debemos calcular de nuevo
		this.availableWidth = mapComponent.getWidth()-this.componentX;
		this.componentHeight = this.mapComponent.getHeight();
		// Text and targets are rebuilt only when a different mark is shown, so repeated draws of
		// the same mark reuse the cached lines.
		if (this.currentMark==null || !mark.equals(this.currentMark)){
			this.currentMark = mark;
			//definimos el tama¿o de la caja de acuerdo al tama¿o de los valores
			this.lines = buildMarkLines(this.currentMark);
			this.lineCount = this.lines.size();
			this.targetX = this.componentX;
			// Places the box near the bottom: for a 300 pixel high component at y 0 with three 16
			// pixel lines, 300 - 48 - 0 + 24 = 276.
			this.targetY =
				componentHeight - this.lineHeight*this.lineCount - this.componentY + TOUCH_RESPECT;
		}
		// The slide-in starts only once per selection; cursorOut sets animationPending again.
		if (this.animationPending && this.motionX==null && this.motionY==null){
			//move the box up and left
			this.boxX = - this.targetX;
			this.boxY = - this.targetY;
			// Slides in from one full width off the left over 500 ms.
			this.motionX = Motion.createSplineMotion(-availableWidth,this.targetX,500);
			this.motionY = Motion.createSplineMotion(-(this.targetY),this.componentY,500);
			this.motionX.start();
			this.motionY.start();
			this.animationPending = false;
		}
		//fondo
		g.setAlpha(200);
		g.setColor(0x336699);
		// Height is the text lines plus a 6 pixel margin.
		g.fillRect(this.boxX, this.boxY, this.availableWidth, this.lineHeight*this.lineCount+6);
		//punto de anclaje
		g.setAlpha(255);
		g.setColor(0xE12121);
		g.fillRoundRect(x-5,y-5, 10, 10, 7,7);
		g.setColor(0);
		g.drawRoundRect(x-5,y-5, 10, 10, 7,7);
		//texto
		g.setColor(0xFFFFFF);
		for (int k =0;k<this.lines.size();k++)
			g.drawString((String) this.lines.elementAt(k),this.boxX+6, this.boxY + (k*lineHeight));
		//nos restauramos el color
		g.setColor(stored);
	}
	/**
	 * Draw a image (fail) to indicate that the conection is unsuccessful.
	 * @param g
	 * 		The com.sun.lwuit.Graphics object that is used in the render control.
	 */
	public void drawConnectionFail(Graphics g){
		// Offset 48 pixels left of the edge so it does not overlap the GPS icon.
		g.drawImage(this.connectionFailImage, this.mapComponent.getWidth()-this.connectionFailImage.getWidth()-48, 5);
	}
	/**
	 * Draw a image (ok) to indicate that the conection is OK.
	 * @param g
	 * 		The com.sun.lwuit.Graphics object that is used in the render control.
	 */
	public void drawConnectionOK(Graphics g){
		g.drawImage(this.connectionOkImage, this.mapComponent.getWidth()-this.connectionOkImage.getWidth()-48, 5);
	}
	/**
	 * Dibuja la imagen que indica la dirección del próximo punto de interes.
	 * @param g
	 * 		The com.sun.lwuit.Graphics object that is used in the render control.
	 * @param x
	 * 		Valor de la coordenada X.
	 * @param y
	 * 		Valor de la coordenada Y.
	 */
	public void drawVisitorDirection(Graphics g, int x, int y) {
		g.drawImage(this.visitorDirectionImage, x-(this.visitorDirectionImage.getWidth()/2), y-(this.visitorDirectionImage.getHeight()/2));
	}
	/**
	 * <code>pathChunk()</code> Crea el trozo de camino (la recta) de un punto a otro.
	 * @param g
	 * 		The com.sun.lwuit.Graphics object that is used in the render control.
	 * @param x
	 * 		Valor de la coordenada X del punto origen.
	 * @param y
	 * 		Valor de la coordenada Y del punto origen.
	 * @param x1
	 * 		Valor de la coordenada X del punto destino.
	 * @param y1
	 * 		Valor de la coordenada Y del punto destino.
	 */
	public void pathChunk(Graphics g, int x, int y, int x1, int y1) {
		int stored = g.getColor();
		g.setColor(0xFF0000);
		g.drawLine(x, y, x1, y1);
		// A second line one pixel higher makes the path 2 pixels thick.
		g.drawLine(x, y-1, x1, y1-1);
		g.setColor(stored);
	}
	/**
	 * <code>buildMarkLines()</code> Construye las líneas con los datos del punto de interes.
	 * @param obj
	 * 			El punto de interes.
	 * @return The vector of lines to draw
	 */
	private Vector buildMarkLines(IMapMark obj){

		// Reuses and clears the shared lines vector, so the returned Vector is the same object as
		// this.lines.
		this.lines.removeAllElements();
		this.lines.addElement(obj.getName());

		int proxPos = 0;
		// Starts at 12 to leave room for the left margin on the first text line.
		int proxLength = 12;
		int charWidth = 0;
		int indent = 0;
		char[] wordChars = null; 

		String s = obj.getDescription();
		// The trailing space guarantees every word, including the last, ends in a space for
		// indexOf.
		s = s + " ";
		String word = "";
		wordChars = new char[s.length()];
		String value = "";
		s.getChars(0, wordChars.length, wordChars, 0);
		while(!s.equals("")){
			try{
				word = s.substring(0,s.indexOf(" ")) + " ";
				s = s.substring(s.indexOf(" ")+1,s.length());
				proxPos = 0;
				wordChars = new char[word.length()];
				word.getChars(0, wordChars.length, wordChars, 0);
				for(int j = 0; j < wordChars.length; j++) {
					charWidth = this.font.charWidth(wordChars[j]);
					// Adds the word's pixel width, counting its trailing space.
					proxLength = proxLength + charWidth;
				}
				// calculamos la anchura
				indent = proxLength + proxPos;
				// no tenemos sufuciente espacio (falta un borde a la derecha)
				if(indent > this.availableWidth - 6){
					// When the word does not fit within availableWidth minus a 6 pixel border, the
					// current line is closed and the word starts the next one; the closed line may
					// be empty if the first word is already too wide.
					this.lines.addElement(value);
					proxLength = 6 + this.font.stringWidth(word);
					proxPos = 0;
					value = word;
				}
				else{
					value = value + word ;
					proxLength = indent;
				}
			}
			catch(StringIndexOutOfBoundsException e)
			{
				// Reached only if no space remains in s.
				s = "X(";
			}
		}

		this.lines.addElement(value);

		// A negative distance means no GPS fix yet, so a placeholder text is shown instead.
		if (obj.getDistance()>= 0){
			StringBuffer sss = new StringBuffer();
			sss.append("Distancia: ");
			sss.append(obj.getDistance());
			sss.append(" km.");
			this.lines.addElement(sss.toString());
		}
		else{
			StringBuffer sss = new StringBuffer();
			sss.append("Distancia: ");
			sss.append(" calculando localizacion GPS.");
			this.lines.addElement(sss.toString());
		}
		return this.lines;
	}
	
	/**
	 * <code>cursorOut()</code> Pone el cursor fuera.
	 */
	public void cursorOut() {
		// Makes the next drawMarkPopup start a fresh slide-in animation.
		this.animationPending = true;
	}
	/**
	 * Sets the map component that hosts this renderer.
	 * @param mapComponent
	 * 		The hosting map component.
	 */
	final void setMapComponent(MapComponent mapComponent) {
		this.mapComponent = mapComponent;
	}
}
