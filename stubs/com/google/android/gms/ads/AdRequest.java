package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for a Google Mobile Ads request (see MobileAds): the keywords it targets.
 */
public class AdRequest {
    private final Set<String> keywords;

    protected AdRequest(Builder builder) {
        keywords = new LinkedHashSet<>(builder.keywords);
    }

    public static class Builder {
        private final Set<String> keywords = new LinkedHashSet<>();

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
