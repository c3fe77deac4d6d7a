package ren.chegulu.app.util;

/**
 * Listens for changes of a PinchImageView's outer matrix (the user's pan and zoom).
 */
public interface OuterMatrixChangedListener {
}
