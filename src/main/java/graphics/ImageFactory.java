package graphics;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads and keeps images in memory. Loaded
 * images are blocked from trashing.
 */
public class ImageFactory {
    /**
     * Images are keyed by resource name; sprites are keyed by name plus frame size.
     */
    private Hashtable images = new Hashtable();
    private Hashtable sprites = new Hashtable();
    private static ImageFactory self;

    /**
     * Constructor
     */
    private ImageFactory() {
        
    }

    /**
     * Get instance
     * @return Instance
     */
    public static ImageFactory getInstance() {
        if (self == null) {
            self = new ImageFactory();
        }
        return self;
    }

    /**
     * Load and put to cache an image
     * @param name Image file name
     * @return Image instance
     * @throws IOException if cannot load image
     */
    public Image getImage(String name) throws IOException {
        // A hit returns the same shared instance. Failed loads are not cached, so a later call
        // retries.
        if (images.containsKey(name)) {
            return (Image) images.get(name);
        }
        Image image;
        try {
            image = loadImage(name);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        images.put(name, image);
        return image;
    }

    /**
     * Get sprite
     * @param name Image file name
     * @param frameWidth Width of each frame
     * @param frameHeight Height of each frame
     * @return Sprite instance
     * @throws IOException if cannot load image
     */
    public Sprite getSprite(String name, int frameWidth, int frameHeight)
            throws IOException {
        // Frame size is in the key, so one image cut into different grids gets separate sprites
        // that share one Image. A returned sprite is shared by every caller using the same key.
        String key = name + "," + frameWidth + "," + frameHeight;
        if (sprites.containsKey(key)) {
            return (Sprite) sprites.get(key);
        }
        Sprite sprite;
        try {
            sprite = new Sprite(
                getImage(name), frameWidth, frameHeight
            );
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        sprites.put(key, sprite);
        return sprite;
    }

    /**
     * Create image
     * @param name Image resource name
     * @return Image
     * @throws IOException if cannot load image
     */
    private Image loadImage(String name) throws IOException {
        // name.getClass() is String's class, so the resource name must be absolute (leading "/")
        // to resolve from the jar root.
        return Image.createImage(name.getClass().getResourceAsStream(name));
    }
}
