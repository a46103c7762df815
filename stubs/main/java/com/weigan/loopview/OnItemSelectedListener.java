/*
 * Stand-in for the wheel picker library com.weigan.loopview, which no registry here serves:
 * only the members this app calls. Told of the item a settled drag selects.
 */
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
