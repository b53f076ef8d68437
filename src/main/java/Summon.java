/*
 * A trigger region that, once the player walks into it, becomes the single active region and
 * decides whether objects inside its bounds may step out until an end condition is met.
 * checkTrigger engages the region. update tests the end condition chosen by vars[24]; when it is
 * met, it raises game flags and releases the region. canPass is the movement check. The static
 * active field holds the engaged region, and defaultBounds supplies any edge the region does not
 * take from itself. init must run before register or update, because it creates trackedIds and
 * copies the configuration from data into vars.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Summon extends GameObject {
   public static Summon active = null;
   /**
    * Per-edge switches in the order left, right, top, bottom. A value of 1 takes that edge from
    * the region; any other value takes it from defaultBounds.
    */
   private byte[] boundFlags = new byte[4];
   /**
    * Current left, top, right and bottom edges. setActive rebuilds them, and save and load keep
    * them.
    */
   private short[] bounds = new short[4];
   private static short[] defaultBounds = new short[4];
   // ids of the objects this region waits for
   private short[] trackedIds;
   private int ticks;

   /**
    * After the base data, only the current bounds are written; load reads them back in the same
    * order.
    */
   public final void save(DataOutputStream out) throws IOException {
      super.save(out);
      Geometry.writeShorts(this.bounds, out);
   }

   public final void load(DataInputStream in) throws IOException {
      super.load(in);
      this.bounds = Geometry.readShorts(in);
   }

   /**
    * Copies data[15..21] into vars[23..29] and data[26] into vars[30]. vars[24] selects the end
    * condition, vars[29] the passing rule, and vars[28] and vars[30] the flags raised on finish.
    * Tracked ids reset to -1, meaning empty, and the tick counter resets to zero.
    */
   public final void init() {
      this.vars = new int[31];
      this.vars[23] = this.data[15];
      this.vars[24] = this.data[16];
      this.vars[25] = this.data[17];
      this.vars[26] = this.data[18];
      this.vars[27] = this.data[19];
      this.vars[28] = this.data[20];
      this.vars[29] = this.data[21];
      this.vars[30] = this.data[26];
      this.boundFlags[0] = (byte)this.data[24];
      this.boundFlags[1] = (byte)this.data[25];
      this.boundFlags[2] = (byte)this.data[22];
      this.boundFlags[3] = (byte)this.data[23];
      if (this.trackedIds == null) {
         this.trackedIds = new short[10];
      }

      for(int index = 0; index < this.trackedIds.length; ++index) {
         this.trackedIds[index] = -1;
      }

      this.ticks = 0;
   }

   /**
    * Stores the region globally and rebuilds this object's bounds; passing null restores
    * defaultBounds unchanged. Example: flags {1,0,1,1}, region bounds {100,50,300,200} and
    * defaults {0,0,240,320} give {100,50,240,200}, because the right edge falls back to the
    * default.
    */
   private void setActive(Summon region) {
      if (region != active) {
         active = region;
      }

      short[] source;
      byte[] flags;
      if (active == null) {
         source = defaultBounds;
         flags = new byte[]{1, 1, 1, 1};
      } else {
         source = region.getBounds();
         flags = region.boundFlags;
      }

      // each flag picks the region's own edge or the default edge
      short left;
      if (flags[0] == 1) {
         left = source[0];
      } else {
         left = defaultBounds[0];
      }

      short top;
      if (flags[2] == 1) {
         top = source[1];
      } else {
         top = defaultBounds[1];
      }

      short right;
      if (flags[1] == 1) {
         right = source[2];
      } else {
         right = defaultBounds[2];
      }

      short bottom;
      if (flags[3] == 1) {
         bottom = source[3];
      } else {
         bottom = defaultBounds[3];
      }

      this.bounds[0] = left;
      this.bounds[1] = top;
      this.bounds[2] = right;
      this.bounds[3] = bottom;
   }

   public static void setDefaultBounds(int x, int y, int width, int height) {
      // Only width and height are stored; the left and top edges are always 0.
      defaultBounds[0] = 0;
      defaultBounds[1] = 0;
      defaultBounds[2] = (short)width;
      defaultBounds[3] = (short)height;
   }

   /**
    * Claims the first free slot for other's id (data[1]) and returns true. Returns false when that
    * id is already tracked or when every slot is taken.
    */
   public final boolean register(GameObject other) {
      int slot = -1;

      for(int index = 0; index < this.trackedIds.length; ++index) {
         if (this.trackedIds[index] == -1 && slot == -1) {
            slot = index;
         }

         if (this.trackedIds[index] != -1 && this.trackedIds[index] == other.data[1]) {
            slot = -1;
            break;
         }
      }

      if (slot == -1) {
         return false;
      } else {
         this.trackedIds[slot] = other.data[1];
         return true;
      }
   }

   public final void start() {
   }

   public final boolean isValid() {
      return super.isValid();
   }

   public final void checkTrigger() {
      // Engages only while no region is active. When it engages, heroes with flag 8 or flag 4 set
      // have their current action cancelled.
      if (active == null && this.intersects(Game.player)) {
         this.setActive(this);
         this.setState((short)1);

         for(int index = 0; index < Game.objects.length; ++index) {
            if (Game.objects[index] instanceof Hero) {
               Hero hero = (Hero)Game.objects[index];
               if (hero.hasFlag(8) || hero.hasFlag(4)) {
                  hero.cancelAction();
               }
            }
         }

      }
   }

   public final void update() {
      ++this.ticks;
      // The player leaving the region finishes it, whatever the mode.
      boolean finished = !this.intersects(Game.player);
      // vars[24] picks the end condition. 1 waits for object vars[26] to vanish, be removed or
      // gain flag 256, and 2 waits for every tracked object to do so; with no tracked ids, mode 2
      // finishes on the first update. 3 waits for game flag vars[25] and consumes it. 4 finishes
      // after vars[25] twelve-tick periods, so a value of 5 finishes at tick 60.
      switch(this.vars[24]) {
      case 1:
         if (this.vars[26] < 0) {
            finished = true;
            break;
         }

         GameObject target = Game.findObject(this.vars[26]);
         if (target == null || target.hasFlag(256) || target.removed) {
            finished = true;
         }
         break;
      case 2:
         finished = true;

         for(int index = 0; index < this.trackedIds.length; ++index) {
            GameObject tracked;
            if (this.trackedIds[index] != -1 && (tracked = Game.findObject(this.trackedIds[index])) != null && !tracked.removed && !tracked.hasFlag(256)) {
               finished = false;
               break;
            }
         }
         break;
      case 3:
         if (this.vars[25] >= 0 && Game.flags[this.vars[25]] > 0) {
            finished = true;
            Game.flags[this.vars[25]] = 0;
         }
         break;
      case 4:
         if (this.ticks / 12 >= this.vars[25]) {
            finished = true;
         }
      }

      // A negative flag index in vars[28] or vars[30] skips that flag. On finish, the region frees
      // the global slot and enters state 8.
      if (finished) {
         if (this.vars[28] >= 0) {
            Game.flags[this.vars[28]] = 1;
         }

         if (this.vars[30] >= 0) {
            Game.flags[this.vars[30]] = 1;
         }

         this.setActive(null);
         this.setState((short)8);
      }

   }

   /**
    * Objects whose current position (data[8], data[9]) lies outside the bounds pass freely, as
    * does every object in mode 4. Otherwise the next position is projected one step of vars[2] in
    * direction data[15]: 0 and 1 lower and raise x, 2 and 3 lower and raise y. The projection is
    * replaced by newX or newY when this region's moveX or moveY is not -1. For example, an object
    * at x 100 with step 4 and direction 1 is tested at x 104.
    */
   public final boolean canPass(GameObject other, int newX, int newY) {
      if (this.vars[29] == 4) {
         return true;
      } else if (!Geometry.contains(other.data[8], other.data[9], this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3])) {
         return true;
      } else {
         int x = other.data[8];
         int y = other.data[9];
         int step = other.vars[2];
         switch(other.data[15]) {
         case 0:
            x -= step;
            break;
         case 1:
            x += step;
            break;
         case 2:
            y -= step;
            break;
         case 3:
            y += step;
         }

         if (this.moveX != -1) {
            x = newX;
         }

         if (this.moveY != -1) {
            y = newY;
         }

         if (Geometry.contains(x, y, this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3])) {
            return true;
         } else if (other instanceof Enemy) {
            return false;
         } else if (this.vars[29] == 0) {
            if (other instanceof Enemy) {
               return false;
            }

            return true;
         } else if (this.vars[29] == 3) {
            return false;
         } else {
            if (this.vars[29] == 1) {
               if (other instanceof Hero && other.vars[26] == this.data[1]) {
                  return false;
               }
            } else if (this.vars[29] == 2 && other instanceof Hero && other.vars[23] == 1 && other.vars[25] == this.data[1]) {
               return false;
            }

            return true;
         }
      }
   }

   public static void clearActive() {
      active = null;
   }

   public final void destroy() {
      if (this.vars[23] == 1) {
         for(int index = 0; index < Game.objects.length; ++index) {
            GameObject object = Game.objects[index];
            if (object != null && object instanceof Hero) {
               this.getBounds();
            }
         }
      }

      // Clearing the global slot here lets another region engage after this one is destroyed.
      if (active == this) {
         active = null;
      }

      super.destroy();
   }

   /**
    * Returns the region to state 0 once the player is outside it.
    */
   public final void checkRelease() {
      if (!this.intersects(Game.player)) {
         this.setState((short)0);
      }

   }

   public final void paint(Graphics graphics, int x, int y) {
   }
}
