package app.events;

import app.model.CatalogItem;

/**
 * Posted when the free-coins item may be offered to the player.
 */
public class FreeCoinsOfferEvent {
    public final CatalogItem booster;

    public FreeCoinsOfferEvent(CatalogItem booster) {
        this.booster = booster;
    }
}
