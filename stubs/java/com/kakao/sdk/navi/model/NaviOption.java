/*
 * Stand-in for the Kakao SDK (navi), written from the app's calls: how a destination is given.
 */
package com.kakao.sdk.navi.model;

public final class NaviOption {
    private final CoordType coordType;

    public NaviOption(CoordType coordType) {
        this.coordType = coordType;
    }

    public CoordType getCoordType() {
        return coordType;
    }
}
