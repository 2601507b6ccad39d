/*
 * Adapter for a grid of exchange items bound to a caller-owned list. Each cell loads the item's
 * image with Picasso from ArtConfig.IMAGE_PATH plus its img, and shows its name and integral
 * price. A cell click reports the cell's current position to the optional listener.
 */
package art.com.hmpm.part.integralShop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.integralShop.model.IntegralCommodity;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid cells of the items offered for integral.
 */
public class ExchangeArtListAdapter extends RecyclerView.Adapter<ExchangeArtListAdapter.ViewHolder> {

    private final Context context;
    private final List<IntegralCommodity> data;
    /**
     * May stay null; cell clicks are then ignored.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ExchangeArtListAdapter(Context context, List<IntegralCommodity> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exchange_art, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder h, int position) {
        IntegralCommodity c = data.get(position);
        // Picasso loads into the recycled ImageView, replacing the previous cell's image request
        // for that view.
        Picasso.with(context).load(ArtConfig.IMAGE_PATH + c.img).into(h.ivImg);
        h.tvName.setText(c.name);
        h.tvIntegral.setText(c.integralPrice + "积分");
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the reported position follows any
                // list changes since the bind.
                if (listener != null) listener.onItemClick(h.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the cell's views, looked up once when the holder is created.
         */
        final ImageView ivImg;
        final TextView tvName, tvIntegral;

        ViewHolder(View v) {
            super(v);
            ivImg = v.findViewById(R.id.iv_img);
            tvName = v.findViewById(R.id.tv_name);
            tvIntegral = v.findViewById(R.id.tv_integral);
        }
    }
}
