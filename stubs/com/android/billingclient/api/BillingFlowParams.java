package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's purchase-flow request (see BillingClient): what is to be
 * bought and by which account.
 */
public class BillingFlowParams {
    private final List<ProductDetailsParams> productDetailsParamsList;
    private final SkuDetails skuDetails;
    private final String accountId;

    private BillingFlowParams(Builder builder) {
        productDetailsParamsList = new ArrayList<>(builder.productDetailsParamsList);
        skuDetails = builder.skuDetails;
        accountId = builder.accountId;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        private SkuDetails skuDetails;
        private String accountId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            productDetailsParamsList.clear();
            productDetailsParamsList.addAll(list);
            return this;
        }

        public Builder setSkuDetails(SkuDetails details) {
            skuDetails = details;
            return this;
        }

        /** setObfuscatedAccountId */
        public Builder b(String id) {
            accountId = id;
            return this;
        }

        /** build */
        public BillingFlowParams a() {
            // Builds with nothing to buy here, whereas Play Billing throws.
            return new BillingFlowParams(this);
        }
    }

    public static class ProductDetailsParams {
        private final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        /** newBuilder */
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails details) {
                productDetails = details;
                return this;
            }

            /** build */
            public ProductDetailsParams a() {
                // Builds with no product details here, whereas Play Billing throws.
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
