/**
 * timings[0], 50, is both the loop's sleep and each challenge tick's ms.
 */
public class Settings {
  /**
   * timings[0] is the ms of one game tick.
   */
  public static final Settings[] timings = { new Settings(50), new Settings(30) };
  
  public int value;
  
  public Settings(int value) {
    this.value = value;
  }
}
