/*
 * Wraps any adapter in a private footer adapter that adds one extra last row, and forwards the
 * wrapped adapter's change notices to it through an observer. Touches are watched before normal
 * dispatch to measure a downward drag made while the list is at its top; a release past 60 dp
 * starts a refresh. A scroll that reaches the bottom while the footer is in the more state starts
 * a load. The two busy flags block repeat callbacks until the host clears them.
 */
package com.jalvazo.yuanxingjiankang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with pull-down refresh and load-more at the end. The adapter given to setAdapter
 * is shown with mFooterView as its last row. Pulling down at the top calls onRefresh; reaching the
 * end while mEnablePullLoad is true and the footer says 上拉加载更多 calls onLoadMore.
 * stopRefresh and stopLoadMore end those states.
 */
public class PullRefreshRecyclerView extends RecyclerView {
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_MORE = 2;
    public static final int STATE_NO_MORE = 3;
    public static final int STATE_EMPTY = 4;
    /**
     * The footer row's view type; a wrapped adapter must not use -1000 itself, because
     * onCreateViewHolder decides by type alone and would hand out the footer.
     */
    private static final int TYPE_FOOTER = -1000;

    public interface OnRefreshListener {
        void onRefresh();
        void onLoadMore();
    }

    public FooterView mFooterView;
    /**
     * Read only in onScrolled, so clearing it stops load-more but leaves pull-to-refresh working.
     */
    public boolean mEnablePullLoad = true;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private OnRefreshListener mListener;
    private Adapter mAdapter;
    private AdapterDataObserver mObserver;
    /**
     * Raw screen Y of the previous touch event; mPullDistance is the downward drag gathered while
     * the top is reached, never below zero.
     */
    private float mLastY;
    private float mPullDistance;

    public PullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new FooterView(context);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
    }

    /**
     * Only a footer still showing the loading text goes back to the more state; a state of 3 or 4
     * set by the host before this call is kept.
     */
    public void stopLoadMore() {
        mPullLoading = false;
        if (mFooterView.state == STATE_LOADING) {
            mFooterView.setState(STATE_MORE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering the old observer stops the previous adapter's changes from reaching a
        // footer adapter the list no longer shows.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        // A new wrapper is made on each call. The observer captures this one, so positions pass
        // through unchanged: every wrapped row keeps its index, and the footer always comes after
        // them.
        final FooterAdapter footerAdapter = new FooterAdapter();
        mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                footerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                footerAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                footerAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                footerAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                footerAdapter.notifyItemMoved(fromPosition, toPosition);
            }
        };
        adapter.registerAdapterDataObserver(mObserver);
        super.setAdapter(footerAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used so the list's own scrolling during the gesture does not
                // shift the reference point.
                mLastY = ev.getRawY();
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Drag counts only while the list cannot scroll further up. Math.max clamps it, so
                // an upward move only cancels earlier pull: moves of +50, -80 and +30 give 50, 0,
                // 30.
                if (!canScrollVertically(-1)) {
                    mPullDistance = Math.max(0, mPullDistance + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The threshold is 60 dp in pixels, so at density 3 the pull must exceed 180 px.
                // In every case the event still reaches super at the end, so the list also scrolls
                // normally.
                if (mPullDistance > 60 * getResources().getDisplayMetrics().density
                        && !mPullRefreshing && mListener != null) {
                    mPullRefreshing = true;
                    mListener.onRefresh();
                }
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPullDistance = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The busy flag and the footer state are set before onLoadMore runs. A scroll that arrives
        // during the callback therefore fails the checks and cannot fire a second load.
        if (mEnablePullLoad && !mPullLoading && !mPullRefreshing && mListener != null
                && mFooterView.state == STATE_MORE && !canScrollVertically(1)) {
            mPullLoading = true;
            mFooterView.setState(STATE_LOADING);
            mListener.onLoadMore();
        }
    }

    /**
     * The last row. setState: 1 正在加载, 2 上拉加载更多, 3 没有更多了,
     * 0 and 4 hide it.
     */
    public static class FooterView extends TextView {
        private int state = STATE_NONE;

        public FooterView(Context context) {
            super(context);
            // 12 dp of vertical padding, converted to pixels and truncated rather than rounded.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setState(STATE_NONE);
        }

        public void setState(int state) {
            this.state = state;
            // A GONE footer stays in the list as a row and only takes no space, so the item count
            // is unchanged.
            setVisibility(state == STATE_NONE || state == STATE_EMPTY ? View.GONE : View.VISIBLE);
            if (state == STATE_LOADING) {
                setText("正在加载...");
            } else if (state == STATE_MORE) {
                setText("上拉加载更多");
            } else if (state == STATE_NO_MORE) {
                setText("没有更多了");
            } else {
                setText("");
            }
        }
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            // The count is one more than the wrapped adapter's, so the footer is always the last
            // position. With an empty wrapped adapter, position 0 is the footer.
            return mAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == mAdapter.getItemCount() ? TYPE_FOOTER : mAdapter.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            // The one footer view is shared by every footer holder. A view can have only one
            // parent, so it is detached from any earlier parent first.
            if (mFooterView.getParent() != null) {
                ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
            }
            return new ViewHolder(mFooterView) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Nothing is bound at the footer position; its text and visibility come only from
            // setState.
            if (position < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, position);
            }
        }
    }
}
