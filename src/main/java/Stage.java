import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * Stage format: area byte, object count byte, then a type byte and that object's save data for
 * each object. A saved record adds the flags after that.
 */
public final class Stage {
   static int area;

   public static void reset() {
      Scripts.init();
      Effects.clear();

      try {
         // An IOException is only printed; the caller goes on.
         DataInputStream in = Game.openResource("stage.bin");
         load(in);
         in.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   static void load(DataInputStream in) throws IOException {
      // Old objects are marked removed so that any reference still held stops counting as valid.
      // Null entries are not expected here.
      if (Game.objects != null) {
         for(int index = 0; index < Game.objects.length; ++index) {
            Game.objects[index].destroy();
         }
      }

      Summon.clearActive();
      // Area, count and type are signed bytes, so a stage holds at most 127 objects.
      short[] rect = GameDataLoader.areaRects[area = in.readByte()];
      Summon.setDefaultBounds(rect[0], rect[1], rect[2], rect[3]);
      GameObject[] objects = new GameObject[in.readByte()];
      Hero player = null;

      for(int index = 0; index < objects.length; ++index) {
         GameObject object;
         // Type 0 is Hero, 1 is Enemy, and any other value is Summon.
         switch(in.readByte()) {
         case 0:
            object = new Hero();
            break;
         case 1:
            object = new Enemy();
            break;
         default:
            object = new Summon();
         }

         object.load(in);
         object.init();
         if (player == null && object instanceof Hero) {
            player = (Hero)object;
         }

         // A Summon saved in state 1 becomes active again after a restore.
         if (object instanceof Summon && object.data[2] == 1) {
            Summon.active = (Summon)object;
         }

         objects[index] = object;
      }

      // Published before registering, because findObject searches Game.objects. Player stays null
      // when no Hero is loaded.
      Game.player = player;
      Game.objects = objects;

      for(int index = 0; index < objects.length; ++index) {
         // A negative data[12] means the enemy belongs to no region.
         if (objects[index] instanceof Enemy && objects[index].data[12] >= 0) {
            ((Summon)Game.findObject(objects[index].data[12])).register(objects[index]);
         }
      }

   }

   public static void save() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeByte(area);
         out.writeByte(Game.objects.length);

         for(int index = 0; index < Game.objects.length; ++index) {
            // data[0] is written as the type byte, so it must match the class that load creates.
            out.writeByte(Game.objects[index].data[0]);
            Game.objects[index].save(out);
         }

         // Flags come after the objects. restore reads them only once load has finished.
         Geometry.writeShorts(Game.flags, out);
         out.close();
         byte[] record = bytes.toByteArray();
         RecordStore store = RecordStore.openRecordStore("stage", true);
         // The save is always the single record with id 1.
         if (store.getNumRecords() == 0) {
            store.addRecord(record, 0, record.length);
         } else {
            store.setRecord(1, record, 0, record.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static boolean restore() {
      try {
         RecordStore store = RecordStore.openRecordStore("stage", false);
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
         // The record bytes are already in memory, so the store can be closed before parsing.
         store.closeRecordStore();
         load(in);
         Game.flags = Geometry.readShorts(in);
         return true;
      } catch (Exception e) {
         return false;
      }
   }
}
