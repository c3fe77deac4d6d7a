/*
 * Declares no members, so implementing it adds no behaviour to a class.
 */
package ren.chegulu.app.util;

interface Marker2 {
}
