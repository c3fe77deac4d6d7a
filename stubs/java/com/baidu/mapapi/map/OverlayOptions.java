/*
 * Stand-in for the Baidu map SDK's OverlayOptions (the SDK cannot be had here): what an overlay is
 * made from when it is added to the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
