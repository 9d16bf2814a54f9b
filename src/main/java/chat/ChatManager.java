/*
 * Decodes incoming chat messages into styled text for the registered display, drops those from
 * blocked ids, and turns typed slash commands into local actions or outgoing lines. receiveMessage
 * reads a flag byte, a colour, optional ids and two zero-terminated 2-byte-char strings, then
 * builds one Spannable whose name, badge and VIP suffix are styled by role. All state is static
 * and shared: the display set by setChatListener, the mute flag, one reused builder, and the
 * blocklists filled by blockIds. sendModCommand formats moderation commands and sends them through
 * the current GameController's source.
 */
package chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.badlogic.gdx.utils.IntSet;
import com.renmenex.sneak.Activities.RelationsActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import java.nio.ByteBuffer;

import app.catalog.DialogHelper;
import app.game.GameSocket;
import app.model.IconItem;
import app.model.UserRole;
import app.network.GameController;
import app.support.Toaster;
import app.ui.ChatDisplay;

public class ChatManager {
   public static int messageLimit = 40;
   /**
    * Shared by every call and emptied at the start of each message.
    */
   private static StringBuilder messageBuilder = new StringBuilder();
   private static IntSet ipBlacklist = new IntSet();
   private static IntSet idBlacklist = new IntSet();
   private static ChatDisplay chatListener;
   private static boolean muted;

   /**
    * Empties only the user-id list, so sender ids blocked through blockIds stay blocked.
    */
   public static void clearBlacklists() {
      idBlacklist.clear();
   }

