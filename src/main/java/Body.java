/**
 * A square around center, in fixed-point screen pixels.
 */
public class Body {
  public Point center = new Point();
  /**
   * Half the square's side in fixed-point pixels; collides sums two of these.
   */
  public int radius;
}
