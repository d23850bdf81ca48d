/*
 * Draws frames of the tiles sheet onto blank images and reads pixels back, to check each draw
 * covers exactly the 12x12 frame at (5, 5) and that a missing image fails to load.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteStripTest {
  @BeforeClass
  public static void startHost() {
    org.microemu.app.Headless.main(new String[] {"--appclassloader", "system"});
  }
  
  /**
   * Any non-white pixel counts as drawn, since MIDP fills a new mutable image with white.
   */
  private static boolean drawn(Image image, int x, int y) {
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, x, y, 1, 1);
    return pixel[0] != 0xFFFFFFFF;
  }
  
  @Test
  public void drawsOnlyTheAskedFrame() {
    SpriteStrip strip = new SpriteStrip();
    strip.setSheet(new SheetInfo("tiles", true, 10, 12, 12));
    assertTrue(strip.loadImage());
    
    Image image = Image.createImage(40, 40);
    strip.drawFrame(image.getGraphics(), 0, 5, 5, 3);
    // Pixels 5 to 16 are the frame's 12; 4 and 17 lie just outside.
    assertTrue(drawn(image, 5, 5) && drawn(image, 16, 16));
    assertFalse(drawn(image, 4, 5) || drawn(image, 17, 5) || drawn(image, 5, 17));
    
    image = Image.createImage(40, 40);
    // A square frame turned 90 degrees keeps the same footprint.
    strip.drawFrameAtAngle(image.getGraphics(), 0, 5, 5, 90);
    assertTrue(drawn(image, 5, 5) && drawn(image, 16, 16));
    assertFalse(drawn(image, 4, 5) || drawn(image, 17, 5) || drawn(image, 5, 17));
    
    image = Image.createImage(40, 40);
    strip.setSheet(new SheetInfo("tiles", false, 1, 120, 12));
    assertTrue(strip.loadImage());
    strip.drawFrameDirect(image.getGraphics(), 0, 5, 5, 0);
    assertTrue(drawn(image, 5, 5));
    assertFalse(drawn(image, 4, 5));
  }
  
  @Test
  public void missingImageDoesNotLoad() {
    SpriteStrip strip = new SpriteStrip();
    strip.setSheet(new SheetInfo("missing", true, 1, 12, 12));
    assertFalse(strip.loadImage());
    assertFalse(strip.isLoaded());
  }
}
