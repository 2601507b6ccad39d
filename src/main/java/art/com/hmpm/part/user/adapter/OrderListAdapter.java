/*
 * Shows a user's orders as rows with serial number, delivery status, name, price line and image,
 * and reports taps to one OnItemClickListener by adapter position. Each holder gets one click
 * handler when it is created, and the row and its two buttons share it; the handler tells them
 * apart by comparing the clicked view. Binding decides from deliverType which buttons show.
 * Callers act on an order through its position in the same list they passed in.
 */
package art.com.hmpm.part.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.user.model.OrderModel;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Order rows. deliverType 1 awaits delivery, 2 is shipped ("确认收货" shown), 3 is received;
 * logistics can be checked from 2 on.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.Holder> {
    private final Context mContext;
    private final List<OrderModel> mData;
    /**
     * Optional; while it is null, taps are ignored. It can be set after rows exist, because the
     * handler reads the field at tap time.
     */
    private OnItemClickListener mListener;

    public OrderListAdapter(Context context, List<OrderModel> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_order_list, parent, false));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured when the holder is created, because
                // recycled holders move between rows. NO_POSITION means the row is being removed
                // or the data changed before a new layout pass.
                int position = holder.getAdapterPosition();
                if (mListener == null || position == RecyclerView.NO_POSITION) {
                    return;
                }
                // A tap on a button goes to that button's listener, not the row's, so any other
                // tap in the row opens the item.
                if (v == holder.btnReceive) {
                    mListener.onReceive(position);
                } else if (v == holder.btnLogistics) {
                    mListener.onCheckLogistics(position);
                } else {
                    mListener.onItemClick(position);
                }
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.btnReceive.setOnClickListener(click);
        holder.btnLogistics.setOnClickListener(click);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        OrderModel order = mData.get(position);
        int type = order.getDeliverType();
        holder.tvSerial.setText("订单号：" + order.serialNum);
        // Any deliverType other than 1 or 2 shows as received, for example 3 or an unexpected 0.
        holder.tvStatus.setText(type == 1 ? "待发货" : type == 2 ? "待收货" : "已收货");
        holder.tvName.setText(order.name);
        // For price "10", count 2 and mustPay "20" this reads ￥10 × 2  合计￥20; the price strings
        // appear as the server sent them.
        holder.tvPrice.setText("￥" + order.price + " × " + order.count + "  合计￥" + order.mustPay);
        // Visibility is set both ways on every bind, because a recycled holder may still show a
        // button from its previous order.
        holder.btnReceive.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        holder.btnLogistics.setVisibility(type >= 2 ? View.VISIBLE : View.GONE);
        // The image name is appended to ArtConfig.IMAGE_PATH to build the address Picasso loads.
        Picasso.with(mContext).load(ArtConfig.IMAGE_PATH + order.image).into(holder.ivImg);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public interface OnItemClickListener {
        void onReceive(int position);

        void onCheckLogistics(int position);

        void onItemClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvSerial, tvStatus, tvName, tvPrice, btnReceive, btnLogistics;
        ImageView ivImg;

        Holder(View v) {
            super(v);
            tvSerial = v.findViewById(R.id.tv_serial);
            tvStatus = v.findViewById(R.id.tv_status);
            tvName = v.findViewById(R.id.tv_name);
            tvPrice = v.findViewById(R.id.tv_price);
            ivImg = v.findViewById(R.id.iv_img);
            btnReceive = v.findViewById(R.id.btn_receive);
            btnLogistics = v.findViewById(R.id.btn_logistics);
        }
    }
}
