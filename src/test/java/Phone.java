import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;

// the game started once in MicroEmulator, its loop stopped so that tests drive Game.tick()
public abstract class Phone {
   static Hero startPlayer;
   static GameObject[] startObjects;

   @BeforeClass
   public static void start() throws Exception {
      if (CMIDlet.instance == null) {
         // A headless emulator with a memory record store, so saves never outlive the test run.
         org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "CMIDlet"});
         // Kept before any test calls Stage.reset, which replaces both.
         startPlayer = Game.player;
         startObjects = Game.objects;
         // Stops the loop so that only tests call tick. 300 ms is more than one 83 ms loop, so the
         // thread has exited.
         CMIDlet.canvas.running = false;
         Thread.sleep(300);
      }
   }

   @Before
   public void freshStage() throws InterruptedException {
      // Every test starts unpaid, on a fresh stage, in play.
      PurchaseScreen.paid = false;
      Stage.reset();
      Game.changeState((byte)2);
      display().setCurrent(CMIDlet.canvas);
      shown(Game.class);
   }

   static Display display() {
      return Display.getDisplay(CMIDlet.instance);
   }

   // the display changes screens on its own thread
   static Displayable shown(Class type) throws InterruptedException {
      // Waits at most 100 × 20 ms, that is 2 s.
      for(int wait = 0; wait < 100 && !type.isInstance(display().getCurrent()); ++wait) {
         Thread.sleep(20);
      }

      assertTrue(type.isInstance(display().getCurrent()));
      return display().getCurrent();
   }

   static void press(int keyCode) {
      CMIDlet.canvas.keyPressed(keyCode);
   }

   static void walk(int gameAction, int steps) {
      for(int step = 0; step < steps; ++step) {
         // getKeyCode gives a key that keyPressed maps back to the same game action.
         press(CMIDlet.canvas.getKeyCode(gameAction));
      }
   }

   static void ticks(int count) {
      for(int tick = 0; tick < count; ++tick) {
         CMIDlet.canvas.tick();
      }
   }

   static Summon region(int id) {
      return (Summon)Game.findObject(id);
   }
}
