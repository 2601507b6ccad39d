/*
 * Binds each Subchain to a row showing its background image from ArtConfig.IMAGE_PATH, its name
 * and its trade code in brackets. On each bind it reads the caller's list, which the caller owns
 * and may refill before calling notify. A click goes back through the one optional listener as the
 * subchain id in text form.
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
import art.com.hmpm.part.main.model.Subchain;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Subchain rows. A tap reports the subchain id (not its trading code), which the shop opens with.
 */
public class SubchainAdapter extends RecyclerView.Adapter<SubchainAdapter.ViewHolder> {

    private final Context context;
    private final List<Subchain> data;
    /**
     * Null until set. It is checked when a click happens, so clicks before a listener is set are
     * dropped.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String code);
    }

    public SubchainAdapter(Context context, List<Subchain> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subchain, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position) {
        // s is final so the click handler captures this row's subchain. Each bind replaces the
        // handler, so a recycled row never reports its previous subchain.
        final Subchain s = data.get(position);
        Picasso.with(context).load(ArtConfig.IMAGE_PATH + s.getBackground()).into(h.img);
        h.name.setText(s.getName());
        h.code.setText("【交易代码：" + s.getCode() + "】");
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf gives the listener the id as text, the same form
                // IntagralListNewAdapter sends for its items.
                if (listener != null) listener.onItemClick(String.valueOf(s.getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView name, code;

        ViewHolder(View v) {
            super(v);
            // The views are looked up once per holder, so later binds reuse these references
            // instead of searching the layout again.
            img = v.findViewById(R.id.img);
            name = v.findViewById(R.id.name);
            code = v.findViewById(R.id.code);
        }
    }
}
