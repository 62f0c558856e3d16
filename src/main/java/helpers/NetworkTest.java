package helpers;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Test network connectivity
 */
public class NetworkTest {
    /**
     * Tested once per run, on the first isAllowed call; the result is then cached.
     */
    private static boolean tested = false;
    private static boolean allowed = false;

    /**
     * Test network
     */
    private static void test() {
        HttpConnection c = null;
        try {
            // Only a SecurityException, meaning network permission refused, makes the result
            // false.
            c = (HttpConnection) Connector.open("http://example.com");
            allowed = true;
        } catch (SecurityException e) {
            allowed = false;
        } catch (Exception ignored) {
            // only a security refusal counts as not allowed
            allowed = true;
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Is network allowed
     * @return True if is allowed
     */
    public static boolean isAllowed() {
        if (!tested) {
            tested = true;
            test();
        }
        return allowed;
    }
}
