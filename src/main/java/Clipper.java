/*
 * Cuts a rectangle down to the 128x160 screen and makes it the clip, telling callers when nothing
 * of it shows.
 */
import javax.microedition.lcdui.Graphics;

public class Clipper {
  /**
   * Clips to the part of the rectangle that lies on the 128x160 screen. False when none of it does.
   */
  public static boolean clip(Graphics g, int x, int y, int w, int h) {
    int right = Math.min(x + w, 128);
    int bottom = Math.min(y + h, 160);
    x = Math.max(x, 0);
    y = Math.max(y, 0);
    
    // On false the old clip stays set.
    if (x >= right || y >= bottom) {
      return false;
    }
    
    g.setClip(x, y, right - x, bottom - y);
    return true;
  }
}
