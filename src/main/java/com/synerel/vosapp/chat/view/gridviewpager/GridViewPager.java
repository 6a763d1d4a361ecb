/*
 * Splits the items of one GridPagerAdapter into pages of rows × columns cells. Each page is a
 * vertical grid RecyclerView whose own small adapter forwards creation and binding to the shared
 * adapter, using global positions. pageCount is recomputed by setPagerAdapter and notifyRefresh,
 * and it drives both the pager's page count and the optional PageIndicatorView. The indicator's
 * dots are built when the adapter is set or refreshed, so an indicator attached later gets its
 * dots only at the next notifyRefresh.
 */
package com.synerel.vosapp.chat.view.gridviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;

public class GridViewPager extends ViewPager {
    private int columns;
    private int rows;
    private int pageCount;
    private GridPagerAdapter adapter;
    private PagerAdapter pagerAdapter;
    private PageIndicatorView indicator;

    /**
     * The code-only constructor defaults to 2 rows of 4 columns, which is 8 cells per page.
     */
    public GridViewPager(Context context) {
        super(context);
        this.rows = 2;
        this.columns = 4;
    }

    private RecyclerView newView(ViewGroup container, final int page) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new LayoutParams());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columns, GridLayoutManager.VERTICAL, false);

        // Spacing is twice the floor of one eighth of the screen width left after subtracting 256
        // dp. For example, a 1080 px screen at density 3 gives floor((1080 − 768) / 8) × 2 = 78
        // px, or 39 px on each side of an item.
        double viewWidth = (Math.floor((SDKUtils.getScreenWidth(getContext()) - SDKUtils.dip2px(256)) / 8.0)) * 2;
        recyclerView.addItemDecoration(new GridItemDecoration((int) viewWidth, SDKUtils.dip2px(getContext(), 10), columns));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            // Maps a position within the page to the shared adapter. With 8 cells per page, page 2
            // at position 3 maps to 19.
            private int globalPosition(int position) {
                return position + (page * (columns * rows));
            }

            @Override
            public int getItemCount() {
                int countPerPage = columns * rows;
                // Only the last page can be short. With 19 items and 8 per page it holds 19 % 8 =
                // 3, while 16 items give remainder 0 and a full page of 8.
                if (page + 1 == pageCount) {
                    int remainder = adapter.getItemCount() % countPerPage;
                    // a full last page leaves no remainder
                    return remainder == 0 ? countPerPage : remainder;
                }
                return countPerPage;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                // The inner adapter's view type defaults to 0, so the shared adapter receives the
                // page's first global position as its view-type argument.
                return adapter.onCreateViewHolder(viewGroup, globalPosition(i));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                adapter.onBindViewHolder(holder, globalPosition(position));
            }
        });

        return recyclerView;
    }

    public void notifyRefresh() {
        // Rounds up. For example, 17 items at 8 per page make 3 pages. setPagerAdapter must have
        // run first, because this reads both adapters.
        pageCount = (int) Math.ceil((double) adapter.getItemCount() / (columns * rows));
        if (indicator != null) {
            indicator.initIndicator(pageCount);
            // A single page or none needs no indicator, so it is hidden below two pages.
            if (pageCount < 2) {
                indicator.setVisibility(GONE);
            } else {
                indicator.setVisibility(VISIBLE);
            }
        }
        pagerAdapter.notifyDataSetChanged();
        // Existing page views keep their inner adapters, so each one is notified as well;
        // otherwise pages that are already built would show stale items.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) child;
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    public void setIndicator(PageIndicatorView indicator) {
        this.indicator = indicator;
    }

    public void setPagerAdapter(GridPagerAdapter adapter) {
        this.adapter = adapter;
        pageCount = (int) Math.ceil((double) adapter.getItemCount() / (columns * rows));
        if (indicator != null) {
            indicator.initIndicator(pageCount);
        }
        // The listener and the pager adapter are created only on the first call, so repeated calls
        // neither stack listeners nor replace the pager adapter. The pager adapter reads the
        // adapter and pageCount fields, so it sees the newest values.
        if (pagerAdapter == null) addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setSelectedPage(position);
                }
            }
        });
        if (pagerAdapter == null) {
            pagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return pageCount;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Each page is a new RecyclerView added to the pager; destroyItem removes the
                    // same view, which isViewFromObject relies on by identity.
                    RecyclerView view = newView(container, position);
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            };
        }
        setAdapter(pagerAdapter);
    }

    public abstract static class GridPagerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    }

    /**
     * Gives each item half the spacing on the left and right. Items whose per-page position
     * divided by spanCount is 0, the first grid row, also get the bottom gap. With 4 spans,
     * positions 0 to 3 get it.
     */
    private static class GridItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int bottomSpacing;
        private int spanCount;

        public GridItemDecoration(int spacing, int bottomSpacing, int spanCount) {
            this.spacing = spacing;
            this.bottomSpacing = bottomSpacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position / spanCount;
            if (column == 0) {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
                outRect.bottom = bottomSpacing;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
    }

    /**
     * Reads columns and rows from XML attributes, falling back to 4 and 2.
     */
    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.GridViewPager);
        columns = array.getInt(
                R.styleable.GridViewPager_paging_columns, 4);
        rows = array.getInt(R.styleable.GridViewPager_paging_rows, 2);
        array.recycle();
    }
}
