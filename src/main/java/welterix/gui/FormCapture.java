/*
 * Shows a live camera preview and turns a fire-key press into a still image. show opens a capture
 * player, sizes its video to the screen or falls back to full screen, and starts it. keyPressed
 * calls _capture, which takes a snapshot, releases the player and passes the image to a one-time
 * observer and to the UI controller. The image and raw bytes stay stored until getImage or
 * getBytes hands them over and clears the field, so each capture can be read once. Another capture
 * needs show again, since _capture only acts while the player is started.
 */
package welterix.gui;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.MediaComponent;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.util.Log;

import welterix.appc.UIController;
import welterix.gui.atomicos.CompIntroducirImpl;

import java.util.Date;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Define interaction with the camera (capture video) object
 */
public class FormCapture extends Form {
	/**
	 * Non-null from show until a capture or a failed setup; both show and _capture close it.
	 */
	private Player player;
	private VideoControl videoControl;
	private Image capturedImage = null;
	private MediaComponent mediaComponent;
	private int cameraId;
	private int width;
	private int height;
	private UIController uiController;
	/**
	 * Receives the next captured image once and is then cleared, so setObserver must be called
	 * again for each capture that needs it.
	 */
	private CompIntroducirImpl observer;
	private byte[] snapshotBytes;

	public FormCapture (UIController uiController, int cameraId, int width, int height) {
		super();
		this.width = width;
		this.height = height;
		this.cameraId = cameraId;
		this.uiController = uiController;
		setScrollable(false);
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		setTitle(this.uiController.getString("formcapture_pressok"));
	}
	
	public void keyPressed(int keyCode) {
		// Only the fire game action is handled, and the key is not passed on to Form.keyPressed.
		int action = Display.getInstance().getGameAction(keyCode);
		if(action == Display.GAME_FIRE)
			_capture();
	}

	public byte[] getBytes() {
		byte[] toRet = snapshotBytes;
		snapshotBytes = null;
		return toRet;
	}
	
	/**
	* Returns the captured image and forgets it
	*/
	public Image getImage() {
		Image toRet = capturedImage;
		capturedImage = null;
		return toRet;
	}

	/**
	* Triggers image capture
	*/
	public void _capture() {

		// the player is released after a capture
		if(player != null && player.getState() == Player.STARTED) {
			try {
				// Asks for a snapshot at the form's size, such as width=320&height=240; if that
				// request throws, the snapshot is taken again with null, which leaves the format
				// to the device.
				String mediaCapabilities = "width=" + width + "&" +
					"height=" + height;
				try {
					snapshotBytes = videoControl.getSnapshot(mediaCapabilities);
				} catch (Exception e) {
					// fall back to the default snapshot format
					Log.p("** ** ** Modo de video cambiado ** ** **");
					snapshotBytes = videoControl.getSnapshot(null);
				}
				// The player is stopped and closed right after the snapshot, and all video
				// references are dropped, so further fire presses do nothing until show runs
				// again.
				videoControl.setVisible(false);
				player.stop();
				player.close();
				// Built from the same bytes that getBytes later returns.
				capturedImage = Image.createImage(snapshotBytes, 0,snapshotBytes.length);
				player = null;
				videoControl = null;
				// The check below compares only the width: a 640x480 snapshot for a 320x240 form
				// is scaled, while one with the right width but another height is kept as is.
				mediaComponent = null;

				// scale when the snapshot has another size
				if(capturedImage.getWidth() != width)
					capturedImage = capturedImage.scaled(width, height);
				
				if(observer != null) {
					observer.asegurarFoto(capturedImage);
					observer = null;
				}
				// The controller gets the image on each successful capture, together with the
				// camera id given at construction.
				uiController.camara(capturedImage,cameraId);
			} catch (Exception me) {
				Log.p("{S} "+me.getMessage()+", "+me.toString()+" {E}",1);
				me.printStackTrace();
			}
		}
	}

	public void setObserver(CompIntroducirImpl component) {
		this.observer = component;
	}
	
	public void show() {
		try {
			// Cleared so that getBytes returns null until this session captures.
			snapshotBytes = null;
			// A player still open from an earlier show is closed, so the camera is not held twice.
			if (player != null)
				player.close();
			player = Manager.createPlayer("capture://video");
			
			player.prefetch();
			videoControl = (VideoControl)player.getControl("VideoControl");
			mediaComponent = new MediaComponent(player);
			mediaComponent.setFocusable(false);
			
			try {
			    // The preview keeps an 8-pixel border and a 4:3 shape: on a 240-pixel-wide display
			    // it is 224x168 at position 8,8.
			    int displayWidth = Display.getInstance().getDisplayWidth() - 16;
			    int displayHeight = (int)(0.75 * displayWidth);
				videoControl.setDisplayFullScreen(false);
				videoControl.setDisplayLocation(8,8);
				videoControl.setDisplaySize(displayWidth, displayHeight);
				mediaComponent.setFullScreen(false);
				mediaComponent.setPreferredSize(new Dimension(displayWidth, displayHeight));
			} catch(MediaException me) {
				// wholescreen mode
				try {
			        // Used only when the windowed setup throws MediaException.
			        videoControl.setDisplayFullScreen(true);
				} catch(MediaException me2) {
					Log.p("Fallo: cambiou a fullScreen");
				}
			}
			
			videoControl.setVisible(true);
			// Clears the components of an earlier show before the form appears.
			removeAll();

			super.show();
			
			// waiting label, replaced by the video
			Label waitLabel = new Label(uiController.getString("wait00"));
			waitLabel.setAlignment(Label.CENTER);
			// ensures space and "centered"
			waitLabel.setPreferredSize(mediaComponent.getPreferredSize());
			addComponent(waitLabel);
			// The wait label is shown first and then swapped for the video component without
			// animation, before the player starts.
			replace(waitLabel, mediaComponent, CommonTransitions.createEmpty());
			
			player.start();
		} catch (Exception exception) {
			// A setup that fails after the player was made releases the camera.
			if (player != null) {
				player.close();
				player = null;
			}
			// Any setup failure is logged with the current time.
			Date date = new Date(System.currentTimeMillis());
			Log.p(date.toString() + ": " + exception.getMessage() + ", " + exception.toString() + " {END}",1);
		}
		
	}
	
}
