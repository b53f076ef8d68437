/*
 * Runs in-game purchases through a PurchaseScreen and records which one-time items were bought.
 * startPurchase resets the status flags, remembers the item and shows the screen, with this
 * class's shared instance as listener. The screen's answer arrives in onChoice, which either
 * applies the item's reward or runs the decline path. handleKeyCode then lets the confirm and back
 * keys clear the resulting success or failure state. Ownership is stored as three booleans in
 * record 1 of the sh_dcn_buy record store, and these are read when the class creates its instance.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class ShopController implements Listener {
   private static byte currentItem = 0;
   /**
    * One flag per one-time item, indices 0 to 2. It is declared before instance, so it already
    * exists when the constructor loads the saved values.
    */
   private static boolean[] purchased = new boolean[3];
   private static ShopController instance = new ShopController();
   private static int keyNone = -1;
   private static int keyConfirm = 6;
   private static int keyBack = 7;
   private static boolean waiting = false;
   private static boolean succeeded = false;
   private static boolean failed = false;
   private static String operatorCode = "189";
   private static String gameCode = "001";
   private static String channelCode = "00";
   private static String itemCode = "000";
   public static int price = 4;
   public static String gameTitle = "《雇佣兵传奇》";
   public static String itemName = "购买关卡";
   private static String servicePhone = "000-00000000";

   public ShopController() {
      loadPurchases();
   }

   private static void savePurchases() {
      // Opens the store without creating it first. Creation, together with a one-byte record,
      // happens only when that open fails; this ensures record id 1 exists for setRecord to
      // overwrite.
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore("sh_dcn_buy", false);
      } catch (Exception e) {
      }

      // first use: create the store with a single placeholder record
      if (store == null) {
         try {
            store = RecordStore.openRecordStore("sh_dcn_buy", true);
            byte[] initial = new byte[]{0};
            store.addRecord(initial, 0, initial.length);
         } catch (RecordStoreFullException e) {
         } catch (RecordStoreNotFoundException e) {
         } catch (RecordStoreException e) {
         }
      }

      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);

         try {
            for(int index = 0; index < 3; ++index) {
               out.writeBoolean(purchased[index]);
            }
         } catch (IOException e) {
         }

         out.close();
         byte[] data = bytes.toByteArray();
         // Record 1 is always overwritten, so the store holds a single record of three booleans.
         store.setRecord(1, data, 0, data.length);
         store.closeRecordStore();
         bytes.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private static void loadPurchases() {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore("sh_dcn_buy", false);
      } catch (RecordStoreFullException e) {
      } catch (RecordStoreNotFoundException e) {
      } catch (RecordStoreException e) {
      }

      if (store != null) {
         try {
            // A missing store leaves every flag false. A record shorter than three bytes makes
            // readBoolean throw; the exception is printed and any flags already read are kept.
            byte[] record = store.getRecord(1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));

            for(int index = 0; index < 3; ++index) {
               purchased[index] = in.readBoolean();
            }

            in.close();
            store.closeRecordStore();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public static void handleKeyCode(int keyCode) {
      int key = keyNone;
      // The sign of the key code is dropped, so -6 and 6 both map to confirm. 7 and 21 map to
      // back, and any other code maps to keyNone.
      switch(Math.abs(keyCode)) {
      case 6:
      case 22:
         key = keyConfirm;
         break;
      case 7:
      case 21:
         key = keyBack;
      }

      // A pending success or failure takes priority: confirm only clears it, and back does nothing
      // until it is gone.
      if (succeeded) {
         if (key == keyConfirm) {
            succeeded = false;
         }
      } else if (failed) {
         if (key == keyConfirm) {
            failed = false;
         }
      } else {
         if (key == keyConfirm) {
            waiting = false;
         }

         if (key == keyBack) {
            handleDecline();
         }
      }

   }

   public static boolean startPurchase(byte item, boolean onlyOnce) {
      waiting = false;
      succeeded = false;
      failed = false;
      // With onlyOnce, an already purchased index returns false without showing the screen.
      // Otherwise the screen replaces the current display and true is returned.
      if (onlyOnce) {
         if (!purchased[item]) {
            currentItem = item;
            PurchaseScreen screen = new PurchaseScreen(CMIDlet.instance, CMIDlet.canvas, operatorCode, gameCode, channelCode, itemCode, price, gameTitle, itemName, servicePhone);
            screen.setListener(instance);
            Display.getDisplay(CMIDlet.instance).setCurrent(screen);
            return true;
         }
      } else {
         currentItem = item;
         PurchaseScreen screen = new PurchaseScreen(CMIDlet.instance, CMIDlet.canvas, operatorCode, gameCode, channelCode, itemCode, price, gameTitle, itemName, servicePhone);
         screen.setListener(instance);
         Display.getDisplay(CMIDlet.instance).setCurrent(screen);
         return true;
      }

      return false;
   }

   private static void applyPurchase() {
      // Indices 1 to 4 each grant a reward; index 0, and any other value, grant nothing here.
      switch(currentItem) {
      case 1:
         Game.player.vars[4] = Game.player.vars[5];
         Game.player.vars[6] = Game.player.vars[7];
         Game.player.setState((short)0);
         break;
      case 2:
         Game.player.addMoney(5000);
         Game.player.showMessage(-1, "购买5000金币");
         break;
      case 3:
         Game.player.addPoints(5);
         break;
      case 4:
         Game.player.addItem((short)13);
         Game.player.addItem((short)25);
         Game.player.addItem((short)38);
      }

   }

   private static void handleDecline() {
      // Declining index 0 resets the stage and switches to state 2, and declining index 1 switches
      // to state 5. Effects are cleared for every index.
      switch(currentItem) {
      case 0:
         Stage.reset();
         Game.changeState((byte)2);
         break;
      case 1:
         Game.changeState((byte)5);
      }

      Effects.clear();
   }

   public final void onChoice(boolean accepted) {
      waiting = false;
      if (accepted) {
         succeeded = true;
         failed = false;
         // Only index 0 is marked and saved, so the other items can be bought again.
         if (currentItem == 0) {
            purchased[currentItem] = true;
            savePurchases();
         }

         applyPurchase();
      } else {
         handleDecline();
         succeeded = false;
         failed = true;
      }

   }
}
