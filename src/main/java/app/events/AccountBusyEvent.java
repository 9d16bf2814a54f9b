package app.events;

/**
 * Posted when the account data (experience, quests) changed during a game, so the experience bar
 * can refresh.
 */
public class AccountBusyEvent {
}
