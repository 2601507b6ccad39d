/*
 * Draws a horizontal pager row made of a previous label, page numbers with "..." gaps, and a next
 * label, each shown as a TextView item. init stores the current page and the page count, then
 * rebuilds the label list in setDatas. The adapter binds each label, highlights the current page,
 * and dims previous on page 1 or next on the last page. A tap updates currentPage and reports it
 * through OnPageChangeListener, but the labels are only rebuilt when init is called again.
 */
package art.com.hmpm.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.com.hmpm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * project : hmpm
 * <pre>
 *     desc   : 分页索引
 * </pre>
 */
public class PageIndex extends RecyclerView {
    /**
     * 最大连接条目
     */
    private Integer mMaxConnectSize;
    /**
     * First and last labels; the click handler tells them apart by position, not by text.
     */
    private final String LAST = "上一页";
    private final String NEXT = "下一页";

    private Integer pageSize;
    private Integer currentPage;
    private List<String> mData;
    private Adapter mAdapter;
    private Context mContext;
    /**
     * Without a listener, taps do nothing.
     */
    private OnPageChangeListener onPageChangeListener;

    public PageIndex(Context context) {
        super(context);
        mMaxConnectSize = 2;
        initView(context, null, -1);
    }

    public PageIndex(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mMaxConnectSize = 2;
        initView(context, attrs, -1);
    }

    public PageIndex(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaxConnectSize = 2;
        initView(context, attrs, defStyle);
    }

    /**
     * Values of 2 or less fall back to 2, so at least two consecutive page numbers are shown.
     */
    private void setMaxConnectSize(Integer conn) {
        if (conn != null && conn > 2) {
            mMaxConnectSize = conn;
        } else {
            mMaxConnectSize = 2;
        }
    }

    /**
     * Only stores the value; the labels and the highlight change on the next init.
     */
    public void setCurrentPage(Integer page) {
        currentPage = page;
    }

    /**
     * The current page is stored before setDatas runs because the window of page numbers depends
     * on it.
     */
    public void init(Integer pages, Integer current) {
        mData = new ArrayList<>();
        setCurrentPage(current);
        setPageSize(pages);
        setDatas();
    }

    /**
     * Zero or negative counts become 0, which makes setDatas hide the view.
     */
    public void setPageSize(Integer pageSize) {
        if (pageSize > 0) {
            this.pageSize = pageSize;
        } else {
            this.pageSize = 0;
        }

    }

    private void setDatas() {
        mData.clear();
        if (pageSize > 0) {
            setVisibility(VISIBLE);
            //事先放上上一页
            mData.add(LAST);
            // When all pages fit in the window they are all listed: 2 pages gives previous, 1, 2,
            // next.
            if (mMaxConnectSize >= pageSize) {
                for (int i = 1; i <= pageSize; i++) {
                    mData.add(String.valueOf(i));

                }
            } else if (currentPage < mMaxConnectSize) {
                for (int i = 1; i <= mMaxConnectSize; i++) {
                    mData.add(String.valueOf(i));
                }
                if (pageSize > mMaxConnectSize + 1)
                    mData.add("...");
                mData.add(String.valueOf(pageSize));

            } else {
                mData.add("1");
                // Near the end, the first page, a gap and the last mMaxConnectSize pages are
                // shown: 10 pages with current page 9 gives 1, ..., 9, 10.
                if (currentPage > (pageSize - mMaxConnectSize)) {
                    if (pageSize > mMaxConnectSize + 1)
                        mData.add("...");

                    for (int i = mMaxConnectSize - 1; i >= 0; i--) {
                        mData.add(String.valueOf(pageSize - i));
                    }
                } else {
                    // In the middle, the window starts at the current page. 10 pages with current
                    // page 5 gives 1, ..., 5, 6, ..., 10. Current page 2 gives 1, 2, 3, ..., 10,
                    // since no gap follows page 1.
                    if (currentPage > 2)
                        mData.add("...");

                    for (int i = 0; i < mMaxConnectSize; i++) {
                        mData.add(String.valueOf(currentPage + i));
                    }
                    if (currentPage + mMaxConnectSize < pageSize)
                        mData.add("...");

                    mData.add(String.valueOf(pageSize));
                }

            }

            //事先放上下一页
            mData.add(NEXT);

            // The adapter and the horizontal layout manager are set up once; later rebuilds only
            // notify a full change.
            if (mAdapter == null) {
                mAdapter = new Adapter();
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                setLayoutManager(manager);
                setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }else {
            setVisibility(GONE);
        }
    }


    private void initView(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_pageindex, viewGroup, false);


            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            final String text = mData.get(i);
            final int position = i;
            viewHolder.mButton.setText(text);
            viewHolder.mButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 is previous and the last position is next. The list is not
                    // rebuilt here, so the numbers shown change only when init runs again.
                    // Without a listener a click does nothing.
                    if (onPageChangeListener == null) return;
                    // Previous and next move by one page and stop at page 1 and at pageSize; a
                    // number label jumps to that page, and a "..." label does nothing.
                    if (position == 0) {
                        if (currentPage <= 1) return;
                        int last = currentPage;
                        --currentPage;
                        onPageChangeListener.onPageChange(currentPage);
                    } else if (position == mData.size() - 1) {
                        if (currentPage >= pageSize) return;
                        int last = currentPage;
                        ++currentPage;
                        onPageChangeListener.onPageChange(currentPage);
                    } else if (!TextUtils.equals(text,"...")) {
                        currentPage = Integer.valueOf(text);
                        onPageChangeListener.onPageChange(currentPage);
                    }
                }
            });

            // The match is by text, so the current page is highlighted wherever it appears in the
            // list.
            if (TextUtils.equals(text, String.valueOf(currentPage))) {
                viewHolder.mButton.setBackgroundColor(Color.parseColor("#009688"));
                viewHolder.mButton.setTextColor(Color.WHITE);
            } else if ((position == 0 && currentPage == 1)||(position == mData.size() - 1 && pageSize.equals(currentPage))) {
                viewHolder.mButton.setClickable(false);
                viewHolder.mButton.setTextColor(Color.parseColor("#d2d2d2"));
                viewHolder.mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.page_index_gray_shadow));
            } else {
                viewHolder.mButton.setClickable(true);
                viewHolder.mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.page_index_gray_shadow));
                viewHolder.mButton.setTextColor(Color.parseColor("#333333"));
            }

        }

        @Override
        public int getItemCount() {
            // Reports 0 before init, so the empty RecyclerView draws nothing.
            if (mData == null || mData.size() <= 0) {
                return 0;
            }
            return mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mButton;

            public ViewHolder(View view) {
                super(view);
                // The root of the item layout must itself be a TextView for this cast to work.
                mButton = (TextView) view;

            }
        }
    }


    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * Receives the new page number, counted from 1, after a tap changes currentPage.
     */
    public interface OnPageChangeListener {
        public void onPageChange(int page);
    }
}
