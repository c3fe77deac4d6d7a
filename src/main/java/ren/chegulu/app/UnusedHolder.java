/*
 * Declares an empty public final class with no fields or methods.
 */
package ren.chegulu.app;

public final class UnusedHolder {

}
