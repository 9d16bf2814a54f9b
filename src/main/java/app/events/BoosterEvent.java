package app.events;

/**
 * Posted when a booster ran out, so the game sends its status again.
 */
public class BoosterEvent {
}
