/*
 * Stand-in for the MaterialTabs library's tab bar (it.neokree.materialtabs is not served by Maven
 * Central): a row of tabs, the first one selected as soon as it is added. Tapping a tab selects it and
 * tells its listener; setSelectedNavigationItem only marks the tab (the pager has already moved).
 */
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private MaterialTab current;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(this);
    }

    public void addTab(MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view);
        tab.setSelected(current == null);
        if (current == null) {
            current = tab;
        }
    }

    public MaterialTab getCurrentTab() {
        return current;
    }

    public void setSelectedNavigationItem(int position) {
        for (MaterialTab tab : tabs) {
            tab.setSelected(tab.position == position);
        }
        current = tabs.get(position);
    }

    void tapped(MaterialTab tab) {
        MaterialTab previous = current;
        if (previous == tab) {
            tab.listener.onTabReselected(tab);
            return;
        }
        setSelectedNavigationItem(tab.position);
        if (previous != null) {
            previous.listener.onTabUnselected(previous);
        }
        tab.listener.onTabSelected(tab);
    }
}
