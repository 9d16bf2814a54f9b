package app.model;

import java.util.Date;

/**
 * An item as the server lists it (booster, free coins, premium skin), or a catalog skin known by
 * id and name only. Items are equal when their ids are, so an item list reloaded from the server
 * still contains the items it had before.
 */
public class CatalogItem {
    /** The price of a catalog entry, the same as parseItem gives an item without a price. */
    public static final int DEFAULT = -1;

    public final int id;
    public final RewardType type;
    public final String name;
    public final String description;
    public final int price;
    public Date endDate;
    public boolean hasEndDate;
    public int duration;
    public boolean owned;
    public boolean gift;

    /**
     * A catalog skin: type SKIN, an empty description and the DEFAULT price.
     */
    public CatalogItem(int id, String name) {
        this(id, RewardType.SKIN, name, "", DEFAULT);
    }

    public CatalogItem(int id, RewardType type, String name, String description, int price) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id counts; name, type, price and the mutable flags are ignored.
        return obj instanceof CatalogItem && ((CatalogItem) obj).id == id;
    }

    @Override
    public int hashCode() {
        // The id itself, so items that are equal always hash alike.
        return id;
    }
}
