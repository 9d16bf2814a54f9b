package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's product query (see BillingClient).
 */
public class QueryProductDetailsParams {
    private final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    List<Product> getProductList() {
        return productList;
    }

    public static class Builder {
        private final List<Product> productList = new ArrayList<>();

        public Builder setProductList(List<Product> products) {
            productList.clear();
            productList.addAll(products);
            return this;
        }

        /** build */
        public QueryProductDetailsParams a() {
            // Empty or mixed-type lists pass here, whereas Play Billing's build throws.
            return new QueryProductDetailsParams(new ArrayList<>(productList));
        }
    }

    public static class Product {
        private final String productId;
        private final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        /** newBuilder */
        public static Builder a() {
            return new Builder();
        }

        String getProductId() {
            return productId;
        }

        String getProductType() {
            return productType;
        }

        public static class Builder {
            private String productId;
            private String productType;

            /** setProductId */
            public Builder b(String id) {
                productId = id;
                return this;
            }

            /** setProductType */
            public Builder c(String type) {
                productType = type;
                return this;
            }

            /** build */
            public Product a() {
                // A missing id or type passes here, whereas Play Billing throws.
                return new Product(productId, productType);
            }
        }
    }
}
