import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SaveTest extends Phone {
   @Test
   public void restoreBringsBackTheSavedStage() {
      // x 92, held by region 22 once the tick activates it.
      walk(Canvas.RIGHT, 18);
      ticks(1);
      Game.player.addMoney(50);
      Game.player.addItem((short)13);
      Game.flags[7] = 3;
      Stage.save();

      // Changes made after the save that restore must undo.
      walk(Canvas.UP, 2);
      Game.flags[7] = 0;
      assertTrue(Stage.restore());
      assertEquals(92, Game.player.data[8]);
      assertEquals(100, Game.player.data[9]);
      // 100 at start plus 50.
      assertEquals(150, Game.player.money);
      assertArrayEquals(new short[]{13}, Game.player.items);
      assertEquals(1, region(22).data[2]);
      assertSame(region(22), Summon.active);
      // The restored region holds the player again.
      walk(Canvas.LEFT, 1);
      assertEquals(92, Game.player.data[8]);
      assertEquals(3, Game.flags[7]);
   }
}
