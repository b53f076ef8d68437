public final class Effects {
   static String text;
   static int color;

   /**
    * A null text hides the message line in Game.paint.
    */
   public static void clear() {
      text = null;
   }
}
