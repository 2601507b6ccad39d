/*
 * Binds a list of balance records to RecyclerView rows, each showing the movement's type (with its
 * remark in full-width brackets when there is one), its time and its amount text unchanged. The
 * list is kept by reference, so the caller edits it and notifies the adapter to refresh the rows.
 */
package art.com.hmpm.part.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.part.user.model.BalanceDetail;

import java.util.List;

/**
 * Fund detail rows: what the movement was, when, and its signed amount.
 */
public class BalanceDetailAdapter extends RecyclerView.Adapter<BalanceDetailAdapter.Holder> {
    private final List<BalanceDetail> mData;
    private final Context mContext;

    public BalanceDetailAdapter(List<BalanceDetail> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_balance_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BalanceDetail detail = mData.get(position);
        // A null or empty remark shows the type name alone; otherwise type "Refund" with remark
        // "order 12" becomes "Refund（order 12）".
        holder.tvType.setText(detail.remark == null || detail.remark.isEmpty() ? detail.typeName : detail.typeName + "（" + detail.remark + "）");
        holder.tvTime.setText(detail.createTime);
        holder.tvAmount.setText(detail.amount);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached for it.
        return mData == null ? 0 : mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvType, tvTime, tvAmount;

        Holder(View v) {
            super(v);
            tvType = v.findViewById(R.id.tv_type);
            tvTime = v.findViewById(R.id.tv_time);
            tvAmount = v.findViewById(R.id.tv_amount);
        }
    }
}
