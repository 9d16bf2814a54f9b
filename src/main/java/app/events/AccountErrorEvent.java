package app.events;

/**
 * Posted when the server refuses the account (busy elsewhere, or the device is blocked); the game
 * screen closes on it.
 */
public class AccountErrorEvent {
    public final String message;

    public AccountErrorEvent(String message) {
        this.message = message;
    }
}
