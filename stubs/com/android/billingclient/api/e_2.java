package com.android.billingclient.api;

/**
 * Stands for Google Play Billing's ProductDetails under its obfuscated name (BuyCoinsActivity and
 * its adapter use it); the billing stand-in's product details are of this class.
 */
public class e_2 extends ProductDetails {
    e_2(String productId, String productType) {
        super(productId, productType);
    }
}
