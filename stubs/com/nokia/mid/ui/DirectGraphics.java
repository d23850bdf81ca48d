/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the member that
 * the game calls. Written from its callers; DirectUtils hands out the working one.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
  /**
   * Draws img like Graphics.drawImage, turned by manipulation degrees counter-clockwise (0, 90,
   * 180 or 270).
   */
  void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
