/*
 * Shows the hall rows for one side, fixed at construction. Each row gets a numbered gear label
 * chosen by type, a price with a yuan sign and the integral open at that price. A tap reports the
 * side together with the row's current adapter position, so the listener looks the row up in the
 * same list it passed in.
 */
package art.com.hmpm.part.integralShop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.part.integralShop.model.Transaction;

import java.util.List;

/**
 * Hall rows of one side: type 0 rows the user can buy, type 1 rows the user can transfer into. It
 * shows the list it was given, so the caller may refill that list and notify.
 */
public class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.ViewHolder> {

    /**
     * Fixed for the adapter's life. 0 selects the first label and any other value selects the
     * second. The value is also echoed back with every click.
     */
    private final int type;
    private final List<Transaction> data;
    private final Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int type, int position);
    }

    public TransactionListAdapter(int type, List<Transaction> data, Context context) {
        this.type = type;
        this.data = data;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Transaction t = data.get(position);
        // Gear numbers count from 1. Position 0 shows the side's label followed by 1, and position
        // 4 shows it followed by 5.
        holder.tvGear.setText((type == 0 ? "转让" : "求购") + (position + 1));
        holder.tvPrice.setText("￥" + t.getPrice());
        holder.tvNum.setText(String.valueOf(t.getIntegral()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click fires because rows may have moved since
                // binding. It is RecyclerView.NO_POSITION (-1) if this holder's row was removed
                // and layout has not yet caught up.
                if (listener != null) listener.onItemClick(type, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvGear, tvPrice, tvNum;

        ViewHolder(View v) {
            super(v);
            tvGear = v.findViewById(R.id.tv_gear);
            tvPrice = v.findViewById(R.id.tv_price);
            tvNum = v.findViewById(R.id.tv_num);
        }
    }
}
