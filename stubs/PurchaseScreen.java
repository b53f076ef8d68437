// Stand-in for the Downjoy (当乐网) billing SDK's purchase screen. It takes no payment:
// 确定 answers with paid, which is false unless a test sets it; 返回 always answers unpaid.
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class PurchaseScreen extends Canvas {
   public static boolean paid = false;
   private MIDlet midlet;
   private Displayable back;
   private int price;
   private String gameTitle;
   private String itemName;
   private String servicePhone;
   private Listener listener;

   public PurchaseScreen(MIDlet midlet, Displayable back, String operatorCode, String gameCode, String channelCode, String itemCode, int price, String gameTitle, String itemName, String servicePhone) {
      this.setFullScreenMode(true);
      this.midlet = midlet;
      this.back = back;
      this.price = price;
      this.gameTitle = gameTitle;
      this.itemName = itemName;
      this.servicePhone = servicePhone;
   }

   public void setListener(Listener listener) {
      this.listener = listener;
   }

   protected void paint(Graphics graphics) {
      int width = this.getWidth();
      int height = this.getHeight();
      graphics.setColor(0xFFFFFF);
      graphics.fillRect(0, 0, width, height);
      graphics.setColor(0);
      graphics.drawString(this.gameTitle, width / 2, 20, 17);
      graphics.drawString(this.itemName, width / 2, 50, 17);
      graphics.drawString(this.price + "元", width / 2, 80, 17);
      graphics.drawString("客服电话 " + this.servicePhone, width / 2, 110, 17);
      graphics.drawString("确定", 2, height, 36);
      graphics.drawString("返回", width - 2, height, 40);
   }

   protected void keyPressed(int keyCode) {
      if (keyCode == -6) {
         this.answer(paid);
      } else if (keyCode == -7) {
         this.answer(false);
      }

   }

   private void answer(boolean accepted) {
      Display.getDisplay(this.midlet).setCurrent(this.back);
      this.listener.onChoice(accepted);
   }
}
