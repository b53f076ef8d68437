import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The play screen and its loop. state 2 is play, 3 shows the shop, 5 is game over.
 */
public final class Game extends Canvas implements Runnable {
   public static Hero player;
   public static GameObject[] objects;
   // script flags that regions set and wait for
   public static short[] flags;
   static byte state;
   boolean running;

   public Game() {
      this.setFullScreenMode(true);
      // Must come before Stage.restore or Stage.reset, because Stage.load reads
      // GameDataLoader.areaRects.
      GameDataLoader.load();
      // With no saved record, or any failure reading it, the game starts from stage.bin.
      if (!Stage.restore()) {
         Stage.reset();
      }

      state = 2;
   }

   public static DataInputStream openResource(String name) {
      return new DataInputStream(Game.class.getResourceAsStream("/" + name));
   }

   public static GameObject findObject(int id) {
      for(int index = 0; index < objects.length; ++index) {
         // data[1] is the id. The first match wins, and the result is null when none matches.
         if (objects[index] != null && objects[index].data[1] == id) {
            return objects[index];
         }
      }

      return null;
   }

   public static void changeState(byte newState) {
      state = newState;
   }

   public final void run() {
      while(this.running) {
         this.tick();
         this.repaint();

         try {
            // 1000 / 12 is 83 ms, so there are at most about 12 ticks a second. Tick and repaint
            // time add to each loop.
            Thread.sleep(1000 / 12);
         } catch (InterruptedException e) {
         }
      }

   }

   final void tick() {
      if (state == 2) {
         for(int index = 0; index < objects.length; ++index) {
            GameObject object = objects[index];
            if (object != null && object.isValid()) {
               // data[2] is the object state. Only states 0, 1 and 8 get a call; the rest stay
               // idle.
               switch(object.data[2]) {
               case 0:
                  object.checkTrigger();
                  break;
               case 1:
                  object.update();
                  break;
               case 8:
                  object.checkRelease();
               }
            }
         }
      }

   }

   protected final void keyPressed(int keyCode) {
      switch(state) {
      case 2:
         // Keys 0–4 buy the shop item of the same number, and only item 0 is passed true. The shop
         // screen opens only when startPurchase returns true.
         if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM4) {
            int item = keyCode - KEY_NUM0;
            if (ShopController.startPurchase((byte)item, item == 0)) {
               changeState((byte)3);
            }
         } else {
            switch(this.getGameAction(keyCode)) {
            case LEFT:
               player.move(0);
               break;
            case RIGHT:
               player.move(1);
               break;
            case UP:
               player.move(2);
               break;
            case DOWN:
               player.move(3);
            }
         }
         break;
      case 3:
         // handleKeyCode may itself change state, for example to 5. Play resumes here only when it
         // left state 3 alone.
         ShopController.handleKeyCode(keyCode);
         if (state == 3) {
            changeState((byte)2);
         }
         break;
      case 5:
         // Restarts from stage.bin, not from the saved record.
         if (keyCode == KEY_NUM5 || this.getGameAction(keyCode) == FIRE) {
            Stage.reset();
            changeState((byte)2);
         }
      }

   }

   protected final void paint(Graphics graphics) {
      int width = this.getWidth();
      int height = this.getHeight();
      graphics.setColor(0);
      graphics.fillRect(0, 0, width, height);
      graphics.setColor(0xFFFFFF);
      if (state == 2) {
         for(int index = 0; index < objects.length; ++index) {
            if (objects[index] != null && objects[index].isValid()) {
               objects[index].paint(graphics, 0, 0);
            }
         }

         if (Summon.active != null) {
            short[] bounds = Summon.active.getBounds();
            graphics.setColor(0xFF0000);
            // Bounds hold right and bottom edges, so width and height are differences.
            graphics.drawRect(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
         }

         graphics.setColor(0xFFFF00);
         // vars[4] and vars[5] are shown as current and maximum HP.
         graphics.drawString("HP" + player.vars[4] + "/" + player.vars[5] + " 金" + player.money + " 点" + player.points + " 物品" + player.items.length, 0, height, Graphics.BOTTOM | Graphics.LEFT);
         if (Effects.text != null) {
            graphics.setColor(Effects.color);
            graphics.drawString(Effects.text, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
         }
      } else if (state == 3) {
         graphics.drawString(ShopController.gameTitle, width / 2, 20, Graphics.TOP | Graphics.HCENTER);
         graphics.drawString(ShopController.itemName, width / 2, 50, Graphics.TOP | Graphics.HCENTER);
         graphics.drawString(ShopController.price + "元", width / 2, 80, Graphics.TOP | Graphics.HCENTER);
         graphics.drawString("按任意键返回", width / 2, height, Graphics.BOTTOM | Graphics.HCENTER);
      } else if (state == 5) {
         graphics.drawString("游戏结束", width / 2, height / 2, Graphics.BOTTOM | Graphics.HCENTER);
         graphics.drawString("按5键重来", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
      }

   }
}
