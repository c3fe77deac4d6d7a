package ren.chegulu.app.util;

/**
 * Interface to be implemented by objects who want to be notified when a
 * page is selected.
 */
public interface OnPageSelectedListener {

	/**
	 * @param position
	 *            Position index of the selected page.
	 */
	public void onPageSelected(int position);

}
