/*
 * Selection callback taking an AdapterView, a view, group and group-position ints, and a long id.
 */
package com.jalrolix.keeng.callback;

import android.view.View;
import android.widget.AdapterView;

public interface ItemSelectListener {
    void onItemSelected(AdapterView<?> adapterView, View view, int group, int groupPos, long id);
}
