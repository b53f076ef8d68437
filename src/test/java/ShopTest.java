import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ShopTest extends Phone {
   // the item's key in play, then 确定 on the purchase screen that it shows
   static void buy(int item, boolean paid) throws InterruptedException {
      PurchaseScreen.paid = paid;
      press(Canvas.KEY_NUM0 + item);
      assertEquals(3, Game.state);
      ((PurchaseScreen)shown(PurchaseScreen.class)).keyPressed(-6);
      shown(Game.class);
   }

   @Test
   public void unpaidPurchaseGivesNothing() throws InterruptedException {
      buy(2, false);
      assertEquals(100, Game.player.money);
      // Key 9 is outside 0–4, so play continues.
      press(Canvas.KEY_NUM9);
      assertEquals(2, Game.state);
   }

   @Test
   public void declinedReviveEndsTheGameUntilFive() throws InterruptedException {
      walk(Canvas.RIGHT, 2);
      // A declined revive ends the game. Key 5 restarts the stage with x back at 20.
      buy(1, false);
      assertEquals(5, Game.state);
      press(Canvas.KEY_NUM5);
      assertEquals(2, Game.state);
      assertEquals(20, Game.player.data[8]);
   }

   @Test
   public void paidItemsAreAppliedOnce() throws InterruptedException {
      Game.player.vars[4] = 1;
      Game.player.vars[6] = 0;
      buy(1, true);
      // A second -6 in play must not apply the item again.
      press(-6);
      assertEquals(100, Game.player.vars[4]);
      assertEquals(50, Game.player.vars[6]);

      buy(2, true);
      // 100 at start plus 5000.
      assertEquals(5100, Game.player.money);
      assertEquals("购买5000金币", Effects.text);
      press(-6);
      assertEquals(5100, Game.player.money);
      assertEquals(2, Game.state);

      buy(3, true);
      press(-6);
      assertEquals(5, Game.player.points);

      buy(4, true);
      press(-6);
      // Item 4 adds these three items in this order.
      assertArrayEquals(new short[]{13, 25, 38}, Game.player.items);
   }

   @Test
   public void levelIsBoughtOnce() throws Exception {
      walk(Canvas.RIGHT, 2);
      buy(0, false);
      // A declined level puts the player back at 20 but play goes on.
      assertEquals(20, Game.player.data[8]);
      assertEquals(2, Game.state);

      buy(0, true);
      press(-6);
      assertFalse(ShopController.startPurchase((byte)0, true));
      // The level purchase is kept as the first byte of record 1 in this store.
      RecordStore store = RecordStore.openRecordStore("sh_dcn_buy", false);
      assertEquals(1, store.getRecord(1)[0]);
      store.closeRecordStore();
      Field purchased = ShopController.class.getDeclaredField("purchased");
      purchased.setAccessible(true);
      // Clears the remembered purchases in memory. The constructor must reload them from the
      // store.
      purchased.set(null, new boolean[3]);
      new ShopController();
      assertFalse(ShopController.startPurchase((byte)0, true));
   }
}
