import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class Resources {
	public static Hashtable cache = new Hashtable();

	/** The image, loaded once into the cache; null when it is missing. */
	public static Image image(Hashtable cache, String name) {
		Image image = (Image) cache.get(name);
		if (image == null) {
			try {
				image = Image.createImage(ResourceLoader.load(name));
				cache.put(name, image);
			} catch (IOException e) {
				// continue without it
			}
		}
		return image;
	}
}
