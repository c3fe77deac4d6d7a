/*
 * Stand-in for the MaterialTabs library's tab listener (it.neokree.materialtabs is not served by Maven
 * Central): the three callbacks the app implements.
 */
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
