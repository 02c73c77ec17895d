/* Stand-in for the Facebook SDK share model (com.facebook.share.model). */
package com.facebook.share.model;

public abstract class ShareContent {
}
