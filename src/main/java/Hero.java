import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Hero extends GameObject {
   public int money;
   public int points;
   // item ids, in the order got
   public short[] items = new short[0];

   /**
    * The order must match load: data, money, points, items.
    */
   public final void save(DataOutputStream out) throws IOException {
      super.save(out);
      out.writeInt(this.money);
      out.writeInt(this.points);
      Geometry.writeShorts(this.items, out);
   }

   public final void load(DataInputStream in) throws IOException {
      super.load(in);
      this.money = in.readInt();
      this.points = in.readInt();
      this.items = Geometry.readShorts(in);
   }

   /**
    * HP is not saved, so every load refills vars[4] to the maximum in data[13]. vars[2] is the
    * step length used by move.
    */
   public final void init() {
      this.vars = new int[27];
      this.vars[2] = this.data[12];
      this.vars[4] = this.vars[5] = this.data[13];
      this.vars[6] = this.vars[7] = this.data[14];
   }

   public final void addMoney(int amount) {
      this.money += amount;
   }

   public final void addPoints(int amount) {
      this.points += amount;
   }

   public final void addItem(short item) {
      // Grows by one copy on each call. Duplicates are kept.
      short[] items = new short[this.items.length + 1];
      System.arraycopy(this.items, 0, items, 0, this.items.length);
      items[this.items.length] = item;
      this.items = items;
   }

   public final void showMessage(int color, String text) {
      Effects.color = color;
      Effects.text = text;
   }

   public final void cancelAction() {
      // Clears bits 4 and 8 of flags together.
      this.flags &= ~12;
   }

   public final void move(int direction) {
      // The facing is stored even when the step is then refused.
      this.data[15] = (short)direction;
      int x = this.data[8];
      int y = this.data[9];
      switch(direction) {
      case 0:
         x -= this.vars[2];
         break;
      case 1:
         x += this.vars[2];
         break;
      case 2:
         y -= this.vars[2];
         break;
      case 3:
         y += this.vars[2];
      }

      // One object refusing is enough, and then the hero does not move at all. With step 4, x 92
      // stays 92.
      for(int index = 0; index < Game.objects.length; ++index) {
         GameObject object = Game.objects[index];
         if (object != null && object.isValid() && !object.canPass(this, x, y)) {
            return;
         }
      }

      // Coordinates are cast to short and wrap past 32767.
      this.data[8] = (short)x;
      this.data[9] = (short)y;
   }

   public final void paint(Graphics graphics, int x, int y) {
      graphics.fillRect(this.data[8] - x, this.data[9] - y, this.data[10], this.data[11]);
   }
}
