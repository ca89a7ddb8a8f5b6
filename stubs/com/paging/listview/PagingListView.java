/*
 * Stand-in for PagingListView (com.github.nicolasjafelle:paginglistview), which the registry does
 * not serve: a ListView that asks its Pagingable for the next page when scrolled to the end while
 * it has more items and is not already loading, with a progress footer during the load.
 */
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.WrapperListAdapter;

import java.util.List;

public class PagingListView extends ListView {

    /** Called when the list reaches its end and more items are expected. */
    public interface Pagingable {
        void onLoadMoreItems();
    }

    private boolean isLoading;
    private boolean hasMoreItems;
    private Pagingable pagingableListener;
    private final ProgressBar loadingView;

    public PagingListView(Context context) {
        this(context, null);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && !isLoading && hasMoreItems && pagingableListener != null
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    setIsLoading(true);
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        if (isLoading && getFooterViewsCount() == 0) {
            addFooterView(loadingView, null, false);
        } else if (!isLoading) {
            removeFooterView(loadingView);
        }
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    /** Ends a load: stores whether more pages follow and appends the new items, if any. */
    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems) {
        setHasMoreItems(hasMoreItems);
        setIsLoading(false);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof WrapperListAdapter)
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        if (newItems != null && !newItems.isEmpty() && adapter instanceof ArrayAdapter) {
            ((ArrayAdapter<Object>) adapter).addAll(newItems);
        }
    }
}
