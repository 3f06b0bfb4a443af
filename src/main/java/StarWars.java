import java.io.DataInputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class StarWars extends MIDlet implements Runnable
{
    // The highlighted language row, 0 to 4.
    static int selectedLanguage;
    // Set once the player confirms the highlighted language.
    static boolean languageChosen;
    // The sprite definitions read from /sprites.dat once a language is chosen.
    static SpriteDef[] spriteDefs;
    LanguageSelectCanvas languageCanvas;

    protected final void startApp()
    {
        languageCanvas = new LanguageSelectCanvas();
        Display.getDisplay(this).setCurrent(languageCanvas);
        // The thread starts only after languageCanvas is set, since run() repaints it until a
        // language is chosen.
        new Thread(this).start();
    }
    protected final void pauseApp()
    {
    }
    protected final void destroyApp(boolean unconditional)
    {
    }
    public final void run()
    {
        // keyPressed does not repaint, so the language screen is repainted here until a choice is made.
        while(!languageChosen)
        {
            languageCanvas.repaint();
            try
            {
                Thread.sleep(50);
            } catch(InterruptedException e) {
            }
        }
        // Then the sprite definitions are read from the content data.
        try
        {
            // The file holds the entry table, then a short count, then that many definitions, and
            // must be read in that order.
            DataInputStream input = new DataInputStream(getClass().getResourceAsStream("/sprites.dat"));
            SpriteDef.loadTable(input);
            // Any exception below is swallowed: spriteDefs then stays null, or keeps null slots
            // from the failing index on.
            spriteDefs = new SpriteDef[input.readShort()];
            for(int i = 0; i < spriteDefs.length; i++)
            {
                spriteDefs[i] = new SpriteDef();
                spriteDefs[i].load(input);
            }
            input.close();
        } catch(Exception e) {
        }
    }
}
