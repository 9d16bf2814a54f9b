/*
 * Answers a numeric challenge from the server: it reads two ints from an incoming message,
 * combines them with a bit formula chosen by protocol version, and sends a five-byte reply on the
 * same socket.
 */
package chat;

import com.renmenex.sneak.AppController;

import app.game.GameSocket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.java_websocket.enums.ReadyState;

public class CalcDataSender {
   public static void sendCalcData(ByteBuffer buffer, GameSocket connection) {
      System.out.println("calc data");
      // The operands are read at bytes 1 and 5 in the buffer's own byte order.
      int first = buffer.getInt(1);
      int second = buffer.getInt(5);
      int mask = second & first;
      int result;
      if (AppController.protocolVersion >= 7) {
         // Shifts bind tighter than XOR, and Java uses only the low five bits of a shift count;
         // e.g. first 6, second 1 gives mask 0, then (3 ^ 0) | 6 = 7, while the older branch gives
         // 64 ^ 6 ^ 0 = 70.
         result = (first >> second ^ mask) | first;
      } else {
         result = second << first ^ first ^ mask;
      }

      // The reply is the marker byte -3 followed by the result as a little-endian int. Nothing is
      // sent unless the socket is open.
      ByteBuffer reply = ByteBuffer.allocate(5);
      reply.order(ByteOrder.LITTLE_ENDIAN);
      reply.put((byte)-3);
      reply.putInt(result);
      if (connection.getState() == ReadyState.OPEN) {
         connection.send(reply.array());
      }

   }
}
