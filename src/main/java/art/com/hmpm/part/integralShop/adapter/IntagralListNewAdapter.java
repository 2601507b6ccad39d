/*
 * Binds each IntegralListItemModel to an integral cell: an image that Picasso loads from
 * ArtConfig.IMAGE_PATH plus the item's img, the name, a labelled trade code in brackets and a
 * price with a yuan sign. The adapter only reads the list the caller passes in, so the caller
 * refills it and calls notify. Clicks go back through one optional listener as the item's id in
 * text form.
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
import art.com.hmpm.part.integralShop.model.IntegralListItemModel;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Issuers' integral cells. A tap reports the issuer's subchain id; with no listener it does
 * nothing.
 */
public class IntagralListNewAdapter extends RecyclerView.Adapter<IntagralListNewAdapter.ViewHolder> {

    private final Context context;
    private final List<IntegralListItemModel> data;
    /**
     * Null until setOnItemClickListener runs. It is read when a click fires, not when a row is
     * bound, so a listener set after binding still gets clicks.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String code);
    }

    public IntagralListNewAdapter(Context context, List<IntegralListItemModel> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_integral_new, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position) {
        // m is final so the click handler built below captures this row's model. A recycled holder
        // gets a fresh handler on each bind, which replaces the one that pointed at its old row.
        final IntegralListItemModel m = data.get(position);
        // Picasso cancels any earlier load aimed at the same ImageView, so a recycled cell does
        // not end up showing the image of the row it held before.
        Picasso.with(context).load(ArtConfig.IMAGE_PATH + m.img).into(h.ivImg);
        h.tvName.setText(m.name);
        h.tvCode.setText("【交易代码：" + m.code + "】");
        h.tvPrice.setText("￥" + m.price);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The int id is turned into text, so id 12 reaches the listener as "12".
                if (listener != null) listener.onItemClick(String.valueOf(m.id));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImg;
        final TextView tvName, tvCode, tvPrice;

        ViewHolder(View v) {
            super(v);
            ivImg = v.findViewById(R.id.iv_img);
            tvName = v.findViewById(R.id.tv_name);
            tvCode = v.findViewById(R.id.tv_code);
            tvPrice = v.findViewById(R.id.tv_price);
        }
    }
}
