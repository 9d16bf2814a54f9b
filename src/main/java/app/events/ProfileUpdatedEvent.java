package app.events;

/**
 * Posted after the player's own profile was loaded from the server.
 */
public class ProfileUpdatedEvent {
}
