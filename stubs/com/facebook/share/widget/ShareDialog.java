/* Stand-in for the Facebook SDK share dialog (com.facebook.share.widget): nothing is posted; the
   shared content is kept in memory. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final ArrayList<ShareContent> shown = new ArrayList<>();

    public static void show(Activity activity, ShareContent content) {
        shown.add(content);
    }
}
