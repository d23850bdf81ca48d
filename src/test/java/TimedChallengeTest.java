/*
 * Drives a fresh GameScreen tick by tick with the help box skipped, and checks the challenge's
 * timing, target drawing and effects through event types, a sampled target pixel and lever radii.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TimedChallengeTest {
  private GameScreen screen;
  private TimedChallenge challenge;
  private Lever lever;
  
  @BeforeClass
  public static void startHost() {
    org.microemu.app.Headless.main(new String[] {"--appclassloader", "system"});
  }
  
  @Before
  public void play() {
    // A new screen replaces the ClipUtils texts, walls and levers, so no test sees another's
    // levers.
    screen = new GameScreen();
    challenge = screen.challenge;
    lever = ClipUtils.levers[0];
    ClipUtils.menuState = 0;
  }
  
  private void tick(int ticks) {
    for (int i = 0; i < ticks; i++) {
      screen.tick();
    }
  }
  
  /**
   * Paints only the target on a white image and samples its body center.
   */
  private boolean targetShown() {
    Image image = Image.createImage(128, 160);
    int[] pixel = new int[1];
    challenge.paintTarget(image.getGraphics(), 0, 0);
    image.getRGB(pixel, 0, 1, ClipUtils.fromFixed(challenge.body.center.x), ClipUtils.fromFixed(challenge.body.center.y), 1, 1);
    return pixel[0] != 0xFFFFFFFF;
  }
  
  /**
   * Same field position gives the same body center; one tick then runs the collision check.
   */
  private void moveOntoTarget() {
    lever.posX = challenge.posX;
    lever.posY = challenge.posY;
    tick(1);
  }
  
  @Test
  public void picksShowsTheTargetAndTimesOut() {
    // Trace: event 1 at tick 128, target from 148, event 0 at 278 and target gone at 298, each
    // change 20 ticks after its event.
    tick(127);
    assertFalse(screen.events.isBusy());
    tick(1);
    assertEquals(1, screen.events.type);
    tick(19);
    assertFalse(targetShown());
    tick(1);
    assertTrue(targetShown());
    tick(129);
    assertEquals(1, screen.events.type);
    tick(1);
    assertEquals(0, screen.events.type);
    tick(19);
    assertTrue(targetShown());
    tick(1);
    assertFalse(targetShown());
  }
  
  @Test
  public void leverOnTheTargetGetsItsEffectUntilTheCooldownEnds() {
    String shrink = ClipUtils.texts.getStrings('m')[0];
    
    for (int i = 0; i < 100000 && !(targetShown() && shrink.equals(challenge.slotName)); i++) {
      tick(1);
    }
    moveOntoTarget();
    assertEquals(3, screen.events.type);
    tick(1);
    // Halved from the next tick; the 200th tick after the hit restores it, 10 s at 50 ms.
    assertEquals(Lever.RADIUS / 2, lever.body.radius);
    tick(198);
    assertEquals(Lever.RADIUS / 2, lever.body.radius);
    tick(1);
    assertEquals(Lever.RADIUS, lever.body.radius);
  }
  
  @Test
  public void leverWithStatusAbortsThePick() {
    tick(148);
    assertTrue(targetShown());
    // Any nonzero status makes the hit post 4 and remove the target without an effect.
    lever.status = 1;
    moveOntoTarget();
    assertEquals(4, screen.events.type);
    assertFalse(targetShown());
    assertEquals(Lever.RADIUS, lever.body.radius);
  }
  
  @Test
  public void chosenSlotIsNamedAndUndoneAfterItsCooldown() {
    // KEY_NUM4 is choice index 3, which the 'p' entry names and which doubles levers[1].
    screen.keyPressed(Canvas.KEY_NUM4);
    screen.paint(Image.createImage(128, 160).getGraphics());
    assertTrue(challenge.timerText, challenge.timerText.startsWith(ClipUtils.texts.getStrings('p')[0] + " : "));
    tick(1);
    assertEquals(Lever.RADIUS * 2, ClipUtils.levers[1].body.radius);
    tick(199);
    assertEquals(Lever.RADIUS, ClipUtils.levers[1].body.radius);
  }
}
