/*
 * An empty package-private interface; implementing it requires no methods.
 */
package ren.chegulu.app.util;

interface ReservedMarkerA { }
