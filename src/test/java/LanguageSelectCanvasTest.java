/*
 * Drives the StarWars language screen headlessly. A MicroEmulator device is installed once for the
 * class. Each test starts a fresh MIDlet, sends key codes straight to keyPressed and paints into
 * an off-screen image. Selection and confirmation live in static StarWars fields, so each test
 * resets them first and waits afterwards for the MIDlet thread to finish.
 */
import static org.junit.Assert.*;

import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

public class LanguageSelectCanvasTest
{
    /** MicroEmulator's MIDP implementation, without a window. */
    @BeforeClass
    public static void initDevice()
    {
        // Supplies the J2SE display, fonts and input without a window: the display component
        // ignores repaint requests and listeners and has no display image, resources come from the
        // test classpath, and platform requests are refused.
        EmulatorContext context = new EmulatorContext()
        {
            final DeviceDisplay display = new J2SEDeviceDisplay(this);
            final FontManager fonts = new J2SEFontManager();
            final InputMethod input = new J2SEInputMethod();
            final DisplayComponent component = new DisplayComponent()
            {
                public void addDisplayRepaintListener(DisplayRepaintListener l) {}
                public void removeDisplayRepaintListener(DisplayRepaintListener l) {}
                public MutableImage getDisplayImage() { return null; }
                public void repaintRequest(int x, int y, int width, int height) {}
            };
            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        J2SEDevice device = new J2SEDevice();
        // Registered once per class, before any test creates a Canvas or an Image.
        DeviceFactory.setDevice(device);
        device.init(context);
    }

    StarWars midlet;
    LanguageSelectCanvas canvas;

    @Before
    public void start()
    {
        // These fields are static, so values left by an earlier test would carry over. Clearing
        // spriteDefs also lets the teardown see when this test's thread has loaded them.
        StarWars.selectedLanguage = 0;
        StarWars.languageChosen = false;
        StarWars.spriteDefs = null;
        midlet = new StarWars();
        midlet.startApp();
        canvas = midlet.languageCanvas;
    }

    /** Each test confirms a language: its MIDlet thread then stops repainting and loads the sprites. */
    @After
    public void awaitTheMidletThread() throws InterruptedException
    {
        // Both tests confirm a language, so the thread leaves its repaint loop and loads sprites.
        // This polls every 10 ms for at most 500 rounds, about 5 seconds, so the thread is done
        // before the next setup resets the fields.
        for(int i = 0; StarWars.spriteDefs == null && i < 500; i++)
            Thread.sleep(10);
    }

    @Test
    public void keysMoveTheSelectionWithinTheFiveRowsAndConfirmIt()
    {
        // Trace: NUM2 on row 0 stays at 0. NUM8 and then key code -2 move down to 2. Three NUM8
        // presses stop at the last row, 4. Key code -1 and then NUM2 move back up to 2.
        canvas.keyPressed(Canvas.KEY_NUM2);
        assertEquals(0, StarWars.selectedLanguage);
        canvas.keyPressed(Canvas.KEY_NUM8);
        canvas.keyPressed(-2);
        assertEquals(2, StarWars.selectedLanguage);
        canvas.keyPressed(Canvas.KEY_NUM8);
        canvas.keyPressed(Canvas.KEY_NUM8);
        canvas.keyPressed(Canvas.KEY_NUM8);
        assertEquals(4, StarWars.selectedLanguage);
        canvas.keyPressed(-1);
        canvas.keyPressed(Canvas.KEY_NUM2);
        assertEquals(2, StarWars.selectedLanguage);
        assertFalse(StarWars.languageChosen);
        canvas.keyPressed(Canvas.KEY_NUM5);
        assertTrue(StarWars.languageChosen);
        // Cleared so that key code -5 is shown to confirm on its own, as NUM5 did.
        StarWars.languageChosen = false;
        canvas.keyPressed(-5);
        assertTrue(StarWars.languageChosen);
    }

    @Test
    public void paintHighlightsTheSelectedRowOnly()
    {
        canvas.keyPressed(Canvas.KEY_NUM8);
        canvas.keyPressed(Canvas.KEY_NUM8);
        canvas.keyPressed(Canvas.KEY_NUM5);
        Image screen = Image.createImage(128, 128);
        canvas.paint(screen.getGraphics());
        // Reads one pixel column at x = 64 of the 128 by 128 image, from screen y = 29 for 70
        // rows.
        int[] column = new int[70];
        // The 70-pixel-high images are centred, from y = 29.
        screen.getRGB(column, 0, 1, 64, 29, 1, 70);
        for(int y = 0; y < 70; y++)
        {
            // Two NUM8 presses selected row 2. Column rows 29 to 40 (screen y 58 to 69) must be
            // 0xffcc00, row 0 black and all others 0x404040. The mask drops the alpha byte that
            // getRGB returns.
            int expected = y == 0 ? 0x000000 : y >= 29 && y <= 40 ? 0xffcc00 : 0x404040;
            assertEquals("y " + y, expected, column[y] & 0xffffff);
        }
    }
}
