/**
 * Pairs a count with a char key into Texts.
 */
public class Slot {
  public int count;
  // The entry of Texts that names the slot
  public char textId;
  
  public Slot(int count, char textId) {
    this.count = count;
    this.textId = textId;
  }
}
