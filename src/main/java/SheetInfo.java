/**
 * Describes a strip image of equal frames, laid side by side when horizontal.
 */
public class SheetInfo {
  /**
   * Indexed by frame number, one entry per frame.
   */
  public int[] widths;
  public int[] heights;
  /**
   * All zero here, as only widths and heights are filled.
   */
  public int[] xOffsets;
  private String name;
  private boolean horizontal;
  
  /**
   * frames sizes all three arrays, which frameCount then reports; 10, 12, 12 gives ten 12x12
   * frames.
   */
  public SheetInfo(String name, boolean horizontal, int frames, int width, int height) {
    this.name = name;
    this.horizontal = horizontal;
    widths = new int[frames];
    heights = new int[frames];
    xOffsets = new int[frames];
    
    for (int i = 0; i < frames; i++) {
      widths[i] = width;
      heights[i] = height;
    }
  }
  
  /**
   * The resource's name without its leading '/' and its ".png".
   */
  public String imageName() {
    return name;
  }
  
  public boolean isHorizontal() {
    return horizontal;
  }
  
  public int frameCount() {
    return widths.length;
  }
}
