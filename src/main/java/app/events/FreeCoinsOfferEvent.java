package app.events;

import app.model.Booster2;

/**
 * Posted when the free-coins item may be offered to the player.
 */
public class FreeCoinsOfferEvent {
    public final Booster2 booster;

    public FreeCoinsOfferEvent(Booster2 booster) {
        this.booster = booster;
    }
}
