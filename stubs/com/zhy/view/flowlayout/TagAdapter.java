// Stand-in for com.zhy:flowlayout-lib (not served by the registry): TagAdapter, the views of a TagFlowLayout.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/** Makes one tag view per item; notifyDataChanged rebuilds the layout's tags. */
public abstract class TagAdapter<T> {

    private final List<T> data;
    TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void notifyDataChanged() {
        if (layout != null) layout.rebuild();
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