   /**
    * Does nothing when no display is registered. The layout is: flags byte, three RGB bytes,
    * optional sender id, optional user id, the zero-terminated name, then the zero-terminated
    * message text.
    */
   public static void receiveMessage(ByteBuffer buffer, int offset) {
      if (chatListener != null) {
         UserRole role = UserRole.USER;
         // Bit 16 means a sender id follows, 4 a user id, 2 show the role badge and 1 VIP. Bits
         // 64, 32 and 8 pick ADMIN, MODER or YT in that priority; e.g. flags 98 (64 + 32 + 2)
         // gives ADMIN with a badge.
         int flags = buffer.get(offset) & 255;
         boolean hasSenderId;
         boolean hasUserId;
         boolean showBadge;
         boolean isVip;
         if (flags != 0) {
            // the high bit suppresses any role
            if ((flags & 128) != 0) {
               role = UserRole.USER;
            } else if ((flags & 64) != 0) {
               role = UserRole.ADMIN;
            } else if ((flags & 32) != 0) {
               role = UserRole.MODER;
            } else if ((flags & 8) != 0) {
               role = UserRole.YT;
            }

            hasSenderId = (flags & 16) != 0;
            hasUserId = (flags & 4) != 0;
            showBadge = (flags & 2) != 0;
            isVip = (flags & 1) != 0;
         } else {
            showBadge = false;
            isVip = false;
            hasSenderId = false;
            hasUserId = false;
         }

         // Masking with 255 turns signed bytes into channel values 0..255.
         int red = buffer.get(offset + 1) & 255;
         int green = buffer.get(offset + 2) & 255;
         int color = Color.rgb(red, green, buffer.get(offset + 3) & 255);
         int position = offset + 4;

         int senderId;
         if (hasSenderId) {
            // older protocols send the id as a double
            if (AppController.protocolVersion >= 4) {
               senderId = buffer.getInt(position);
               position = offset + 8;
            } else {
               senderId = (int)buffer.getDouble(position);
               position = offset + 12;
            }
         } else {
            senderId = 0;
         }

         int userId;
         if (hasUserId) {
            // Read wherever the sender id left off, which is offset+4 when no sender id was sent.
            userId = buffer.getInt(position);
            position += 4;
         } else {
            userId = 0;
         }

         // A hit in either list drops the message before any text is built. Missing ids default to
         // 0, so a blocked user id 0 also drops every message without a user id.
         if (isBlocked(senderId, userId)) {
            return;
         }

         StringBuilder text = messageBuilder;
         text.delete(0, text.length());
         int nameLength = 0;

         // Characters are read until a zero char; nameLength counts them because the span ranges
         // below are measured from it.
         while (buffer.getChar(position) != 0) {
            text.append(buffer.getChar(position));
            position += 2;
            ++nameLength;
         }

         // A sender named dev, in any case, with an id below 10 is shown as admin whatever the
         // flag bits say; this includes the default id 0 when no sender id was sent.
         if (text.toString().equalsIgnoreCase("dev") && senderId < 10) {
            role = UserRole.ADMIN;
         }

         // A YT badge is dropped when no icon exists for the sender id. Clearing showBadge here
         // also keeps the later badge and VIP ranges from counting a suffix that was never
         // appended.
         if (showBadge) {
            if (role == UserRole.YT && IconItem.getById(senderId) == null) {
               showBadge = false;
            } else {
               text.append(role.getSuffix());
            }
         }

         if (isVip) {
            text.append(UserRole.vipSuffix);
         }

         text.append(":");
         text.append(" ");
         // nameEnd is nameLength + 1. The name colour span and the badge and VIP ranges are all
         // measured from it.
         int nameEnd = nameLength + 1;

         // the message text follows the name's terminating zero
         for (int index = position + 2; buffer.getChar(index) != 0; index += 2) {
            text.append(buffer.getChar(index));
         }

         Spannable message = new SpannableString(text.toString());
         // Admins get bold italic, green and 1.2x size over the name range, plus bold from
         // nameLength + 2 to the end of the text.
         message.setSpan(new ForegroundColorSpan(color), 0, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         switch (role) {
            case ADMIN:
               message.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               message.setSpan(new ForegroundColorSpan(Color.GREEN), 0, nameEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
               message.setSpan(new RelativeSizeSpan(1.2F), 0, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               message.setSpan(new StyleSpan(Typeface.BOLD), nameLength + 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               break;
            case MODER:
               if (showBadge) {
                  // Moderator and YT badges are styled only when the badge is shown, and YT also
                  // needs a sender id.
                  message.setSpan(new StyleSpan(Typeface.BOLD), nameEnd, role.getSuffix().length() + nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                  message.setSpan(new ForegroundColorSpan(Color.CYAN), nameEnd, role.getSuffix().length() + nameEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
               }
               break;
            case YT:
               if (showBadge && hasSenderId) {
                  message.setSpan(new StyleSpan(Typeface.BOLD), nameEnd, role.getSuffix().length() + nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                  message.setSpan(new ForegroundColorSpan(Color.RED), nameEnd, role.getSuffix().length() + nameEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
               }
               break;
            default:
               break;
         }

         // The VIP range starts after the badge when one is shown; e.g. nameEnd 4, badge suffix
         // length 3 and VIP suffix length 2 give the range 7 to 9.
         if (isVip) {
            int vipStart = nameEnd;
            if (showBadge) {
               vipStart = nameEnd + role.getSuffix().length();
            }

            int vipEnd = nameEnd;
            if (showBadge) {
               vipEnd += role.getSuffix().length();
            }

            vipEnd += UserRole.vipSuffix.length();
            message.setSpan(new StyleSpan(Typeface.BOLD), vipStart, vipEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            message.setSpan(new ForegroundColorSpan(Color.YELLOW), vipStart, vipEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
         }

         chatListener.addMessage(senderId, userId, nameLength, message);
      }

   }

   public static ChatDisplay getChatListener() {
      return chatListener;
   }

   /**
    * Sender ids are checked only against ipBlacklist and user ids only against idBlacklist.
    */
   private static boolean isBlocked(int senderId, int userId) {
      return ipBlacklist.contains(senderId) || idBlacklist.contains(userId);
   }

   public static boolean isMuted() {
      return muted;
   }

   /**
    * A sender id of zero or less is never added to ipBlacklist. The user id is added in both
    * cases, even when it is 0.
    */
   public static void blockIds(int senderId, int userId) {
      if (senderId > 0) {
         ipBlacklist.add(senderId);
         idBlacklist.add(userId);
      } else {
         idBlacklist.add(userId);
      }

   }

   /**
    * Commands starting with /skin, after trimming and in any case, are ignored; every other
    * command needs a registered display. The switch matches the raw string exactly, so " /mute" or
    * "/MUTE" goes to source like any unknown command or /info, and only when source is not null.
    */
   public static void handleCommand(GameSocket source, String command) {
      if (!command.trim().toLowerCase().startsWith("/skin")) {
         ChatDisplay listener = chatListener;
         if (listener != null) {
            switch (command) {
               case "/mute":
                  setMuted(true);
                  Toaster.showShortText("Chat muted");
                  break;
               case "/unmute":
                  setMuted(false);
                  Toaster.showShortText("Chat unmuted");
                  break;
               case "/rules":
                  try {
                     // An exception from the cast to Activity or from showing the dialog is
                     // swallowed.
                     DialogHelper.showInfoDialog((Activity) AppController.getGameSession(), 5);
                  } catch (Exception e) {
                     // failures are ignored
                  }
                  break;
               case "/clear":
                  listener.clearMessages();
                  break;
               case "/share": {
                  // Shares the server address as plain text through the system chooser.
                  Intent shareIntent = new Intent();
                  shareIntent.setAction(Intent.ACTION_SEND);
                  StringBuilder link = new StringBuilder();
                  link.append("arena.example/?ip=");
                  link.append(AppController.serverAddress);
                  shareIntent.putExtra(Intent.EXTRA_TEXT, link.toString());
                  shareIntent.setType("text/plain");
                  shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  shareIntent = Intent.createChooser(shareIntent, AppController.getAppContext().getResources().getText(R.string.share));

                  try {
                     AppController.getGameSession().startActivity(shareIntent);
                  } catch (Exception e) {
                     // failures are ignored
                  }
                  break;
               }
               case "/invite": {
                  // Starts RelationsActivity from the application context, which is why NEW_TASK
                  // is set; it passes the action extra 10.
                  Intent inviteIntent = new Intent(AppController.getAppContext(), RelationsActivity.class);
                  inviteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  inviteIntent.putExtra("action", 10);
                  AppController.getAppContext().startActivity(inviteIntent);
                  break;
               }
               case "/info":
                  if (source != null) {
                     source.sendLine(command);
                  }
                  break;
               default:
                  if (source != null) {
                     source.sendLine(command);
                  }
                  break;
            }
         }

      }
   }

   /**
    * Shorthand for commands that take no duration or reason.
    */
   public static void sendModAction(ModAction action, int playerId) {
      sendModCommand(action, playerId, 0, "");
   }

   /**
    * String.format ignores arguments beyond the placeholders, so KICK for player 12 gives
    * "/mod_kick 12", MUTE with 60 and "spam" gives "/mod_mute 12 60 spam", and PLAYER_LIST gives
    * "/pl". The text is always shown as a toast but is sent only when a GameController instance
    * exists.
    */
   public static void sendModCommand(ModAction action, int playerId, int duration, String reason) {
      String format;
      switch(action) {
      case KICK:
         format = "/mod_kick %d";
         break;
      case KILL:
         format = "/mod_kill %d";
         break;
      case MUTE:
         format = "/mod_mute %d %d %s";
         break;
      case BAN:
         format = "/mod_ban %d %d %s";
         break;
      case PLAYER_LIST:
         format = "/pl";
         break;
      default:
         format = null;
      }

      if (format != null) {
         String commandText = String.format(format, playerId, duration, reason);
         Toaster.showShortText(commandText);
         GameController controller = GameController.getInstance();
         if (controller != null) {
            controller.source.sendLine(commandText);
         }
      }

   }

   /**
    * Passing null makes receiveMessage and handleCommand do nothing.
    */
   public static void setChatListener(ChatDisplay listener) {
      chatListener = listener;
   }

   public static void setMuted(boolean value) {
      muted = value;
   }

   public static enum ModAction {
      KICK,
      KILL,
      MUTE,
      BAN,
      PLAYER_LIST
   }
}
