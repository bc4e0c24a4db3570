package welterix.galmapa;

import com.sun.lwuit.Image;

/**
 * ImageLoader
 */
final class ImageLoader {

	public ImageLoader() {
		super();
	}

	/**
	 * Loads the map image "/mapas/" + name + ".png".
	 * 
	 * @param name
	 *            the image name without folder and extension
	 * @return the image, or null if it could not be read
	 */
	public final synchronized Image loadImage(String name) {
		Image img = null;
		try {
			// Returns null when the resource cannot be read. The method is synchronized, so loads
			// run one at a time.
			img = Image.createImage("/mapas/" + name + ".png");
		} catch (java.io.IOException e) {
		}
		return (img);
	}
}
