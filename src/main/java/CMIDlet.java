import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * startApp runs again after every pauseApp, so the canvas is made only once and a resume keeps the
 * same game.
 */
public final class CMIDlet extends MIDlet {
   public static CMIDlet instance;
   public static Game canvas;

   protected final void startApp() {
      if (instance == null) {
         instance = this;
         canvas = new Game();
      }

      Display.getDisplay(this).setCurrent(canvas);
      // running must be true before the thread starts, or run() returns at once.
      canvas.running = true;
      (new Thread(canvas)).start();
   }

   protected final void pauseApp() {
      canvas.running = false;
      Stage.save();
   }

   protected final void destroyApp(boolean unconditional) {
      canvas.running = false;
      Stage.save();
   }
}
