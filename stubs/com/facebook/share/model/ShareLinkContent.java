/* Stand-in for the Facebook SDK share model (com.facebook.share.model). */
package com.facebook.share.model;

public final class ShareLinkContent extends ShareContent {
    public static final class Builder {
        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
