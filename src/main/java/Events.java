/**
 * Keeps the last posted event. The game is busy for getDelay() ticks after each.
 */
public class Events {
  public int type;
  public Object source;
  private int busyTicks;
  
  /**
   * A new post replaces type and source and restarts the full delay, even while still busy.
   */
  public void post(int type, Object source) {
    this.type = type;
    this.source = source;
    busyTicks = getDelay();
  }
  
  /**
   * At one call per 50 ms game tick, the delay lasts one second.
   */
  public void tick() {
    if (busyTicks > 0) {
      busyTicks--;
    }
  }
  
  public boolean isBusy() {
    return busyTicks > 0;
  }
  
  public int getDelay() {
    return 20;
  }
}
