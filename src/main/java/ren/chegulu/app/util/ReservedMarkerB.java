/*
 * An empty public interface; implementing it requires no methods.
 */
package ren.chegulu.app.util;

public interface ReservedMarkerB { }
