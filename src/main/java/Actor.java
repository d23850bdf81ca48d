/**
 * Something on the field. posX and posY are fixed point in field units: the field is 256x320,
 * twice the screen, with x = 0 at its middle.
 */
public class Actor {
  // Bit 0: in play
  public int flags;
  public int status;
  public int side;
  public int posX;
  public int posY;
  public int prevX;
  public int prevY;
  public Events events;
  public Body body = new Body();
  public SpriteStrip sprite;
  
  /**
   * Leaves side, events, body and sprite as they are.
   */
  public void reset() {
    flags = 0;
    status = 0;
    posX = 0;
    posY = 0;
    prevX = 0;
    prevY = 0;
  }
  
  /**
   * Halves field units into screen pixels and adds 64 to x, so field x -128..128 maps to screen
   * 0..128; posY toFixed(300) gives center.y toFixed(150).
   */
  public void updateBody() {
    body.center.x = ClipUtils.toFixed(64) + posX / 2;
    body.center.y = posY / 2;
  }
}
