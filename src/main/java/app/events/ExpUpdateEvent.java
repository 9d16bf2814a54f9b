package app.events;

/**
 * Posted sticky by the snake game screen so its game-over dialog refreshes the experience bar once.
 */
public class ExpUpdateEvent {
}
