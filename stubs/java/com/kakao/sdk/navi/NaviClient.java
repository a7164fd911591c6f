/*
 * Stand-in for the Kakao SDK's navigation client, written from the app's calls: builds a VIEW
 * intent for the destination on the kakaonavi-sdk scheme; Kakao Navi counts as installed when an
 * activity on the device handles that intent.
 */
package com.kakao.sdk.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.sdk.navi.model.Location;
import com.kakao.sdk.navi.model.NaviOption;

public final class NaviClient {
    private static NaviClient instance;

    private NaviClient() {
    }

    public static synchronized NaviClient getInstance() {
        if (instance == null) {
            instance = new NaviClient();
        }
        return instance;
    }

    public boolean isKakaoNaviInstalled(Context context) {
        Intent probe = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaonavi-sdk://navigate"));
        return probe.resolveActivity(context.getPackageManager()) != null;
    }

    public Intent navigateIntent(Location destination, NaviOption option) {
        Uri.Builder uri = new Uri.Builder().scheme("kakaonavi-sdk").authority("navigate")
                .appendQueryParameter("name", destination.getName())
                .appendQueryParameter("x", destination.getX())
                .appendQueryParameter("y", destination.getY());
        if (option != null && option.getCoordType() != null) {
            uri.appendQueryParameter("coord_type", option.getCoordType().name().toLowerCase());
        }
        return new Intent(Intent.ACTION_VIEW, uri.build());
    }
}
