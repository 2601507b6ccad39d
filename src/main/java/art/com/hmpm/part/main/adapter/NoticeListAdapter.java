package art.com.hmpm.part.main.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.com.hmpm.part.main.model.NoticeListModel;
import art.com.hmpm.web.WebUtils;

import java.util.List;

/**
 * The notice ticker's pages, one notice title each. With two or more notices the pages repeat
 * without end (position modulo the count), so the ever-growing index the ticker sets keeps
 * turning through them. A tap opens the notice's page.
 */
public class NoticeListAdapter extends PagerAdapter {

    private Activity mContext;
    private List<NoticeListModel.Notice> mData;

    public NoticeListAdapter(Activity context, List listData) {
        mContext = context;
        mData = listData;
    }

    @Override
    public int getCount() {
        return mData.size() > 1 ? Integer.MAX_VALUE : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final NoticeListModel.Notice notice = mData.get(position % mData.size());
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setText(notice.title);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(notice.url)) {
                    WebUtils.toEntranceAddV4(mContext, 3, notice.url);
                }
            }
        });
        container.addView(tv);
        return tv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
