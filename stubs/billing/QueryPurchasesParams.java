package billing;

/**
 * Stand-in for Google Play Billing's purchase query (QueryPurchasesParams), see
 * com.android.billingclient.api.BillingClient.
 */
public class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }

    public static class Builder {
        private String productType;

        /** setProductType */
        public Builder b(String type) {
            productType = type;
            return this;
        }

        /** build */
        public QueryPurchasesParams a() {
            // Builds with no type here, though Play Billing's build throws.
            return new QueryPurchasesParams(productType);
        }
    }
}
