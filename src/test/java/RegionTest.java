import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RegionTest extends Phone {
   @Test
   public void timerRegionHoldsThePlayerForItsSeconds() {
      Summon timer = region(22);
      // The step is 4 from x 20, so 15 steps reach 80, inside region 22.
      walk(Canvas.RIGHT, 15);
      ticks(1);
      assertEquals(1, timer.data[2]);
      assertSame(timer, Summon.active);
      // 92 after three more steps. The step back left is refused while the region holds.
      walk(Canvas.RIGHT, 3);
      walk(Canvas.LEFT, 1);
      assertEquals(92, Game.player.data[8]);

      // Held for 35 ticks after activation; the 36th releases it.
      ticks(35);
      assertEquals(1, timer.data[2]);
      ticks(1);
      assertEquals(8, timer.data[2]);
      assertNull(Summon.active);
      // The release sets flags 1 and 5.
      assertEquals(1, Game.flags[1]);
      assertEquals(1, Game.flags[5]);

      walk(Canvas.LEFT, 4);
      // Now free, four steps left go from 92 to 76. One tick outside resets the region to state 0.
      assertEquals(76, Game.player.data[8]);
      ticks(1);
      assertEquals(0, timer.data[2]);
   }

   @Test
   public void flagAndLeaveRegionsFinish() {
      Summon flag = region(21);
      walk(Canvas.RIGHT, 15);
      // One tick activates region 22 and 36 more release it, setting flag 5.
      ticks(37);
      assertEquals(1, Game.flags[5]);
      walk(Canvas.LEFT, 3);
      walk(Canvas.DOWN, 10);
      ticks(1);
      assertSame(flag, Summon.active);
      ticks(1);
      assertEquals(8, flag.data[2]);
      // Region 21 uses up flag 5 and sets flag 3.
      assertEquals(0, Game.flags[5]);
      assertEquals(1, Game.flags[3]);

      Summon leave = region(20);
      walk(Canvas.UP, 21);
      ticks(2);
      assertEquals(1, leave.data[2]);
      walk(Canvas.DOWN, 2);
      ticks(1);
      assertEquals(8, leave.data[2]);
   }

   @Test
   public void targetAndRegisteredEnemiesHoldTheRegion() {
      // the third pass takes the registered enemy out of the object list
      for(int pass = 1; pass <= 3; ++pass) {
         Stage.reset();
         Summon leave = region(20);
         // Passes 1 and 2 set vars[24] to 1 and 2 with object 30 in vars[26]. Pass 3 repeats mode
         // 2.
         leave.vars[24] = Math.min(pass, 2);
         leave.vars[26] = 30;
         walk(Canvas.UP, 11);
         ticks(2);
         assertEquals(1, leave.data[2]);
         if (pass < 3) {
            Game.findObject(30).destroy();
         } else {
            // Keeps the first four entries and drops index 4.
            Game.objects = Arrays.copyOf(Game.objects, 4);
         }

         ticks(1);
         assertEquals(8, leave.data[2]);
      }
   }

   @Test
   public void edgeFlagsOfZeroLockToTheArea() {
      // From y 100, ten steps reach 140, inside region 21.
      walk(Canvas.DOWN, 10);
      ticks(1);
      assertSame(region(21), Summon.active);
      walk(Canvas.DOWN, 30);
      // Thirty more steps would reach 260 without the lock; the player stops at 216 inside the
      // 220-high area.
      assertEquals(216, Game.player.data[9]);
   }
}
