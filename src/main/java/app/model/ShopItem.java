package app.model;

/**
 * An item offered for purchase: its id, kind, price and, for free coins, the price label whose
 * second word is the reward range.
 */
public class ShopItem {
    public int id;
    public RewardType rewardType;
    public String itemName;
    public String priceLabel;
    public int price;
    public int amount;

    /**
     * The listed name; null until itemName is set.
     */
    public String getName() {
        return itemName;
    }
}
