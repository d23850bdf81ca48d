/*
 * Runs the game: the constructor fills ClipUtils's shared texts, walls and levers, builds the
 * challenge and opens the help box. While menuState is 0, tick steers levers[0] from held keys,
 * advances events and the challenge, then refreshes bodies and checks each lever against the
 * challenge. tick, the key handlers and paint take one lock, so state never changes mid-tick.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's one screen. It shows the help box until FIRE, then plays, one tick per call of tick.
 */
public class GameScreen extends Canvas {
  TimedChallenge challenge;
  Events events = new Events();
  ScrollingTextBox box;
  // 0 shows one side, 3 both
  private int layer;
  // Bit n is set while game action n is held
  private int heldActions;
  
  public GameScreen() {
    setFullScreenMode(true);
    
    // Texts must load before showHelp, which reads entries 'a' and 'b'.
    ClipUtils.texts = new Texts();
    ClipUtils.walls[0] = new Wall(0);
    ClipUtils.walls[1] = new Wall(1);
    // The player's piece at the bottom middle, the others clear of the spawn points
    ClipUtils.levers[0] = new Lever(0, 0, 300);
    ClipUtils.levers[1] = new Lever(0, 0, 250);
    ClipUtils.levers[2] = new Lever(1, 0, 40);
    
    for (int i = 0; i < ClipUtils.levers.length; i++) {
      ClipUtils.levers[i].flags = 1;
      ClipUtils.levers[i].events = events;
    }
    
    SpriteStrip sprite = new SpriteStrip();
    sprite.setSheet(new SheetInfo("tiles", true, 10, 12, 12));
    sprite.loadImage();
    
    challenge = new TimedChallenge();
    challenge.reset();
    challenge.flags = 1;
    challenge.status = 5;
    challenge.events = events;
    challenge.sprite = sprite;
    // Half frame 0's width as a fixed-point radius: a 12-pixel frame gives toFixed(6).
    challenge.body.radius = ClipUtils.toFixed(sprite.getFrameWidth(0) >> 1);
    
    box = new ScrollingTextBox();
    showHelp();
  }
  
  private void showHelp() {
    String[] help = ClipUtils.texts.getStrings('a');
    String[] captions = ClipUtils.texts.getStrings('b');
    StringBuffer text = new StringBuffer(help[0]);
    
    for (int i = 1; i < help.length; i++) {
      text.append('\n').append(help[i]);
    }
    
    box.show(0, 16, 128, 144, text.toString(), 0, 0, captions[0], captions[1], true);
    ClipUtils.menuState = 1;
  }
  
  private int held(int action) {
    return heldActions >> action & 1;
  }
  
  /**
   * While the help box is up, only repaints.
   */
  public synchronized void tick() {
    if (ClipUtils.menuState == 0) {
      // Each axis gives -1, 0 or 1; opposite keys held together cancel.
      ClipUtils.levers[0].move(held(RIGHT) - held(LEFT), held(DOWN) - held(UP));
      events.tick();
      challenge.tick(Settings.timings[0].value);
      // Bodies are refreshed after the moves and before the checks, so the checks see this tick's
      // positions.
      challenge.updateBody();
      
      for (int i = 0; i < ClipUtils.levers.length; i++) {
        ClipUtils.levers[i].updateBody();
      }
      
      for (int i = 0; i < ClipUtils.levers.length; i++) {
        challenge.checkCollision(ClipUtils.levers[i]);
      }
    }
    repaint();
  }
  
  protected synchronized void keyPressed(int keyCode) {
    int action = getGameAction(keyCode);
    
    if (ClipUtils.menuState != 0) {
      // A result of 4, which FIRE gives, closes the help and resumes play.
      if (box.handleKey(keyCode, action == UP, action == DOWN, action == LEFT, action == RIGHT, action == FIRE) == 4) {
        box.hide();
        ClipUtils.menuState = 0;
      }
    } else if (keyCode == KEY_POUND) {
      layer = 3 - layer;
    } else if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
      challenge.applyChoice(ClipUtils.levers[0], keyCode - KEY_NUM1);
    } else if (action == FIRE) {
      showHelp();
    } else {
      // Any other key sets its game action's bit until keyReleased clears it.
      heldActions |= 1 << action;
    }
    repaint();
  }
  
  protected synchronized void keyReleased(int keyCode) {
    // Clears even while the help box is up.
    heldActions &= ~(1 << getGameAction(keyCode));
  }
  
  protected synchronized void paint(Graphics g) {
    // Resets the clip first, since earlier draws narrow it.
    g.setClip(0, 0, getWidth(), getHeight());
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, getWidth(), getHeight());
    
    for (int i = 0; i < ClipUtils.walls.length; i++) {
      ClipUtils.walls[i].paint(g);
    }
    
    for (int i = 0; i < ClipUtils.levers.length; i++) {
      ClipUtils.levers[i].paint(g);
    }
    
    challenge.paintTarget(g, 0, layer);
    challenge.paintOverlay(g, layer, 0);
    box.paint(g);
  }
}
