/*
 * Runs ScrollingTextBox inside headless MicroEmulator, since it measures real fonts, and checks
 * line counts for explicit, blank and wrapped lines, the key results 0 hidden, 2 DOWN, 1 UP and 4
 * FIRE, and scrolling to the end and back.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScrollingTextBoxTest {
  @BeforeClass
  public static void startHost() {
    org.microemu.app.Headless.main(new String[] {"--appclassloader", "system"});
  }
  
  @Test
  public void wrapsAndScrolls() {
    ScrollingTextBox box = new ScrollingTextBox();
    assertEquals(0, box.handleKey(0, false, true, false, false, false));
    
    box.show(0, 16, 128, 144, "first line\n\nsecond line", 0, 0, "top", "bottom", true);
    // The empty line between the two counts as one.
    assertEquals(3, box.getLineCount());
    
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < 60; i++) {
      text.append(" word").append(i);
    }
    box.show(0, 16, 128, 144, text.toString(), 0, 0, "top", "bottom", true);
    // Lower bound only: the text's full width over the 128-pixel box width.
    assertTrue(box.getLineCount() >= ClipUtils.stringWidth(0, text.toString()) / 128);
    
    assertEquals(0, box.getScrollPercent());
    assertFalse(box.isAtEnd());
    assertEquals(2, box.handleKey(0, false, true, false, false, false));
    assertTrue(box.getScrollPercent() > 0);
    for (int i = 0; i < 100 && !box.isAtEnd(); i++) {
      box.handleKey(0, false, true, false, false, false);
    }
    assertTrue(box.isAtEnd());
    int percent = box.getScrollPercent();
    assertEquals(1, box.handleKey(0, true, false, false, false, false));
    assertTrue(box.getScrollPercent() < percent);
    assertFalse(box.isAtEnd());
    assertEquals(4, box.handleKey(0, false, false, false, false, true));
    
    // Empty text gives no lines; the captions are null here.
    box.show(0, 16, 128, 144, "", 0, 0, null, null, true);
    assertEquals(0, box.getLineCount());
    box.hide();
    assertEquals(0, box.handleKey(0, false, false, false, false, true));
  }
}
