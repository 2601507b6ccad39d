/*
 * Adapter for the user's demand list, bound to a list that the caller owns and changes. Each row
 * shows the demand type, status, price, dealt/total quantity and time. The QR and revoke buttons
 * report the row's current position to an optional listener. Whether the buttons show is set again
 * on every bind.
 */
package art.com.hmpm.part.integralShop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.part.integralShop.model.ApplyRecord;

import java.util.List;

/**
 * The user's demands. Only an active one (status 1) offers its QR code and a revoke button.
 */
public class ApplyRecordAdapter extends RecyclerView.Adapter<ApplyRecordAdapter.ViewHolder> {

    private final Context context;
    private final List<ApplyRecord> data;
    /**
     * May stay null; button clicks are then ignored.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onShowQr(int position);

        void onRemoke(int position);
    }

    public ApplyRecordAdapter(Context context, List<ApplyRecord> data) {
        this.context = context;
        this.data = data;
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apply_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder h, int position) {
        ApplyRecord r = data.get(position);
        // demandType 1 is a transfer. Any other value is shown as a buy.
        boolean sell = r.demandType == 1;
        h.tvType.setText(sell ? "转让" : "求购");
        // Status 1 is in progress and 2 is completed. Every other value is shown as revoked.
        h.tvStatus.setText(r.status == 1 ? (sell ? "转让中" : "求购中") : r.status == 2 ? "已完成" : "已撤销");
        h.tvPrice.setText("单价：￥" + r.price);
        // Shown as dealt/total, for example "3/10" when 3 of 10 have traded.
        h.tvNum.setText("已成交/数量：" + r.dealIntegral + "/" + r.integral);
        h.tvTime.setText(r.createTime);
        // Set on every bind, so a recycled holder does not keep the buttons of an earlier active
        // row.
        int actions = r.status == 1 ? View.VISIBLE : View.GONE;
        h.btnQr.setVisibility(actions);
        h.btnRevoke.setVisibility(actions);
        h.btnQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays right after rows move. It is
                // RecyclerView.NO_POSITION while the row is being removed.
                if (listener != null) listener.onShowQr(h.getAdapterPosition());
            }
        });
        h.btnRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRemoke(h.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvType, tvStatus, tvPrice, tvNum, tvTime, btnQr, btnRevoke;

        ViewHolder(View v) {
            super(v);
            tvType = v.findViewById(R.id.tv_type);
            tvStatus = v.findViewById(R.id.tv_status);
            tvPrice = v.findViewById(R.id.tv_price);
            tvNum = v.findViewById(R.id.tv_num);
            tvTime = v.findViewById(R.id.tv_time);
            btnQr = v.findViewById(R.id.btn_qr);
            btnRevoke = v.findViewById(R.id.btn_revoke);
        }
    }
}
