package app.ui;

import android.text.Spannable;

/**
 * Shows the chat lines ChatManager receives.
 */
public interface ChatDisplay {
    /**
     * Called once for each line ChatManager receives.
     */
    void addMessage(int senderId, int userId, int nameLength, Spannable message);

    void clearMessages();
}
