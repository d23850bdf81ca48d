/*
 * Wraps a string into lines and shows it as a scrolling box on a 128x160 screen, with bobbing up
 * and down arrows and optional top and bottom captions. show stores the box geometry, derives the
 * text area and arrow positions, then calls layoutText, which resets scrolling and fills lines
 * through wrapLines. paint and handleKey read firstLine and areaHeight to draw and scroll one page
 * of rows spaced lineHeight + 6 apart, and both do nothing while visible is false. lines is only
 * created by show, so show must run before layoutText or the scroll queries are used.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingTextBox {
  private Image arrowImage;
  private int left;
  private int top;
  private int width;
  private int height;
  private int fontSize;
  public boolean visible;
  public int centerX;
  public int upArrowY;
  public int downArrowX;
  public int downArrowY;
  public int textStyle;
  public String topText;
  public String bottomText;
  public int animPhase;
  public boolean closeOnKey;
  private Vector lines;
  private int textX;
  private int textY;
  private int areaWidth;
  private int areaHeight;
  private int alignedX;
  private int firstLine;
  private int visibleLines;
  private int font;
  private int alignment;
  
  public ScrollingTextBox() {
    try {
      arrowImage = Image.createImage("/arrows.png");
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    visible = false;
  }
  
  public void hide() {
    visible = false;
  }
  
  public void show(int left, int top, int width, int height, String text, int fontSize, int textStyle, String topText, String bottomText, boolean closeOnKey) {
    visible = true;
    lines = new Vector();

    this.fontSize = fontSize;
    this.textStyle = textStyle;
    this.topText = topText;
    this.bottomText = bottomText;
    this.closeOnKey = closeOnKey;
    animPhase = 0;
    
    int padding = ClipUtils.getCharWidth(this.fontSize);
    int lineHeight = ClipUtils.getLineHeight();
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
    
    // Text area height, rounded down to whole lines
    int workHeight = (this.height - lineHeight * 2 - 4) / lineHeight * lineHeight;
    
    // With height 160 and lineHeight 12 the text area is (160 - 24 - 4) / 12 * 12 = 132 pixels,
    // leaving room for two caption lines plus 4 pixels.
    centerX = this.left + (this.width >> 1);
    upArrowY = this.top + 6;
    downArrowX = centerX;
    downArrowY = this.top + this.height - lineHeight;
    
    // The shift applies after the subtraction, so the text starts (height - workHeight) / 2 below
    // top, e.g. 14 for 160 and 132. fontSize goes in as the font and textStyle as the alignment
    // that layoutText and paint test.
    layoutText(
      text,
      this.width - padding,
      workHeight,
      this.left + (padding >> 1),
      this.top + (this.height - workHeight >> 1),
      this.fontSize,
      this.textStyle
    );
  }
  
  public void paint(Graphics g) {
    if (!visible) {
      return;
    }
    
    // Lines        
    int gap = ClipUtils.getLineHeight() + 6;
    
    // Rows are lineHeight + 6 apart, so a 132-pixel area with lineHeight 12 shows 132 / 18 = 7
    // lines from firstLine, and the size check stops at the last line.
    for (int i = 0; i < areaHeight / gap && firstLine + i < lines.size(); i++) {
      String line = (String) lines.elementAt(firstLine + i);
      
      if (line.length() == 0) {
        continue;
      }
      
      switch (alignment) {
        case Graphics.RIGHT:
          ClipUtils.drawString(g, font, line, (128 - ClipUtils.stringWidth(fontSize, line)) / 2 - 52, textY + i * gap - 25, 0, false);
          break;
        default:
          ClipUtils.drawString(g, font, line, 2, textY + i * gap - 23, 0, false);
      }
    }
        
    // Top text
    if (topText != null) {
      int padding = ClipUtils.getCharWidth(fontSize);
      int lineHeight = ClipUtils.getLineHeight();
      ClipUtils.drawString(g, 0, topText, 0, 160 - lineHeight - 16, 1, false);
    }
    
    // Bottom text
    if (bottomText != null) {
      int padding = ClipUtils.getCharWidth(fontSize);
      int lineHeight = ClipUtils.getLineHeight();
      ClipUtils.drawString(g, 0, bottomText, 128 - (padding >> 1), 160 - lineHeight - 10, 4, false);
    }
        
    // Arrow bobbing
    animPhase += 239;
    animPhase &= 4095;
    
    // The offset is added for the up arrow and subtracted for the down arrow, so the two bob in
    // opposite directions.
    int animOffset = ClipUtils.sin(animPhase) >> 11;
    
    // Up arrow
    if (getScrollPercent() != 0) {
      // Needs firstLine * 100 to reach the line count, so firstLine 1 of 150 lines still gives 0
      // and keeps this arrow hidden.
      g.setClip(centerX, upArrowY - 4 + animOffset, 5, 4);
      g.drawImage(arrowImage, centerX, upArrowY - 4 + animOffset, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 128, 160);
    }

    // Down arrow
    if (!isAtEnd()) {
      g.setClip(downArrowX, downArrowY - 4 - animOffset, 5, 4);
      // The image sits 4 pixels above its 5x4 clip, so the clip shows the image's rows 4..7
      // instead of the rows 0..3 used for the up arrow.
      g.drawImage(arrowImage, downArrowX, downArrowY - 4 - animOffset - 4, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 128, 160);
    }

    // Bottom text again, at the bottom edge
    if (bottomText != null) {
      int padding = ClipUtils.getCharWidth(fontSize);
      int lineHeight = ClipUtils.getLineHeight();
      ClipUtils.drawString(g, 0, bottomText, 128 - (padding >> 1), 160 - lineHeight, 4, false);
    }
  }
  
  /**
   * Returns 0 while hidden or with no handled key, otherwise 1 up, 2 down, 3 left or right, 4
   * fire, tested in that order; up and down return their code even when the edge blocks the
   * scroll.
   */
  public int handleKey(int key, boolean up, boolean down, boolean left, boolean right, boolean fire) {
    if (!visible) {
      return 0;
    }
    
    if (up) {
      if (firstLine > 0) {
        firstLine--;
      }
      return 1;
    }
   
    if (down) {
      // Scrolls only while the page ends before the last line: 10 lines with 7 rows per page allow
      // firstLine up to 3.
      if (firstLine + areaHeight / (ClipUtils.getLineHeight() + 6) < lines.size()) {
        firstLine++;
      }
      return 2;
    }
    
    if (left || right) {
      return 3;
    }
    
    return fire ? 4 : 0;
  }
  
  public void layoutText(String text, int width, int height, int x, int y, int font, int alignment) {
    lines.removeAllElements();
    
    this.font = font;
    this.alignment = alignment;
    this.textX = x;
    this.textY = y;
    this.areaWidth = width;
    this.areaHeight = height;
    
    switch (this.alignment) {
      case 4:
        this.alignedX = this.textX + this.areaWidth;
        break;
      case 2:
      default:
        this.alignedX = this.textX;
    }
    
    firstLine = 0;
    int lineHeight = ClipUtils.getLineHeight();
    visibleLines = this.areaHeight / lineHeight;
    
    wrapLines(text, width);
    
    // Center vertically when the text is shorter than the area
    if (getLineCount() < visibleLines) {
      // Example: 11 visible rows, 3 lines and lineHeight 12 move textY down by 8 * 12 >> 1 = 48.
      textY += (visibleLines - getLineCount()) * lineHeight >> 1;
    }
  }
  
  /**
   * Each pass takes text from start to the next newline, then backs up to earlier spaces until the
   * piece fits maxLineWidth; start then jumps past the space or newline that ended the line. With
   * 6-pixel characters and width 40, "hello world foo" (90) backs up to "hello world" (66), then
   * "hello" (30), and the next line begins at "world".
   */
  public void wrapLines(String text, int maxLineWidth) {
    int end;
    boolean cut;

    if (text.length() == 0) {
      lines.removeAllElements();
      return;
    }
      
    for (int start = 0; start < text.length(); start = end + 1) {
      end = text.length();
      cut = false;
      
      // if \n found then end = \n
      int newLineIndex = text.indexOf('\n', start);
      if (newLineIndex != -1) {
        end = newLineIndex;
      }
      
      // substring too wide: go back to the previous space until it fits
      while (ClipUtils.substringWidth(font, text, start, end - start) > maxLineWidth) {
        end = text.lastIndexOf(' ', end - 1);
        
        if (end == start || end == -1) {
          break;
        }
        
        if (end < start) {
          end = -1;
          break;
        }
      }
      
      // no space to break at: cut the word where it stops fitting
      if (end == -1) {
        // end stops at the last character that still fits and cut records the overflow, so the
        // added substring includes end and the next line starts at the first character that didn't
        // fit.
        int width = 0;
        
        for (int i=start; i < text.length(); i++) {
          width += ClipUtils.substringWidth(font, text, i, 1);
          
          if (width > maxLineWidth) {
            cut = true;
            break;
          }
          
          end = i;
        }
      }
      
      // stop if the line can't advance, unless it is an empty line between two '\n'
      if (end <= start && newLineIndex != start) {
        return;
      }
      
      // Add the line
      lines.addElement(text.substring(start, end + (cut ? 1 : 0)));
    }
  }
  
  public int getScrollPercent() {
    if (lines.size() == 0) {
      return 0;
    }
    
    return firstLine * 100 / lines.size();
  }
  
  public boolean isAtEnd() {
    // Measures the page in the lineHeight + 6 rows that paint and handleKey use.
    return firstLine + areaHeight / (ClipUtils.getLineHeight() + 6) >= lines.size();
  }
  
  public int getLineCount() {
    return lines.size();
  }
}
