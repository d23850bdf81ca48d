/*
 * A player's square: move steps it inside the field, updateBody places and sizes its body from
 * position and the shrink or enlarge flags, and paint draws that body unless invisible, with a
 * ring when shielded.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A player's piece: a square that the keys move about the field.
 */
public class Lever extends Actor {
  /**
   * 4 pixels, so a normal square is 8 across.
   */
  public static final int RADIUS = ClipUtils.toFixed(4);
  
  private boolean shrunk;
  private boolean enlarged;
  private boolean shielded;
  private boolean invisible;
  // Kept per side
  private boolean[] slowed = new boolean[2];
  private boolean[] reversed = new boolean[2];
  
  /**
   * x and y are in field units.
   */
  public Lever(int side, int x, int y) {
    this.side = side;
    posX = ClipUtils.toFixed(x);
    posY = ClipUtils.toFixed(y);
    updateBody();
  }
  
  public void setShrunk(boolean shrunk) {
    this.shrunk = shrunk;
  }
  
  public void setEnlarged(boolean enlarged) {
    this.enlarged = enlarged;
  }
  
  public void setShielded(boolean shielded) {
    this.shielded = shielded;
  }
  
  public void setInvisible(boolean invisible) {
    this.invisible = invisible;
  }
  
  public void setSlowed(int side, boolean slowed) {
    this.slowed[side] = slowed;
  }
  
  public void setReversed(int side, boolean reversed) {
    this.reversed[side] = reversed;
  }
  
  /**
   * dx and dy are -1, 0 or 1. A step is 2 screen pixels, half that while the side is slowed.
   */
  public void move(int dx, int dy) {
    int step = ClipUtils.toFixed(slowed[side] ? 2 : 4);
    
    // Reversed flips both axes.
    if (reversed[side]) {
      step = -step;
    }
    
    prevX = posX;
    prevY = posY;
    // Clamped after the step: posX toFixed(127) with dx 1 goes to toFixed(131), then back to
    // toFixed(128).
    posX = Math.max(ClipUtils.toFixed(-128), Math.min(ClipUtils.toFixed(128), posX + dx * step));
    posY = Math.max(0, Math.min(ClipUtils.toFixed(320), posY + dy * step));
  }
  
  /**
   * Also sizes the body, half when shrunk and double when enlarged.
   */
  public void updateBody() {
    super.updateBody();
    // Shrunk wins when both are set; radii are 2, 8 or 4 pixels.
    body.radius = shrunk ? RADIUS >> 1 : enlarged ? RADIUS << 1 : RADIUS;
  }
  
  public void paint(Graphics g) {
    // Only drawing stops; the body is still updated each tick.
    if (invisible) {
      return;
    }
    
    int x = ClipUtils.fromFixed(body.center.x);
    int y = ClipUtils.fromFixed(body.center.y);
    int r = ClipUtils.fromFixed(body.radius);
    
    g.setClip(0, 0, 128, 160);
    g.setColor(side == 0 ? 0x00C000 : 0xE00000);
    g.fillRect(x - r, y - r, r * 2, r * 2);
    
    if (shielded) {
      g.setColor(0xFFFFFF);
      // A circle 3 pixels clear of the square's sides.
      g.drawArc(x - r - 3, y - r - 3, r * 2 + 6, r * 2 + 6, 0, 360);
    }
  }
}
