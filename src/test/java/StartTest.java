import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class StartTest extends Phone {
   @Test
   public void startLoadsTheTablesAndTheStage() {
      // These values come from gameData.bin.
      assertArrayEquals(new short[]{0, 0, 176, 220}, GameDataLoader.areaRects[0]);
      assertEquals(4, GameDataLoader.roleTexts.length);
      assertEquals(2, GameDataLoader.roleChains.length);
      assertArrayEquals(new short[]{0, 1, 2}, GameDataLoader.roleChains[0]);
      assertArrayEquals(new short[]{3}, GameDataLoader.roleChains[1]);
      assertEquals(39, GameDataLoader.itemTexts.length);
      assertEquals("金条", GameDataLoader.itemTexts[38][0]);
      assertEquals(2, GameDataLoader.skillTexts.length);
      assertEquals(2, GameDataLoader.monsterElements.length);
      assertArrayEquals(new short[]{3, 5, 0, 0}, GameDataLoader.monsterElements[1][1]);
      assertArrayEquals(new short[]{0}, GameDataLoader.shopServices[0]);

      // stage.bin puts the hero first, region 22 at index 3 and an enemy at index 4.
      assertEquals(5, startObjects.length);
      assertSame(startObjects[0], startPlayer);
      assertEquals(100, startPlayer.money);
      assertEquals(100, startPlayer.vars[5]);
      assertTrue(startObjects[3] instanceof Summon);
      assertEquals(22, startObjects[3].data[1]);
      assertTrue(startObjects[4] instanceof Enemy);
   }

   @Test
   public void rolesThatShareTheirNextRoleEachStartAChain() throws Exception {
      // a copy of gameData.bin in which 狙击手 (role 3) also leads to 精英 (role 2), found before the game's own
      byte[] data = Files.readAllBytes(Paths.get("src/main/resources/gameData.bin"));
      data[409] = 0;
      data[410] = 2;
      File copy = new File(new File(StartTest.class.getResource("StartTest.class").toURI()).getParentFile(), "gameData.bin");
      Files.write(copy.toPath(), data);

      try {
         GameDataLoader.load();
         // Still two chains; role 2 now appears in both.
         assertEquals(2, GameDataLoader.roleChains.length);
         assertArrayEquals(new short[]{3, 2}, GameDataLoader.roleChains[1]);
         // The rest of the file still reads in full after the change.
         assertEquals(39, GameDataLoader.itemTexts.length);
      } finally {
         copy.delete();
         // Reloads the real tables so later tests in the same run see them.
         GameDataLoader.load();
      }
   }
}
