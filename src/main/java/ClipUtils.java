/*
 * Gathers helpers that every part uses: fixed-point math, random numbers, zero padding, small-font
 * text and a square overlap test on Actor bodies. GameScreen fills texts, levers and walls at
 * start, and menuState, nonzero while the help box is up, decides whether GameScreen's tick plays.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 20.12 fixed point, angles of 0..4095 to a turn, text in the small system font (the font
 * argument is its style: 0 plain, 1 bold) and the state that the game's parts share.
 */
public class ClipUtils {
  public static Texts texts;
  public static Lever[] levers = new Lever[3];
  public static Wall[] walls = new Wall[2];
  public static int menuState;
  public static int freezeState;
  public static boolean redrawNeeded;
  
  private static final Random random = new Random();
  
  /**
   * Values beyond about ±524287 overflow the 20 integer bits.
   */
  public static int toFixed(int x) {
    return x << 12;
  }
  
  /**
   * The arithmetic shift floors, so fromFixed(-1) is -1, not 0.
   */
  public static int fromFixed(int x) {
    return x >> 12;
  }
  
  /**
   * 4096 units make a turn and 4096 stands for 1.0, so sin(1024) gives 4096; the cast truncates
   * toward zero.
   */
  public static int sin(int angle) {
    return (int) (Math.sin(angle * Math.PI / 2048) * 4096);
  }
  
  /**
   * n must be positive, as Random.nextInt requires.
   */
  public static int random(int n) {
    return random.nextInt(n);
  }
  
  /**
   * Adds leading zeros only: padNumber(7, 3) gives "007", and 1234 stays "1234".
   */
  public static String padNumber(int n, int digits) {
    StringBuffer sb = new StringBuffer().append(n);
    
    while (sb.length() < digits) {
      sb.insert(0, '0');
    }
    return sb.toString();
  }
  
  private static Font getFont(int font) {
    return Font.getFont(Font.FACE_SYSTEM, font, Font.SIZE_SMALL);
  }
  
  public static int getLineHeight() {
    return getFont(0).getHeight();
  }
  
  public static int getCharWidth(int font) {
    return getFont(font).charWidth('0');
  }
  
  public static int stringWidth(int font, String s) {
    return getFont(font).stringWidth(s);
  }
  
  public static int substringWidth(int font, String s, int start, int len) {
    return getFont(font).substringWidth(s, start, len);
  }
  
  /**
   * Align 4 puts the right end of the text at x, any other value its left end. y is the top.
   */
  public static void drawString(Graphics g, int font, String s, int x, int y, int align, boolean background) {
    Font f = getFont(font);
    
    if (align == 4) {
      x -= f.stringWidth(s);
    }
    
    if (background) {
      g.setColor(0, 0, 0);
      g.fillRect(x, y, f.stringWidth(s), f.getHeight());
    }
    
    g.setFont(f);
    g.setColor(255, 255, 255);
    g.drawString(s, x, y, Graphics.LEFT | Graphics.TOP);
  }
  
  /**
   * True when the squares of the two bodies overlap.
   */
  public static boolean collides(Actor a, Actor b) {
    int reach = a.body.radius + b.body.radius;
    
    // Strict less-than, so squares that only touch edge to edge, with centers exactly reach apart,
    // do not collide.
    return Math.abs(a.body.center.x - b.body.center.x) < reach && Math.abs(a.body.center.y - b.body.center.y) < reach;
  }
}
