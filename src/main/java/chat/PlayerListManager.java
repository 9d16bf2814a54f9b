/*
 * Holds the leaderboard, the timed effects and the team shares decoded from server messages, and
 * copies up to ten entries into slot arrays owned by the caller for display. Each update method
 * parses into the static lists, fills the slots while locked on the array, then calls the
 * registered Refreshable. rank and statusText are volatile, so readers on other threads see the
 * latest trailer values. The lists and the one builder are reused by every parse.
 */
package chat;

import com.badlogic.gdx.utils.IntSet;
import com.renmenex.sneak.AppController;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.catalog.SkinCache;
import app.game.Cell;
import app.game.GameSession;
import app.model.CellType;
import app.model.CountLabel;
import app.model.TimedEffect;
import app.ui.Refreshable;

public class PlayerListManager {
   /**
    * Holds three team fractions; updateTeamShares ignores any beyond three.
    */
   public static final float[] teamShares = new float[3];
   private static final List<CountLabel> players = new ArrayList<>(10);
   private static final List<TimedEffect> effects = new ArrayList<>(10);
   private static final StringBuilder builder = new StringBuilder();
   public static boolean hideNumbers;
   public static int playerCount;
   private static Refreshable updateListener;
   private static volatile int rank = 0;
   private static volatile String statusText = "";

   public static void clearAll() {
      players.clear();
      playerCount = 0;
      effects.clear();
   }

   public static String getStatusText() {
      return statusText;
   }

   public static int getRank() {
      return rank;
   }

   /**
    * The listener is read once into a local, so a concurrent setUpdateListener(null) cannot turn
    * into a call on null.
    */
   private static void notifyUpdate() {
      Refreshable listener = updateListener;
      if (listener != null) {
         listener.update();
      }

   }

   /**
    * Each entry is a type byte and an unsigned 16-bit duration, 3 bytes, starting at byte 2. The
    * count byte is signed, so values over 127 give no effects.
    */
   public static void updateEntries(ByteBuffer buffer, TimedEffect[] slots) {
      int count = buffer.get(1);
      effects.clear();
      int offset = 2;

      for(int index = 0; index < count; ++index) {
         builder.setLength(0);
         byte typeId = buffer.get(offset);
         int duration = buffer.getShort(offset + 1) & 0xFFFF;
         offset += 3;
         // For an unknown type, the current session's format string is looked up by the raw id,
         // and the anonymous subclass formats the seconds into it.
         CellType type = CellType.fromId(typeId);
         if (type == CellType.UNKNOWN) {
            String format = GameSession.getCurrent().formats.get((int) typeId);
            if (format != null) {
               effects.add(new TimedEffect(type, duration) {
                  @Override
                  public String buildLabel() {
                     return String.format(format, seconds);
                  }
               });
            } else {
               effects.add(new TimedEffect(type, duration));
            }
         } else {
            effects.add(new TimedEffect(type, duration));
         }
      }

      // The slots are replaced while locked on the array so readers never see a half-filled list.
      // Only the first 10 effects are shown.
      synchronized(slots) {
         Arrays.fill(slots, null);

         for(int index = 0; index < Math.min(10, effects.size()); ++index) {
            slots[index] = effects.get(index);
         }

         notifyUpdate();
      }

   }

   /**
    * Layout: the count at byte 1 and entries from byte 5, each a 4-byte player id, a name ending
    * in a 2-byte zero, then a 4-byte user id. Bytes 2 to 4 are not read.
    */
   private static void parsePlayers(ByteBuffer buffer, IntSet ownIds) {
      // The count byte is signed, so a value over 127 becomes negative in both playerCount and the
      // loop, and no players are added.
      byte count = (byte)(playerCount = buffer.get(1));
      players.clear();
      int offset = 5;

      for(int index = 0; index < count; ++index) {
         builder.setLength(0);
         int playerId = buffer.getInt(offset);
         offset += 4;

         // Stops on the zero terminator; the +6 below steps over it together with the user id.
         while(buffer.getShort(offset) != 0) {
            builder.append(buffer.getChar(offset));
            offset += 2;
         }

         int userId = buffer.getInt(offset + 2);
         offset += 6;
         String name = builder.toString();
         StringBuilder label;
         String prefix;
         // A rank prefix like "1. " is added only when hideNumbers is false.
         if (hideNumbers) {
            prefix = "";
         } else {
            label = new StringBuilder();
            label.append(index + 1);
            label.append(". ");
            prefix = label.toString();
         }

         // Empty names show as Blober and free-skin names as <?>, each after the prefix; e.g. the
         // third entry named Ann becomes "3. Ann".
         if (name.length() == 0) {
            label = new StringBuilder();
            label.append(prefix);
            label.append("Blober");
            name = label.toString();
         } else if (SkinCache.getInstance().isFreeSkin(name)) {
            label = new StringBuilder();
            label.append(prefix);
            label.append("<?>");
            name = label.toString();
         } else {
            label = new StringBuilder();
            label.append(prefix);
            label.append(name);
            name = label.toString();
         }

         // Marks whether the user id is in the friends map and whether the player id is one of the
         // caller's own ids.
         boolean isKnown = AppController.friendsById.containsKey(userId);
         boolean isOwn = ownIds.contains(playerId);
         players.add(new CountLabel(name, isKnown, isOwn, userId, playerId, 0));
      }

      // an optional trailer carries the own rank
      if (offset != buffer.capacity()) {
         StringBuilder status = builder;
         status.setLength(0);
         rank = buffer.get(offset) & 255;
         Cell ownCell;
         // The snake game has no cell-game session, so its status text stays empty.
         GameSession session = GameSession.getCurrent();
         Iterator<Cell> cells = session != null ? session.ownCells.iterator() : Collections.emptyIterator();
         if (cells.hasNext()) {
            ownCell = cells.next();
         } else {
            ownCell = null;
         }

         // The status becomes e.g. "4. Ann" from the first own cell's name, or Blober when that
         // name is null. With no own cell it is set to empty.
         if (ownCell != null) {
            status.append(rank);
            status.append(". ");
            String cellName = ownCell.name;
            status.append(cellName != null ? cellName : "Blober");
         }

         statusText = status.toString();
      } else {
         rank = 0;
      }
   }

   /**
    * Unlike updateEntries, the listener is notified after the lock is released.
    */
   public static void updatePlayers(ByteBuffer buffer, CountLabel[] slots, IntSet ownIds) {
      parsePlayers(buffer, ownIds);
      synchronized(slots) {
         Arrays.fill(slots, null);

         for(int index = 0; index < Math.min(10, players.size()); ++index) {
            slots[index] = players.get(index);
         }

      }

      notifyUpdate();
   }

   /**
    * The count is a 4-byte int at byte 1 and the floats follow from byte 5. When fewer than three
    * are sent, the remaining shares keep their old values.
    */
   public static void updateTeamShares(ByteBuffer buffer) {
      int count = buffer.getInt(1);
      int offset = 5;

      for(int index = 0; index < Math.min(count, teamShares.length); ++index) {
         teamShares[index] = buffer.getFloat(offset);
         offset += 4;
      }

      notifyUpdate();
   }

   public static void setUpdateListener(Refreshable listener) {
      updateListener = listener;
   }
}
