import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * data holds the saved state: data[0] is the type byte Stage.save writes, data[1] the id, data[2]
 * the state, and data[8..11] x, y, width, height.
 */
public abstract class GameObject {
   public short[] data;
   public int[] vars;
   public boolean removed;
   public int moveX;
   public int moveY;
   protected int flags;

   /**
    * Only data is saved. vars are rebuilt by init after every load.
    */
   public void save(DataOutputStream out) throws IOException {
      Geometry.writeShorts(this.data, out);
   }

   public void load(DataInputStream in) throws IOException {
      this.data = Geometry.readShorts(in);
   }

   public void init() {
   }

   public boolean isValid() {
      return !this.removed;
   }

   public final void setState(short state) {
      this.data[2] = state;
   }

   public final boolean hasFlag(int flag) {
      return (this.flags & flag) != 0;
   }

   public final boolean intersects(GameObject other) {
      short[] own = this.getBounds();
      short[] bounds = other.getBounds();
      // Edges are exclusive, so boxes that only touch do not intersect.
      return own[0] < bounds[2] && bounds[0] < own[2] && own[1] < bounds[3] && bounds[1] < own[3];
   }

   public final short[] getBounds() {
      // Right and bottom are cast to short and wrap past 32767.
      return new short[]{this.data[8], this.data[9], (short)(this.data[8] + this.data[10]), (short)(this.data[9] + this.data[11])};
   }

   public void destroy() {
      this.removed = true;
   }

   public void checkTrigger() {
   }

   public void update() {
   }

   public void checkRelease() {
   }

   public boolean canPass(GameObject other, int newX, int newY) {
      return true;
   }

   public void paint(Graphics graphics, int x, int y) {
      graphics.drawRect(this.data[8] - x, this.data[9] - y, this.data[10], this.data[11]);
   }
}
