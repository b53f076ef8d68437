import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Geometry {
   public static void writeShorts(short[] values, DataOutputStream out) throws IOException {
      // The length is written as a short, so readShorts can read back at most 32767 values.
      out.writeShort(values.length);

      for(int index = 0; index < values.length; ++index) {
         out.writeShort(values[index]);
      }

   }

   public static short[] readShorts(DataInputStream in) throws IOException {
      short[] values = new short[in.readShort()];

      for(int index = 0; index < values.length; ++index) {
         values[index] = in.readShort();
      }

      return values;
   }

   public static boolean contains(int x, int y, int left, int top, int right, int bottom) {
      // Left and top are inclusive, right and bottom exclusive.
      return x >= left && x < right && y >= top && y < bottom;
   }
}
