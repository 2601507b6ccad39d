/*
 * Shows the ClassifyModel.Classify list as item_top_button rows: onCreateViewHolder inflates a
 * row, the ViewHolder looks up its icon and name views once, and onBindViewHolder fills them for
 * the item at that position and makes a tap open the item's url through WebUtils.toEntranceAddV4
 * with 3.
 */
package art.com.hmpm.part.main.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.main.model.ClassifyModel;
import art.com.hmpm.web.WebUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The home top buttons: icon and name; a tap opens the button's page.
 */
public class TopButtonAdapter extends RecyclerView.Adapter<TopButtonAdapter.ViewHolder> {

    private Activity mContext;
    private List<ClassifyModel.Classify> mData;

    /**
     * The list is kept by reference, not copied, so after changing it the adapter must be told
     * through RecyclerView's notify methods; its elements must be Classify, or binding throws
     * ClassCastException.
     */
    public TopButtonAdapter(Activity context, List listData) {
        mContext = context;
        mData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_top_button, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ClassifyModel.Classify item = mData.get(position);
        // icon is always joined to IMAGE_PATH, so it must be a relative path.
        Picasso.with(mContext).load(ArtConfig.IMAGE_PATH + item.icon).into(holder.img);
        holder.tvName.setText(item.name);
        // Set again on each bind so a recycled row opens its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUtils.toEntranceAddV4(mContext, 3, item.url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
