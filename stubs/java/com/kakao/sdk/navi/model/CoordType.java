/*
 * Stand-in for the Kakao SDK (navi), written from the app's calls: the coordinate system of a
 * destination.
 */
package com.kakao.sdk.navi.model;

public enum CoordType {
    WGS84
}
