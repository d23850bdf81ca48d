/*
 * Paints a 4-pixel bar along its side's screen edge, colored by mode.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A side's wall: along the bottom edge for side 0, the top edge for side 1.
 */
public class Wall {
  /**
   * mode indexes this, so only 0..3 paint.
   */
  private static final int[] colors = { 0x808080, 0x0060FF, 0xFFFF00, 0xFF00FF };
  
  public int mode;
  private int side;
  
  public Wall(int side) {
    this.side = side;
  }
  
  public void setMode(int mode) {
    this.mode = mode;
  }
  
  public void paint(Graphics g) {
    g.setClip(0, 0, 128, 160);
    g.setColor(colors[mode]);
    g.fillRect(0, side == 0 ? 156 : 0, 128, 4);
  }
}
