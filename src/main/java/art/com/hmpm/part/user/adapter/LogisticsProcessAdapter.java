/*
 * Binds a list of shipment tracking steps to rows of item_logistics_process, one row per
 * ExpressTrace, showing what happened and when. The adapter holds the caller's list by reference,
 * so a caller that changes it must notify the adapter itself.
 */
package art.com.hmpm.part.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.part.user.model.OrderExpressRes;

import java.util.List;

/**
 * Tracking steps of a shipment, one row each: what happened and when.
 */
public class LogisticsProcessAdapter extends RecyclerView.Adapter<LogisticsProcessAdapter.Holder> {
    private final Context mContext;
    private final List<OrderExpressRes.ExpressTrace> mData;

    public LogisticsProcessAdapter(Context context, List<OrderExpressRes.ExpressTrace> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's parameters resolve against it.
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_logistics_process, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        OrderExpressRes.ExpressTrace trace = mData.get(position);
        holder.tvContext.setText(trace.context);
        holder.tvTime.setText(trace.time);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called for it.
        return mData == null ? 0 : mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvContext, tvTime;

        Holder(View v) {
            super(v);
            tvContext = v.findViewById(R.id.tv_context);
            tvTime = v.findViewById(R.id.tv_time);
        }
    }
}
