/*
 * Runs a timed power-up round: while bit 0 of flags is set and status is 5, tick idles, rolls one
 * of the nine slots and a spawn point, holds the pick for holdTicks, then leaves a blinking target
 * until a lever touches it or totalTicks runs out. checkCollision and resolveCollision turn a hit
 * into a lever or wall effect with a millisecond cooldown, after which tick undoes some effects;
 * applyChoice jumps straight to an effect. Every state change sets ClipUtils.redrawNeeded and
 * drops cachedImage, the overlay paintOverlay builds for states 2 and 3. Progress goes out through
 * events.post codes 0, 1, 3 and 4.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TimedChallenge extends Actor {
  // ------------------------------------------------------------------------------------------------
  
  public static final int scaleX = ClipUtils.toFixed(210) / 275;
  public static final int scaleY = ClipUtils.toFixed(320) / 480;

  /**
   * tick uses each slot's count as its roll countdown, a count of 0 meaning never picked, and its
   * textId for the name shown from state 2.
   */
  public static final Slot[] slots = new Slot[9];
  public static final int[][] spawnOffsets;
  static {
    slots[0] = new Slot(1, 'm');
    slots[1] = new Slot(1, 'j');
    slots[2] = new Slot(1, 'q');
    slots[3] = new Slot(1, 'p');
    slots[4] = new Slot(1, 'h');
    slots[5] = new Slot(1, 'k');
    slots[6] = new Slot(1, 'r');
    slots[7] = new Slot(1, 'f');
    slots[8] = new Slot(1, 'l');
    
    spawnOffsets = new int[][] {
        { -72, 280 }, { 72, 280 }, { -72, 60 }, { 72, 60 }
    };
  }
  
  // ------------------------------------------------------------------------------------------------
  
  private int state;
  /**
   * Slot whose effect is shown, applied and later undone; set by the roll in tick or by
   * applyChoice.
   */
  private int selectedSlot;
  /**
   * Counts ticks from the pick: state 1 runs it up to holdTicks and state 2 carries on from there
   * to totalTicks without a reset, so a target stays 150 ticks.
   */
  private int stateTicks;
  private int spinAngle;
  private int spinDir;
  private int idleTicks;
  private int pickedSlot;
  /**
   * Remaining effect time in milliseconds; tick lowers it by its argument on every call, even
   * while disabled, and clamps it at 0.
   */
  private int cooldownMs;
  /**
   * These remember which wall or lever an effect went to, so tick can undo it on the same one
   * after the cooldown.
   */
  private int lastWall;
  private int lastShieldedLever;
  private int lastEnlargedLever;
  /**
   * Per-slot roll countdown: a slot is picked only when its counter reaches 0, then reloaded from
   * its count.
   */
  private int[] slotCounters;
  public String slotName;
  public String timerText;
  private int holdTicks;
  private int totalTicks;
  private boolean active;
  private Image cachedImage; // cached text overlay
  
  public TimedChallenge() {
    slotCounters = new int[slots.length];
    
    for (int i=0; i < slots.length; i++) {
      slotCounters[i] = slots[i].count;
    }

    // Example: a timing value of 90 gives holdTicks 60 and totalTicks 210. holdTicks must be at
    // least 1, since stateTicks is raised before it is compared.
    holdTicks = Settings.timings[1].value * 2 / 3;
    totalTicks = 10 * 15 + holdTicks;
    
    cooldownMs = 0;
  }
  
  public boolean isActive() {
    return active;
  }
  
  public void reset() {
    super.reset();
    
    state = 0;
    cachedImage = null;
    ClipUtils.redrawNeeded = true;
    selectedSlot = 0;
    idleTicks = 0;
    side = -1;
    pickedSlot = 0;
    active = false;
  }
  
  public void tick(int t) {
    cooldownMs -= t;
    if (cooldownMs < 0) {
      cooldownMs = 0;
    }

    if ((flags & 1) != 1) {
      return;
    }
    
    switch (status) {
      case 5:
        switch (state) {
          case 0:
            // Idle time doesn't accumulate while a menu or freeze is on or events is busy.
            if (ClipUtils.menuState != 0 || ClipUtils.freezeState != 0 || events.isBusy()) {
              break;
            }

            idleTicks++;
            
            // A roll happens every 128 idle ticks; idleTicks resets before the roll, so a rejected
            // roll waits another 128.
            if (idleTicks == 128) {
              idleTicks = 0;
              
              // Pick slot
              int spawnOffsetIndex = (ClipUtils.random(256) >> 3) & 3;
              int slotIndex = ClipUtils.random(256) % slots.length;

              if (slots[slotIndex].count == 0) {
                break;
              }
              
              // The counter is reloaded below once the slot is picked.
              if (--slotCounters[slotIndex] != 0) {
                break;
              }
              
              posX = ClipUtils.toFixed(spawnOffsets[spawnOffsetIndex][0]);
              posY = ClipUtils.toFixed(spawnOffsets[spawnOffsetIndex][1]);
              pickedSlot = slotIndex;
              prevX = posX;
              prevY = posY;
              slotCounters[slotIndex] = slots[slotIndex].count;

              // Display picked slot
              selectedSlot = slotIndex;
              state = 1;
              ClipUtils.redrawNeeded = true;
              cachedImage = null;
              stateTicks = 0;
              spinAngle = 0;
              events.post(1, this); // pick
            }
            
            break;
          case 1:
            // Hold slot pick
            stateTicks++;
            
            if (stateTicks == holdTicks) {
              // slotName is set here and by applyChoice, and the overlay for states 2 and 3 depends on it.
              slotName = ClipUtils.texts.getStrings(slots[selectedSlot].textId)[0];
              state = 2;
              ClipUtils.redrawNeeded = true;
              cachedImage = null;
            }
            break;
          case 2:
            // Target tile spinning and waiting
            spinAngle += 136;
            spinAngle &= 0xFFF;
            
            // In the first 8 ticks of every 32, spinDir alternates on bit 1 of stateTicks between
            // -1 and 0 when bit 5 is set, or between 0 and 1 when it is clear; the rest of the
            // window keeps it 0.
            if ((stateTicks & 31) < 8) {
              if ((stateTicks & 2) != 0) {
                spinDir = (stateTicks & 32) != 0 ? -1 : 0;
              } else {
                spinDir = (stateTicks & 32) != 0 ? 0 : 1;
              }
            } else {
              spinDir = 0;
            }
            
            stateTicks++;
            
            // Reaching totalTicks without a hit returns to idle. Event 0 goes out
            // events.getDelay() ticks earlier; a delay of 0 lands on the timeout tick, which the
            // first branch takes, so no event 0 is posted then.
            if (stateTicks == totalTicks) {
              state = 0;
              ClipUtils.redrawNeeded = true;
              cachedImage = null;
            } else if (stateTicks == totalTicks - events.getDelay()) {
              // Signal the coming timeout
              events.post(0, this);
            }
            break;
          case 3:
            // Target hit, wait for the cooldown
            if (cooldownMs != 0) {
              break;
            }
            
            // Return to idle
            state = 0;
            ClipUtils.redrawNeeded = true;
            cachedImage = null;
            
            // Disable changes after timeout
            switch (selectedSlot) {
              case 8:
                ClipUtils.levers[0].setInvisible(false);
                break;
              case 0:
                ClipUtils.levers[0].setShrunk(false);
                break;
              case 5:
                ClipUtils.levers[0].setSlowed(0, false);
                break;
              case 7:
                ClipUtils.levers[0].setReversed(0, false);
                break;
              case 2:
                ClipUtils.walls[lastWall].setMode(0);
                break;
              case 3:
                ClipUtils.levers[lastEnlargedLever].setEnlarged(false);
                break;
              case 6:
                ClipUtils.levers[lastShieldedLever].setShielded(false);
                break;
            }
            break;
        }
    }
  }
  
  public void checkCollision(Lever lever) {
    if ((flags & 1) != 1 || (lever.flags & 1) != 1) {
      return;
    }
    
    // Only a state-2 target overlapping an enabled lever counts as a hit.
    if (state == 2 && ClipUtils.collides(this, lever)) {
      resolveCollision(lever);
    }
  }
  
  public void resolveCollision(Lever lever) {
    // A lever whose status isn't 0 cancels the target back to idle with event 4 and no effect.
    if (lever.status != 0) {
      state = 0;
      ClipUtils.redrawNeeded = true;
      cachedImage = null;
      events.post(4, this); // abort
      return;
    }
    
    state = 3;
    ClipUtils.redrawNeeded = true;
    cachedImage = null;
    
    // Targets follow the lever's side: side 1 gives walls[1] for slot 2 and levers[2] for slots 3
    // and 6, any other side gives walls[0] and levers[1]. Slots 1 and 4 use enemyOffset and 1 -
    // enemyOffset, so they always set opposite walls.
    int enemyOffset = 0;
    int enemyOffset2 = 1;
    int enemyOffset3 = 2;
    
    if (lever.side != 1) {
      enemyOffset = 1;
      enemyOffset2 = 0;
      enemyOffset3 = 1;
    }
    
    // Each effect starts a cooldown, 10000 ms for most, 31680 for slot 2 and 9960 for slots 1 and
    // 4, and posts event 3.
    switch (selectedSlot) {
      case 0:
        lever.setShrunk(true);
        cooldownMs = 10 * 1000;
        events.post(3, this);
        break;
      case 2:
        lastWall = enemyOffset2;
        ClipUtils.walls[lastWall].setMode(2);
        cooldownMs = 31680;
        events.post(3, this);
        break;
      case 7:
        lever.setReversed(enemyOffset2, true);
        cooldownMs = 10 * 1000;
        events.post(3, this);
        break;
      case 8:
        lever.setInvisible(true);
        cooldownMs = 10 * 1000;
        events.post(3, this);
        break;
      case 6:
        lastShieldedLever = enemyOffset3;
        ClipUtils.levers[lastShieldedLever].setShielded(true);
        cooldownMs = 10 * 1000;
        events.post(3, this);
        break;
      case 3:
        lastEnlargedLever = enemyOffset3;
        ClipUtils.levers[lastEnlargedLever].setEnlarged(true);
        cooldownMs = 10 * 1000;
        events.post(3, this);
        break;
      case 5:
        lever.setSlowed(lever.side, true);
        cooldownMs = 10 * 1000;
        events.post(3, this);
        break;
      case 1:
        ClipUtils.walls[enemyOffset].setMode(3);
        cooldownMs = 9960;
        events.post(3, this);
        break;
      case 4:
        ClipUtils.walls[1 - enemyOffset].setMode(1);
        cooldownMs = 9960;
        events.post(3, this);
        break;
    }
  }
  
  // Applies the given slot's effect directly
  public void applyChoice(Lever lever, int index) {
    // Bypasses the roll, states 1 and 2 and the lever status check, so it loads slotName itself
    // for the state-3 overlay. Its switch mirrors resolveCollision and the undo switch in tick, so
    // all three must change together.
    selectedSlot = index;
    slotName = ClipUtils.texts.getStrings(slots[index].textId)[0];
    state = 3;
    ClipUtils.redrawNeeded = true;
    cachedImage = null;
    
    int enemyOffset = 0;
    int enemyOffset2 = 1;
    int enemyOffset3 = 2;
    
    if (lever.side != 1) {
      enemyOffset = 1;
      enemyOffset2 = 0;
      enemyOffset3 = 1;
    }
    
    switch (index) {
      case 0:
        lever.setShrunk(true);
        cooldownMs = 10 * 1000;
        events.post(3, this);
        break;
      case 2:
        lastWall = enemyOffset2;
        ClipUtils.walls[lastWall].setMode(2);
        cooldownMs = 31680;
        events.post(3, this);
        break;
      case 7:
        lever.setReversed(enemyOffset2, true);
        cooldownMs = 10 * 1000;
        events.post(3, this);
        break;
      case 8:
        lever.setInvisible(true);
        cooldownMs = 10 * 1000;
        events.post(3, this);
        break;
      case 6:
        lastShieldedLever = enemyOffset3;
        ClipUtils.levers[lastShieldedLever].setShielded(true);
        cooldownMs = 10 * 1000;
        events.post(3, this);
        break;
      case 3:
        lastEnlargedLever = enemyOffset3;
        ClipUtils.levers[lastEnlargedLever].setEnlarged(true);
        cooldownMs = 10 * 1000;
        events.post(3, this);
        break;
      case 5:
        lever.setSlowed(lever.side, true);
        cooldownMs = 10 * 1000;
        events.post(3, this);
        break;
      case 1:
        ClipUtils.walls[enemyOffset].setMode(3);
        cooldownMs = 9960;
        events.post(3, this);
        break;
      case 4:
        ClipUtils.walls[1 - enemyOffset].setMode(1);
        cooldownMs = 9960;
        events.post(3, this);
        break;
    }
  }
  
  public void paintTarget(Graphics g, int tileIndex, int layer) {    
    if ((flags & 1) != 1) {
      return;
    }
    
    if (state != 2) {
      // Didn't choose any yet
      return;
    }
    
    int tileId;
    
    // Tile ids come in pairs per slot and tileId >> 1 picks the frame, so both alternates draw
    // pickedSlot's frame and id 18 draws frame 9 for the first 2 ticks of every 32; pickedSlot 4
    // gives ids 8 and 9, both frame 4.
    if ((stateTicks & 31) < 2) {
      tileId = 18;
    } else {      
      if ((stateTicks & 32) != 0) {
        tileId = pickedSlot << 1;
      } else {
        tileId = (pickedSlot << 1) + 1;
      }
    }
    
    // Only layers 0 and 3 draw. Both axes are centered using the frame height.
    switch (layer) {
      case 0:
      case 3:
        sprite.drawFrameAtAngle(g, tileId >> 1, ClipUtils.fromFixed(body.center.x) - (sprite.getFrameHeight() >> 1), ClipUtils.fromFixed(body.center.y) - (sprite.getFrameHeight() >> 1), 0);
        break;
    }
  }
  
  /**
   * Layer 0 draws the overlay upright at the top left; layer 3 draws it twice, rotated 270 degrees
   * at the top left and 90 degrees anchored at the bottom-right corner (127, 159). Only states 2
   * and 3 draw anything.
   */
  public void paintOverlay(Graphics g, int layer, int scale) {
    if ((flags & 1) != 1) {
      return;
    }
    
    int lineHeight = ClipUtils.getLineHeight();
    
    switch (layer) {
      case 0:
        // Actually draw slot name
        switch (state) {
          case 2:
            // Draw selected slot
            int slotNameWidth = ClipUtils.stringWidth(0, slotName);
            
            // Built once per state-2 entry, since each state change drops cachedImage; a new
            // mutable image starts white, so only the name is drawn on it.
            if (cachedImage == null) {
              cachedImage = Image.createImage(slotNameWidth + 4, ClipUtils.getLineHeight() + 2);
              Graphics prev = cachedImage.getGraphics();
              
              ClipUtils.drawString(prev, 0, slotName, 2, 1, 1, true);
            }
            
            g.setClip(0, 0, 128, 160);
            g.drawImage(cachedImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            break;
          case 3:
            // Seconds are cooldownMs / 1000 rounded down, so 9960 ms shows 9, padded to two
            // digits; the width of "00" sizes the digit field.
            timerText = slotName + " : " + ClipUtils.padNumber(cooldownMs / 1000, 2);
            
            slotNameWidth = ClipUtils.stringWidth(0, slotName + " : ");
            int timeQuantaWidth = ClipUtils.stringWidth(0, "00");
            int yy = ClipUtils.getLineHeight();
            boolean drawBg = false;
            
            // The boxed text is drawn in full only on a new image; later paints blacken just the
            // digit field and redraw the seconds, since the name part doesn't change within state
            // 3.
            if (cachedImage == null) {
              cachedImage = Image.createImage(slotNameWidth + timeQuantaWidth + 3, ClipUtils.getLineHeight() + 2);
              drawBg = true;
            }
            
            Graphics imageGraphics = cachedImage.getGraphics();
            
            if (drawBg) {
              imageGraphics.setClip(0, 0, 128, 160);
              
              imageGraphics.setColor(0, 0, 0);
              imageGraphics.fillRect(1, 1, slotNameWidth + timeQuantaWidth + 1, yy);
              imageGraphics.setColor(255, 255, 255);
              imageGraphics.drawRect(0, 0, slotNameWidth + timeQuantaWidth + 2, yy + 1);
              
              ClipUtils.drawString(imageGraphics, 0, timerText, 2, 1, 1, false);
            } else {
              // Only the seconds are redrawn
              imageGraphics.setColor(0, 0, 0);
              imageGraphics.fillRect(slotNameWidth + 1, 1, timeQuantaWidth + 1, yy - 1);
              ClipUtils.drawString(imageGraphics, 0, ClipUtils.padNumber(cooldownMs / 1000, 2), slotNameWidth + 1, 1, 1, false);
            }
            
            g.setClip(0, 0, 128, 160);
            g.drawImage(cachedImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            break;
        }
        break;
      case 3:
        // Actually draw slot name, rotated on both sides
        switch (state) {
          case 2:
            // Draw selected slot
            int slotNameWidth = ClipUtils.stringWidth(0, slotName);
            
            if (cachedImage == null) {
              cachedImage = Image.createImage(slotNameWidth + 4, ClipUtils.getLineHeight() + 2);
              Graphics prev = cachedImage.getGraphics();
              
              ClipUtils.drawString(prev, 0, slotName, 2, 1, 1, true);
            }
            
            DirectGraphics direct = DirectUtils.getDirectGraphics(g);
            
            g.setClip(0, 0, 128, 160);
            direct.drawImage(cachedImage, 0, 0, Graphics.LEFT | Graphics.TOP, 270);
            
            direct.drawImage(cachedImage, 127, 159, Graphics.RIGHT | Graphics.BOTTOM, 90);
            break;
          case 3:
            timerText = slotName + " : " + ClipUtils.padNumber(cooldownMs / 1000, 2);
            
            slotNameWidth = ClipUtils.stringWidth(0, slotName + " : ");
            int timeQuantaWidth = ClipUtils.stringWidth(0, "00");
            boolean drawBg = false;
            int yy = ClipUtils.getLineHeight();
                        
            // Layers 0 and 3 share cachedImage, so whichever paints first after a state change
            // builds it and the other reuses it.
            if (cachedImage == null) {
              int fw = slotNameWidth + timeQuantaWidth + 3;
              int fh = ClipUtils.getLineHeight() + 2;
              cachedImage = Image.createImage(fw, fh);
              drawBg = true;
            }
            
            Graphics imageGraphics = cachedImage.getGraphics();
            
            if (drawBg) {
              imageGraphics.setClip(0, 0, 128, 160);
              
              imageGraphics.setColor(0, 0, 0);
              imageGraphics.fillRect(1, 1, slotNameWidth + timeQuantaWidth + 1, yy);
              imageGraphics.setColor(255, 255, 255);
              imageGraphics.drawRect(0, 0, slotNameWidth + timeQuantaWidth + 2, yy + 1);
              
              ClipUtils.drawString(imageGraphics, 0, timerText, 2, 1, 1, false);
            } else {
              imageGraphics.setColor(0, 0, 0);
              imageGraphics.fillRect(slotNameWidth + 1, 0 + 1, timeQuantaWidth + 1, yy - 1);
              ClipUtils.drawString(imageGraphics, 0, ClipUtils.padNumber(cooldownMs / 1000, 2), slotNameWidth, 0 + 1, 1, false);
            }            
            
            direct = DirectUtils.getDirectGraphics(g);
            
            g.setClip(0, 0, 128, 160);
            direct.drawImage(cachedImage, 0, 0, Graphics.LEFT | Graphics.TOP, 270);
            
            direct.drawImage(cachedImage, 127, 159, Graphics.RIGHT | Graphics.BOTTOM, 90);
            break;
        }
        break;
    }
  }
}
