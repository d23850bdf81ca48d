/*
 * Starts the game headless in MicroEmulator, pauses the ticker so the test drives ticks itself,
 * scrolls and closes the help box, waits for the challenge to name a slot, then steers levers[0]
 * onto the target and expects event type 3.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class GameMIDletTest {
  private DisplayAccess display;
  private GameScreen screen;
  
  /**
   * Polls up to 500 times, 10 ms apart, then asserts the condition once more.
   */
  private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
    }
    assertTrue(condition.getAsBoolean());
  }
  
  // Holds the key, ticking the screen, until levers[0] is within a step of the target on that axis.
  private void moveWith(int action, java.util.function.IntSupplier distance) throws InterruptedException {
    display.keyPressed(screen.getKeyCode(action));
    waitFor(() -> {
      screen.tick();
      // toFixed(2) is one unslowed step in screen pixels, so the loop cannot step past without
      // landing inside it.
      return Math.abs(distance.getAsInt()) <= ClipUtils.toFixed(2);
    });
    display.keyReleased(screen.getKeyCode(action));
  }
  
  @Test
  public void helpThenPlay() throws Exception {
    org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
    waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet && ((GameMIDlet) MIDletBridge.getCurrentMIDlet()).screen != null);
    // The test ticks the screen itself.
    MIDletBridge.getMIDletAccess().pauseApp();
    display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    screen = ((GameMIDlet) MIDletBridge.getCurrentMIDlet()).screen;
    waitFor(() -> display.getCurrent() == screen);
    
    assertEquals(1, ClipUtils.menuState);
    display.keyPressed(screen.getKeyCode(Canvas.DOWN));
    // Waiting for the scroll shows DOWN reached the box before FIRE closes it.
    waitFor(() -> screen.box.getScrollPercent() > 0);
    display.keyPressed(screen.getKeyCode(Canvas.FIRE));
    waitFor(() -> ClipUtils.menuState == 0);
    
    int ticks = 0;
    while (screen.challenge.slotName == null && ticks < 1000) {
      screen.tick();
      ticks++;
    }
    // 148 is the tick by which TimedChallengeTest expects the target on screen.
    assertTrue(ticks <= 128 + 20);
    
    TimedChallenge target = screen.challenge;
    Lever lever = ClipUtils.levers[0];
    moveWith(target.posX < 0 ? Canvas.LEFT : Canvas.RIGHT, () -> target.body.center.x - lever.body.center.x);
    moveWith(Canvas.UP, () -> target.body.center.y - lever.body.center.y);
    assertEquals(3, screen.events.type);
  }
}
