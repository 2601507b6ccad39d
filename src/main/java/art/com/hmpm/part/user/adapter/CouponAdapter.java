/*
 * Shows coupons in a RecyclerView, one row per coupon, giving its amount after the currency sign,
 * its name, its minimum-spend condition, its validity range and a status label. Each row is
 * inflated once per holder and refilled in onBindViewHolder, which also sets the row's
 * transparency from the status.
 */
package art.com.hmpm.part.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.part.user.model.CouponBean;

import java.util.ArrayList;

/**
 * Coupon rows: amount, name, spending condition, validity and state (0 unused, 1 used, 4 expired).
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.Holder> {
    private final Context mContext;
    private final ArrayList<CouponBean> mData;

    public CouponAdapter(Context context, ArrayList<CouponBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CouponBean coupon = mData.get(position);
        holder.tvAmount.setText("￥" + coupon.amount);
        holder.tvName.setText(coupon.name);
        // Builds the spend threshold text, so a fullAmount of 100 gives "满100元可用".
        holder.tvCondition.setText("满" + coupon.fullAmount + "元可用");
        holder.tvTime.setText(coupon.startTime + " 至 " + coupon.endTime);
        // Status 0 reads unused and 1 reads used; any other value, not only 4, reads expired.
        // Alpha is set on both branches at every bind, so a recycled faded row goes back to full
        // opacity when it shows an unused coupon.
        holder.tvStatus.setText(coupon.status == 0 ? "未使用" : coupon.status == 1 ? "已使用" : "已过期");
        // Used and expired coupons are greyed out.
        holder.itemView.setAlpha(coupon.status == 0 ? 1f : 0.5f);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvAmount, tvName, tvCondition, tvTime, tvStatus;

        Holder(View v) {
            super(v);
            tvAmount = v.findViewById(R.id.tv_amount);
            tvName = v.findViewById(R.id.tv_name);
            tvCondition = v.findViewById(R.id.tv_condition);
            tvTime = v.findViewById(R.id.tv_time);
            tvStatus = v.findViewById(R.id.tv_status);
        }
    }
}
