/*
 * Runs the game loop on its own thread: startApp builds the GameScreen once, shows it and starts a
 * ticking thread, and pauseApp or destroyApp stop that thread by clearing ticker, which it checks
 * each loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Shows the GameScreen and ticks it every Settings.timings[0].value ms while the game runs.
 */
public class GameMIDlet extends MIDlet implements Runnable {
  GameScreen screen;
  private volatile Thread ticker;
  
  protected void startApp() {
    if (screen == null) {
      screen = new GameScreen();
    }
    
    Display.getDisplay(this).setCurrent(screen);
    // An older thread exits at its next check, as ticker now names the new one.
    ticker = new Thread(this);
    ticker.start();
  }
  
  protected void pauseApp() {
    ticker = null;
  }
  
  protected void destroyApp(boolean unconditional) {
    ticker = null;
  }
  
  public void run() {
    Thread self = Thread.currentThread();
    
    while (ticker == self) {
      screen.tick();
      
      try {
        Thread.sleep(Settings.timings[0].value);
      }
      catch (InterruptedException e) {
        return;
      }
    }
  }
}
