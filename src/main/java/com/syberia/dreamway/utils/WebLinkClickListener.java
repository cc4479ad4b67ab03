/*
 * Click listener that opens WebTitleActivity with a URL and an optional fixed title passed as
 * extras. It can require a login check first, and it starts the page for a result when it has a
 * request code and an Activity context.
 */
package com.syberia.dreamway.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.syberia.dreamway.commonfunction.WebTitleActivity;

public class WebLinkClickListener implements View.OnClickListener {

    private String url;
    private String fixedTitle;

    private Context context;
    /**
     * -1 means no result is wanted, and the plain startActivity path is used.
     */
    private int requestCode = -1;
    /**
     * When true, a click opens the page only if LoginUtil.checkLoginOrRedirect returns true.
     */
    private boolean forceLog;

    public WebLinkClickListener(Context context, String url, String fixedTitle) {
        this.url = url;
        this.fixedTitle = fixedTitle;
        this.context = context;
    }

    public WebLinkClickListener(Context context, String url, String fixedTitle, int requestCode) {
        this.url = url;
        this.fixedTitle = fixedTitle;
        this.context = context;
        this.requestCode = requestCode;
    }

    /**
     * Leaves fixedTitle null, so no title extra is added.
     */
    public WebLinkClickListener(Context context, String url, boolean forceLog) {
        this.url = url;
        this.context = context;
        this.forceLog = forceLog;
    }

    public WebLinkClickListener(Context context, String url) {
        this(context, url, false);
    }

    @Override
    public void onClick(View v) {
        if (forceLog) {
            if (LoginUtil.checkLoginOrRedirect(context)) {
                launchWebPage();
            }
        } else {
            launchWebPage();
        }
    }

    private void launchWebPage() {
        Intent i = new Intent(context, WebTitleActivity.class);
        i.putExtra("connect_url", url);
        if (!TextUtils.isEmpty(fixedTitle)) {
            i.putExtra("connect_fixed_title", fixedTitle);
        }
        // A request code with a non-Activity context falls back to startActivity, so no result
        // comes back.
        if (requestCode == -1 || !(context instanceof Activity)) {
            context.startActivity(i);
        } else {
            ((Activity) context).startActivityForResult(i, requestCode);
        }
    }
}
