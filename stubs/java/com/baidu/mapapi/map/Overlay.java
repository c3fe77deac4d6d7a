/*
 * Stand-in for the Baidu map SDK's Overlay (the SDK cannot be had here): something a BaiduMap shows.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
