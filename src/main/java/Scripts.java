public final class Scripts {
   public static void init() {
      // All 32 flags start at zero. Stage.restore replaces them with the saved ones.
      Game.flags = new short[32];
   }
}
