/*
 * Shows order steps as a horizontal RecyclerView, where each item is an icon, a step name and a
 * connector line to the next step. setData creates the horizontal layout manager and adapter on
 * the first call and only refreshes afterwards. Binding colours a step green with a checked icon
 * when isDone is true, and grey with an unchecked icon otherwise.
 */
package art.com.hmpm.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.part.art.model.OrderProgress;

import com.ken.androidkit.util.ViewUtil;

import java.util.List;

/**
 * project : hmpm
 * <pre>
 *     desc   : 订单进度
 * </pre>
 */
public class OrderProgressView extends RecyclerView {

    private List<OrderProgress> mData;
    private Adapter mAdapter;
    private Context mContext;

    /**
     * Connector width in dp, 20 by default, converted to pixels with ViewUtil.dip2px on each bind.
     */
    private int lineW = 20;


    public OrderProgressView(Context context) {
        super(context);
        initView(context, null, -1);
    }

    public OrderProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, -1);
    }

    public OrderProgressView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }


    private void initView(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
    }

    public List<OrderProgress> getmData() {
        return mData;
    }

    /**
     * A null list is accepted; getItemCount then reports 0.
     */
    public void setData(List<OrderProgress> data) {
        mData = data;

        if (mAdapter == null) {
            mAdapter = new Adapter();
            int numHori = mData!=null?mData.size():0;
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);

            setLayoutManager(manager);
            setAdapter(mAdapter);
        } else {
            mData = data;
            mAdapter.notifyDataSetChanged();
        }
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_progress, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            OrderProgress data = mData.get(i);

            // The last step has no following step, so its connector is hidden; with 4 steps, only
            // index 3 hides it. Visibility is set in both branches because holders are recycled.
            if (i == mData.size()-1) {
                viewHolder.vP.setVisibility(GONE);
            } else {
                viewHolder.vP.setVisibility(VISIBLE);
            }
            // The width is applied again on each bind, so setLineW affects items bound after the
            // call, while items already shown keep the old width until they are bound again.
            ViewGroup.LayoutParams layoutParams = viewHolder.vP.getLayoutParams();
            layoutParams.width = ViewUtil.dip2px(mContext, lineW);
            viewHolder.vP.setLayoutParams(layoutParams);
            viewHolder.tvPName.setText(data.getpName());

            // The icon, the connector and the name share one colour, so a done step and the line
            // leading out of it read together.
            if (data.isDone()) {
                viewHolder.ivP.setImageDrawable(getResources().getDrawable(R.mipmap.icon_checked));
                viewHolder.vP.setBackgroundColor(Color.parseColor("#22AA3B"));

                viewHolder.tvPName.setTextColor(Color.parseColor("#22AA3B"));
            } else {
                viewHolder.ivP.setImageDrawable(getResources().getDrawable(R.mipmap.icon_uncheck));
                viewHolder.vP.setBackgroundColor(Color.parseColor("#BFBFBF"));

                viewHolder.tvPName.setTextColor(Color.parseColor("#BFBFBF"));
            }
        }

        @Override
        public int getItemCount() {
            if (mData != null)
                return mData.size();

            return 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvPName;
            private ImageView ivP;
            private View vP;

            public ViewHolder(View view) {
                super(view);

                tvPName = view.findViewById(R.id.tv_p_name);
                ivP = view.findViewById(R.id.iv_p);
                vP = view.findViewById(R.id.v_p);
            }
        }
    }

    /**
     * No refresh is triggered, so call this before setData, or refresh the data afterwards, for it
     * to take effect.
     */
    public void setLineW(int lineW) {
        this.lineW = lineW;
    }
}
