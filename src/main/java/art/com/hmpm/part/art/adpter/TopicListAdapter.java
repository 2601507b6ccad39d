/*
 * Shows a mixed list in which String entries become section headers and every other entry is a
 * TopicBean card with image, title and status label. getItemViewType picks the layout from each
 * entry's runtime type, and onBindViewHolder follows the same split. A card tap builds a URL from
 * the topic's fields, percent-encodes it and opens it through WebUtils, via the fragment given to
 * setFragment when one is set. When isConcern is set, cards shrink to a third of the screen and
 * the tap uses the topic id instead of the item id.
 */
package art.com.hmpm.part.art.adpter;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.art.model.TopicBean;
import art.com.hmpm.web.WebUtils;

import com.ken.androidkit.util.ViewUtil;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.ViewHolder> {
    /**
     * A raw list of Strings and TopicBeans; on bind, any entry that is not a String is cast to
     * TopicBean.
     */
    public List mData;
    public Context mContext;
    public boolean isConcern = false;
    public Fragment mFragment = null;

    /**
     * When set, a tap opens the web page through this fragment so the result comes back to it.
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public Picasso picasso;

    public TopicListAdapter(List mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
        picasso = Picasso.with(mContext);
    }

    @Override
    public TopicListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = null;
        if (type == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.title_topic_list, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_list, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Object item = mData.get(position);
        if (getItemViewType(position) == 0) {
            TextView tvName = holder.itemView.findViewById(R.id.tv_name);
            if (item != null) {
                tvName.setText(item.toString());
            }
            // Clears any listener so a header never reacts to taps.
            holder.itemView.setOnClickListener(null);
        } else {
            final TopicBean topicBean = (TopicBean) item;
            ImageView img = holder.itemView.findViewById(R.id.img);
            TextView tvTitle = holder.itemView.findViewById(R.id.tv_title);
            TextView tvStateN = holder.itemView.findViewById(R.id.tv_state_n);

            final int status = topicBean.getStatus();
            tvTitle.setText(topicBean.getTitle());
            String stateN = "";
            // Status 2 splits on grade: "3" gives the auction label and any other grade the
            // flash-sale label. Statuses outside 1 to 4 leave the label empty.
            if (status == 1) {
                stateN = "待开始";
            } else if (status == 2) {
                if ("3".equals(topicBean.getGrade())) {
                    stateN = "拍卖中";
                } else {
                    stateN = "抢拍中";
                }
            } else if (status == 3) {
                stateN = "已售罄";
            } else if (status == 4) {
                stateN = "估价中";
            }
            // Every status gets the same background and white text.
            tvStateN.setBackground(mContext.getResources().getDrawable(R.drawable.topic_state_ed));
            tvStateN.setTextColor(Color.WHITE);
            tvStateN.setText(stateN);

            ConstraintLayout.LayoutParams clParams = (ConstraintLayout.LayoutParams) img.getLayoutParams();
            // The h prefix makes the height follow the width at 750:213, so an image 750 px wide
            // is 213 px tall.
            clParams.dimensionRatio = "h,750:213";
            clParams.circleRadius = 50;

            String picUrl = topicBean.getPicUrl();
            if (isConcern) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Three cards fit a row, with a padding on each side of each card. With a 1080 px
                // screen and a 15 px padding, the width is (1080 - 90) / 3 = 330.
                params.width = (ViewUtil.getWIDTH_PIXELS(mContext) - ViewUtil.dip2px(mContext, 5)*6) / 3;
                holder.itemView.setLayoutParams(params);
                picUrl = topicBean.getPicUrl();
                View cl = holder.itemView.findViewById(R.id.cl);
                int padding = ViewUtil.dip2px(mContext, 5);
                cl.setPadding(padding,padding,padding,padding);
            }

            picasso.load(ArtConfig.IMAGE_PATH + picUrl).into(img);
            // The changed ratio and radius only take effect once these params are set back on the
            // image.
            img.setLayoutParams(clParams);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Long id = topicBean.getId();
                    if (isConcern) {
                        // In the concern list a topic is identified by getTopicId, not by the
                        // item's own id.
                        id = topicBean.getTopicId();
                    }
                    Log.i("1", topicBean.getBidding() + topicBean.getGrade());
                    String grade = topicBean.getGrade() == null ? "" : topicBean.getGrade();
                    String bidding = topicBean.getBidding() == null ? "" : topicBean.getBidding();
                    // Null fields become empty strings. For bidBy and timeFrom, the characters at
                    // indexes 11 to 15 are kept, so a value shaped like "yyyy-MM-dd HH:mm:ss"
                    // gives "HH:mm". A shorter string throws StringIndexOutOfBoundsException.
                    String bidBy = topicBean.getBidBy() == null ? "" : topicBean.getBidBy().substring(11, 16);
                    String timeFrom = topicBean.getTimeFrom() == null ? "" : topicBean.getTimeFrom().substring(11, 16);
                    // After topic-id, the fields follow in a fixed order separated by "**!": type,
                    // title, grade, timeFrom, bidBy and bidding.
                    String url = "http://auction.example//seller/HMSellerArtList.do?" +
                            "topic-id=" + id +
                            "**!" + topicBean.getType() +
                            "**!" + topicBean.getTitle() +
                            "**!" + grade +
                            "**!" + timeFrom +
                            "**!" + bidBy +
                            "**!" + bidding;
                    try {
                        // The whole URL, scheme included, is percent-encoded before it is passed
                        // on.
                        url = URLEncoder.encode(url, "utf-8");
                        if (mFragment != null) {
                            WebUtils.fragmentOpenWebViewForResult(mFragment, url);
                        } else {
                            WebUtils.toEntranceAddV4(mContext, 3, url);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces the list and refreshes every row; the new list follows the same String or TopicBean
     * rule as the old one.
     */
    public void notifyDataSetChanged(List datas) {
        this.mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onBindViewHolder: only String entries are headers, and every other entry
        // is bound as a card.
        if (mData.get(position) instanceof String) {
            return 0;
        } else {
            return 1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
