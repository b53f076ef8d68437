/*
 * Reads the packed game data resource into static tables that the rest of the game indexes by
 * entry number. load opens gameData.bin and reads its sections strictly in file order: first an
 * offset table, then name lists for elements, categories, types and areas, then roles, items,
 * skills, effects, monsters, shops and quests. Every section starts with a signed count byte.
 * After the roles are read, load also derives roleChains by following each role's next-role link.
 * Element names must be read before monsters, because loadMonsters sizes each monster's element
 * table from elementCount. Any failure is caught inside load and printed, and tables not yet
 * reached keep their previous contents.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class GameDataLoader {
   private static int typeCount;
   private static int elementCount;
   private static int areaCount;
   private static String[] elementNames;
   private static String[] categoryNames;
   private static String[] typeNames;
   private static String[] areaNames;
   /**
    * Four shorts per area, read straight after that area's name, in file order.
    */
   public static short[][] areaRects;
   public static String[][] roleTexts;
   public static short[][] roleStats;
   private static short[][] roleIds;
   private static short[][] rolePairs;
   public static short[][] roleList;
   /**
    * Each row lists role indices. It begins at a role that no other role links to, then follows
    * column 2 of roleStats until it reaches -1 or a role already in the row.
    */
   public static short[][] roleChains;
   public static String[][] itemTexts;
   public static short[][] itemStats;
   private static short[][] itemIds;
   public static short[][] itemList;
   public static String[][] skillTexts;
   public static short[][] skillStats;
   public static short[][] skillList;
   public static short[][] skillPairs;
   private static String[][] effectTexts;
   private static short[][] effectValues;
   private static short[][] effectPairs;
   private static String[][] monsterTexts;
   private static short[][] monsterStats;
   /**
    * Indexed by monster, then entry, then four shorts. The middle dimension is sized by
    * elementCount at the time monsters load.
    */
   public static short[][][] monsterElements;
   private static short[][] monsterParams;
   private static short[][] monsterPairs;
   private static short[][] monsterIds;
   private static String[][] shopTexts;
   private static short[][] shopStats;
   public static short[][] shopItems;
   public static short[][] shopEquipment;
   public static short[][] shopServices;
   private static String[][] questTexts;
   private static short[][] questStats;
   private static short[][] questIds;
   private static short[][] questList;

   public static void load() {
      Runtime.getRuntime().freeMemory();

      try {
         DataInputStream stream = Game.openResource("gameData.bin");
         // The first byte gives the number of indexed sections, and one more offset than that is
         // read, so a count of 5 reads six ints. The offsets are read to move the stream past
         // them, and loading then continues sequentially.
         byte indexCount = stream.readByte();
         int[] offsets = new int[indexCount + 1];

         for(int index = 0; index < offsets.length; ++index) {
            offsets[index] = stream.readInt();
         }

         // The byte before the element count is skipped; reading it keeps every later count
         // aligned with the file.
         stream.readByte();
         // The count is kept in elementCount because loadMonsters later sizes each monster's
         // element table from it.
         elementNames = new String[elementCount = stream.readByte()];

         for(int index = 0; index < elementCount; ++index) {
            elementNames[index] = stream.readUTF();
         }

         categoryNames = new String[stream.readByte()];

         for(int index = 0; index < categoryNames.length; ++index) {
            categoryNames[index] = stream.readUTF();
         }

         typeNames = new String[typeCount = stream.readByte()];

         for(int index = 0; index < typeCount; ++index) {
            typeNames[index] = stream.readUTF();
         }

         areaNames = new String[areaCount = stream.readByte()];
         areaRects = new short[areaCount][4];

         for(int index = 0; index < areaCount; ++index) {
            areaNames[index] = stream.readUTF();

            for(int value = 0; value < 4; ++value) {
               areaRects[index][value] = stream.readShort();
            }
         }

         // Counts are signed bytes, so a byte-counted section can hold at most 127 entries.
         byte roleCount = stream.readByte();
         roleTexts = new String[roleCount][3];
         roleStats = new short[roleCount][12];
         roleIds = new short[roleCount][];
         rolePairs = new short[roleCount][];
         roleList = new short[roleCount][];
         Vector roleKeys = new Vector();

         for(int role = 0; role < roleCount; ++role) {
            roleKeys.addElement(String.valueOf(role));
            roleTexts[role][0] = stream.readUTF();
            roleTexts[role][1] = stream.readUTF();
            roleTexts[role][2] = stream.readUTF();

            for(int value = 0; value < 12; ++value) {
               roleStats[role][value] = stream.readShort();
            }

            // For each role, the variable-length parts follow the fixed fields in this order: ids,
            // list, pairs. Any other order would misalign every later read.
            roleIds[role] = readIds(stream);
            roleList[role] = readList(stream);
            rolePairs[role] = readPairs(stream);
         }

         // column 2 links a role to its next role; every role that no other links to starts a chain
         int chainCount = roleCount;
         boolean[] isChainStart = new boolean[roleCount];

         for(int role = 0; role < roleCount; ++role) {
            isChainStart[role] = true;
         }

         // Every link must be -1 or a valid role index. A target that is already cleared is not
         // counted again, so two roles linking to the same next role lower chainCount only once.
         // Example: with links 0→2, 1→-1 and 2→-1, only role 2 is cleared, which leaves chainCount
         // at 2.
         for(int role = 0; role < roleCount; ++role) {
            short next = roleStats[role][2];
            if (next != -1 && isChainStart[next]) {
               --chainCount;
               isChainStart[next] = false;
            }
         }

         roleChains = new short[chainCount][];
         int chain = 0;

         // Continuing the example, role 0 yields chain [0, 2] and role 1 yields [1]. The chain
         // variable counts the rows filled so far.
         for(int role = 0; role < roleCount; ++role) {
            if (isChainStart[role]) {
               Vector members = new Vector();
               members.addElement(String.valueOf(role));

               // Members are stored as strings so that Vector.contains can detect a repeat. The
               // walk stops at -1 or at the first role already in this chain, so a link back to an
               // earlier member ends it.
               for(short next = roleStats[role][2]; next != -1 && !members.contains(String.valueOf(next)); next = roleStats[next][2]) {
                  members.addElement(String.valueOf(next));
               }

               roleChains[chain] = new short[members.size()];

               for(int member = 0; member < members.size(); ++member) {
                  roleChains[chain][member] = Short.parseShort((String)members.elementAt(member));
               }

               ++chain;
            }
         }

         // Scripts.init runs between the role chains and the item section. The remaining sections
         // are read in the same order they are stored.
         Scripts.init();
         loadItems(stream);
         loadSkills(stream);
         loadEffects(stream);
         loadMonsters(stream);
         loadShops(stream);
         loadQuests(stream);
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads a signed count byte followed by that many shorts; a count of 0 gives an empty array.
    */
   private static short[] readList(DataInputStream stream) throws IOException {
      short[] values = new short[stream.readByte()];

      for(int index = 0; index < values.length; ++index) {
         values[index] = stream.readShort();
      }

      return values;
   }

   // the count byte gives the number of pairs
   private static short[] readPairs(DataInputStream stream) throws IOException {
      // A count byte of 3 allocates six shorts, which are read as three consecutive pairs.
      short[] values = new short[stream.readByte() << 1];

      for(int index = 0; index < values.length; ++index) {
         values[index] = stream.readShort();
      }

      return values;
   }

   /**
    * Same layout as readList: a count byte, then that many shorts.
    */
   private static short[] readIds(DataInputStream stream) throws IOException {
      short[] values = new short[stream.readByte()];

      for(int index = 0; index < values.length; ++index) {
         values[index] = stream.readShort();
      }

      return values;
   }

   /**
    * Each item is three UTF strings and nine fixed shorts, followed by a count-byte-prefixed id
    * list and then a count-byte-prefixed plain list.
    */
   private static void loadItems(DataInputStream stream) throws IOException {
      byte count = stream.readByte();
      itemTexts = new String[count][3];
      itemStats = new short[count][9];
      itemIds = new short[count][];
      itemList = new short[count][];

      for(int index = 0; index < count; ++index) {
         itemTexts[index][0] = stream.readUTF();
         itemTexts[index][1] = stream.readUTF();
         itemTexts[index][2] = stream.readUTF();
         itemStats[index][0] = stream.readShort();
         itemStats[index][1] = stream.readShort();
         itemStats[index][2] = stream.readShort();
         itemStats[index][3] = stream.readShort();
         itemStats[index][4] = stream.readShort();
         itemStats[index][5] = stream.readShort();
         itemStats[index][6] = stream.readShort();
         itemStats[index][7] = stream.readShort();
         itemStats[index][8] = stream.readShort();
         itemIds[index] = readIds(stream);
         itemList[index] = readList(stream);
      }
   }

   /**
    * Each skill is three strings and eight shorts, followed by a byte-counted list and then a
    * byte-counted pair block.
    */
   private static void loadSkills(DataInputStream stream) throws IOException {
      byte count = stream.readByte();
      skillTexts = new String[count][3];
      skillStats = new short[count][8];
      skillList = new short[count][];
      skillPairs = new short[count][];

      for(int index = 0; index < count; ++index) {
         skillTexts[index][0] = stream.readUTF();
         skillTexts[index][1] = stream.readUTF();
         skillTexts[index][2] = stream.readUTF();
         skillStats[index][0] = stream.readShort();
         skillStats[index][1] = stream.readShort();
         skillStats[index][2] = stream.readShort();
         skillStats[index][3] = stream.readShort();
         skillStats[index][4] = stream.readShort();
         skillStats[index][5] = stream.readShort();
         skillStats[index][6] = stream.readShort();
         skillStats[index][7] = stream.readShort();
         skillList[index] = readList(stream);
         skillPairs[index] = readPairs(stream);
      }
   }

   /**
    * Unlike the earlier sections, effect value counts and pair counts are full shorts rather than
    * bytes. Each effect row allocated with eight values is replaced by one sized to the stored
    * count.
    */
   private static void loadEffects(DataInputStream stream) throws IOException {
      byte count = stream.readByte();
      effectTexts = new String[count][2];
      effectValues = new short[count][8];
      effectPairs = new short[count][];

      for(int index = 0; index < count; ++index) {
         effectTexts[index][0] = stream.readUTF();
         short valueCount = stream.readShort();
         effectValues[index] = new short[valueCount];

         for(int value = 0; value < valueCount; ++value) {
            effectValues[index][value] = stream.readShort();
         }

         // A stored pair count of 4 becomes eight shorts.
         int pairLength = stream.readShort() << 1;
         effectPairs[index] = new short[pairLength];

         for(int value = 0; value < pairLength; ++value) {
            effectPairs[index][value] = stream.readShort();
         }
      }
   }

   /**
    * Each monster is read as, in order: two strings, fifteen stats, a short count of four-short
    * element entries, five params, a short-counted pair block and an id list.
    */
   private static void loadMonsters(DataInputStream stream) throws IOException {
      byte count = stream.readByte();
      monsterTexts = new String[count][2];
      monsterStats = new short[count][15];
      monsterElements = new short[count][elementCount][4];
      monsterParams = new short[count][5];
      monsterPairs = new short[count][];
      monsterIds = new short[count][];

      for(int index = 0; index < count; ++index) {
         monsterTexts[index][0] = stream.readUTF();
         monsterTexts[index][1] = stream.readUTF();
         monsterStats[index][0] = stream.readShort();
         monsterStats[index][1] = stream.readShort();
         monsterStats[index][2] = stream.readShort();
         monsterStats[index][3] = stream.readShort();
         monsterStats[index][4] = stream.readShort();
         monsterStats[index][5] = stream.readShort();
         monsterStats[index][6] = stream.readShort();
         monsterStats[index][7] = stream.readShort();
         monsterStats[index][8] = stream.readShort();
         monsterStats[index][9] = stream.readShort();
         monsterStats[index][10] = stream.readShort();
         monsterStats[index][11] = stream.readShort();
         monsterStats[index][12] = stream.readShort();
         monsterStats[index][13] = stream.readShort();
         monsterStats[index][14] = stream.readShort();
         // The stored entry count decides how many element rows are filled; rows past it keep the
         // zeros they were allocated with.
         short elementEntries = stream.readShort();

         for(int element = 0; element < elementEntries; ++element) {
            monsterElements[index][element][0] = stream.readShort();
            monsterElements[index][element][1] = stream.readShort();
            monsterElements[index][element][2] = stream.readShort();
            monsterElements[index][element][3] = stream.readShort();
         }

         monsterParams[index][0] = stream.readShort();
         monsterParams[index][1] = stream.readShort();
         monsterParams[index][2] = stream.readShort();
         monsterParams[index][3] = stream.readShort();
         monsterParams[index][4] = stream.readShort();
         int pairLength = stream.readShort() << 1;
         monsterPairs[index] = new short[pairLength];

         for(int value = 0; value < pairLength; ++value) {
            monsterPairs[index][value] = stream.readShort();
         }

         monsterIds[index] = readIds(stream);
      }
   }

   /**
    * Each shop has two strings and two stats, then three short-counted id lists in fixed order:
    * items, equipment, services.
    */
   private static void loadShops(DataInputStream stream) throws IOException {
      byte count = stream.readByte();
      shopTexts = new String[count][2];
      shopStats = new short[count][2];
      shopItems = new short[count][];
      shopEquipment = new short[count][];
      shopServices = new short[count][];

      for(int index = 0; index < count; ++index) {
         shopTexts[index][0] = stream.readUTF();
         shopTexts[index][1] = stream.readUTF();
         shopStats[index][0] = stream.readShort();
         shopStats[index][1] = stream.readShort();
         short itemCount = stream.readShort();
         shopItems[index] = new short[itemCount];

         for(int value = 0; value < itemCount; ++value) {
            shopItems[index][value] = stream.readShort();
         }

         short equipmentCount = stream.readShort();
         shopEquipment[index] = new short[equipmentCount];

         for(int value = 0; value < equipmentCount; ++value) {
            shopEquipment[index][value] = stream.readShort();
         }

         short serviceCount = stream.readShort();
         shopServices[index] = new short[serviceCount];

         for(int value = 0; value < serviceCount; ++value) {
            shopServices[index][value] = stream.readShort();
         }
      }
   }

   /**
    * Each quest is two strings and sixteen stats, followed by an id list and a plain list.
    */
   private static void loadQuests(DataInputStream stream) throws IOException {
      byte count = stream.readByte();
      questTexts = new String[count][2];
      questStats = new short[count][16];
      questIds = new short[count][];
      questList = new short[count][];

      for(int index = 0; index < count; ++index) {
         questTexts[index][0] = stream.readUTF();
         questTexts[index][1] = stream.readUTF();
         questStats[index][0] = stream.readShort();
         questStats[index][1] = stream.readShort();
         questStats[index][2] = stream.readShort();
         questStats[index][3] = stream.readShort();
         questStats[index][4] = stream.readShort();
         questStats[index][5] = stream.readShort();
         questStats[index][6] = stream.readShort();
         questStats[index][7] = stream.readShort();
         questStats[index][8] = stream.readShort();
         questStats[index][9] = stream.readShort();
         questStats[index][10] = stream.readShort();
         questStats[index][11] = stream.readShort();
         questStats[index][12] = stream.readShort();
         questStats[index][13] = stream.readShort();
         questStats[index][14] = stream.readShort();
         questStats[index][15] = stream.readShort();
         questIds[index] = readIds(stream);
         questList[index] = readList(stream);
      }
   }
}
