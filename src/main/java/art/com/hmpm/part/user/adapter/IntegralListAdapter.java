/*
 * Lists the user's integral holdings in a RecyclerView, each row with a Picasso image loaded from
 * ArtConfig.IMAGE_PATH followed by the model's image value, the name, the available and locked
 * amounts, and a pick-up button. The button's click handler is attached once, when the holder is
 * created, and passes the row's current adapter position to the OnPickUpListener given through
 * setListener.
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
import art.com.hmpm.part.user.model.IntegralModel;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The user's integral per issuer: free and locked amounts, with a "提货" button per row.
 */
public class IntegralListAdapter extends RecyclerView.Adapter<IntegralListAdapter.Holder> {
    private final List<IntegralModel> mData;
    private final Context mContext;
    /**
     * Optional, and it can be set or replaced after the rows exist, because clicks read it only
     * when they happen.
     */
    private OnPickUpListener mListener;

    public IntegralListAdapter(List<IntegralModel> data, Context context) {
        mData = data;
        mContext = context;
    }

    public void setListener(OnPickUpListener listener) {
        mListener = listener;
    }

    public List getmData() {
        return mData;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_my_integral, parent, false));
        holder.btnPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so it stays
                // correct after inserts or removals. NO_POSITION, which comes up while a holder is
                // being removed or before pending changes are laid out, is ignored.
                int position = holder.getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        IntegralModel integral = mData.get(position);
        holder.tvName.setText(integral.getName());
        holder.tvIntegral.setText("可用：" + integral.getIntegral());
        holder.tvLock.setText("锁仓：" + integral.getLockPosition());
        Picasso.with(mContext).load(ArtConfig.IMAGE_PATH + integral.getImage()).into(holder.ivImg);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public interface OnPickUpListener {
        void onClick(View v, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvName, tvIntegral, tvLock, btnPickUp;
        ImageView ivImg;

        Holder(View v) {
            super(v);
            ivImg = v.findViewById(R.id.iv_img);
            tvName = v.findViewById(R.id.tv_name);
            tvIntegral = v.findViewById(R.id.tv_integral);
            tvLock = v.findViewById(R.id.tv_lock);
            btnPickUp = v.findViewById(R.id.btn_pick_up);
        }
    }
}
