/*
 * Shows a five-row language menu centred on a 128-pixel screen and keeps the choice in shared
 * StarWars fields. paint draws one image, then clips to the selected row and draws a second image
 * over it; keyPressed moves StarWars.selectedLanguage and sets StarWars.languageChosen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LanguageSelectCanvas extends Canvas
{
    Image langImage1;
    Image langImage2;
    int imageHeight;
    int imageWidth;
    int itemHeight;

    public LanguageSelectCanvas()
    {
        // Rows are 14 pixels apart; paint uses this to place the highlight clip.
        itemHeight = 14;
        String langName[] = {"English", "Fran\u00e7ais",
        "Italiano", "Deutsch", "Espa\u00f1ol"};
        setFullScreenMode(true);

        try
        {
            langImage1 = Image.createImage("/lan1.png");
            langImage2 = Image.createImage("/lan2.png");
            imageHeight = langImage1.getHeight();
            imageWidth = langImage1.getWidth();
        } catch(Exception e) {
        }
    }
    protected final void paint(Graphics g)
    {
        g.setClip(0, 0, 128, 128);
        g.setColor(0x000000);
        g.fillRect(0, 0, 128, 128);
        g.setColor(0xffffff);
        // Centres the image: a 100-pixel width gives x = (128 - 100) / 2 = 14.
        g.setClip((128 - imageWidth)/2, (128 - imageHeight)/2+1, imageWidth, imageHeight);
        g.drawImage(langImage1, (128 - imageWidth)/2, (128 - imageHeight)/2, 0);
        // clip to the selected row so only its highlighted part is drawn
        g.setClip((128 - imageWidth) / 2, (128 - imageHeight) / 2 + (itemHeight * StarWars.selectedLanguage) + 1, imageWidth, itemHeight - 2);
        // Drawn at the first image's origin so rows line up; selection 2 shows rows top+29 to
        // top+40.
        g.drawImage(langImage2, (128 - imageWidth) / 2, (128 - imageHeight) / 2, 0);
    }
    public final void keyReleased(int keyCode)
    {
    }
    public final void keyPressed(int keyCode)
    {
        // The negative codes are device direction and fire keys.
        switch(keyCode)
        {
        case -1:
        case KEY_NUM2:
        {
            if(StarWars.selectedLanguage > 0)
                StarWars.selectedLanguage--;
            break;
        }
        case -2:
        case KEY_NUM8:
        {
            // The limit 4 keeps the index within the five entries.
            if(StarWars.selectedLanguage < 4)
                StarWars.selectedLanguage++;
            break;
        }
        case -5:
        case KEY_NUM5:
        {
            StarWars.languageChosen=true;
            break;
        }
        }
    }

}
