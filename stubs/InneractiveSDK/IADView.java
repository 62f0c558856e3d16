/*
 * Stand-in for the ad SDK's IADView, which can't be had here. It serves no ads: each request
 * gets a blank banner and a click-through address on this machine.
 */
package InneractiveSDK;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class IADView {

    /**
     * Banner data: the banner Image at 0, its click-through address at 1.
     */
    public static Vector getBannerAdData(MIDlet midlet) {
        Vector data = new Vector();
        data.addElement(Image.createImage(216, 50));
        data.addElement("http://localhost/banner");
        return data;
    }
}
