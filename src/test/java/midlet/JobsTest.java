package midlet;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class JobsTest {

    @Before
    public void launch() throws Exception {
        Phone.startFresh();
    }

    @Test
    public void launchShowsMainMenuWithoutContinue() throws Exception {
        Object menu = Phone.screen();
        java.util.Vector items = (java.util.Vector) Phone.get(menu, "items");
        assertEquals(5, items.size());
        assertTrue((Boolean) Phone.call(items.elementAt(0), "isHidden"));
        for (int i = 1; i < 5; i++) {
            assertFalse((Boolean) Phone.call(items.elementAt(i), "isHidden"));
        }
    }
}
