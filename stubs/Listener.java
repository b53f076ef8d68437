// Stand-in for the Downjoy (当乐网) billing SDK's listener: told whether the player paid.
public interface Listener {
   void onChoice(boolean accepted);
}
