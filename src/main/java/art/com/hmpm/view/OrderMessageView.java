/*
 * Lists order detail rows in a vertical RecyclerView, where each OrderMessage row's type makes it
 * a title, an image or a label-value text pair. Callers build a list with the static add helpers
 * and pass it to setData. The first setData call attaches a layout manager and adapter; later
 * calls only refresh. The adapter picks a layout per type and binds label and value. Image rows
 * load from ArtConfig.IMAGE_PATH plus the value through Picasso and open a shared enlarge dialog
 * when tapped.
 */
package art.com.hmpm.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.user.model.OrderMessage;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * project : hmpm
 * <pre>
 *     desc   : 订单消息
 * </pre>
 */
public class OrderMessageView extends RecyclerView {

    /**
     * The list is held by reference, so a caller that changes it must call setData again to
     * refresh the rows.
     */
    private List<OrderMessage> mData;
    private Adapter mAdapter;
    private Context mContext;

    public OrderMessageView(Context context) {
        super(context);
        initView(context, null, -1);
    }

    public OrderMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, -1);
    }

    public OrderMessageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }


    private void initView(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        // Created in every constructor path, so image rows have a handler before any binding; the
        // field is public and can be replaced.
        onImgClickListener = new OnImgClickListener();
    }

    /**
     * The first call sets up the linear layout manager and the adapter; later calls swap in the
     * list and notify a full change.
     */
    public void setData(List<OrderMessage> data) {
        mData = data;

        if (mAdapter == null) {
            setLayoutManager(new LinearLayoutManager(mContext));

            mAdapter = new Adapter();
            setAdapter(mAdapter);
        } else {
            mData = data;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a row without setting a type, so it shows as text as long as the OrderMessage default
     * type is neither 1 nor 2.
     */
    public static void addMess(List<OrderMessage> data, String label, String value) {
        data.add(new OrderMessage(label, value));
    }

    /**
     * Title rows have a null value and show the label without the colon.
     */
    public static void addTitleLabel(List<OrderMessage> data, String label) {
        OrderMessage orderMessage = new OrderMessage(label, null);
        //1 为标题
        orderMessage.setType(1);
        data.add(orderMessage);
    }

    /**
     * The value is a path that is appended to ArtConfig.IMAGE_PATH at bind time; an empty value
     * shows no image.
     */
    public static void addImg(List<OrderMessage> data, String label, String value) {
        OrderMessage orderMessage = new OrderMessage(label, value);
        //2 为图片
        orderMessage.setType(2);
        data.add(orderMessage);
    }


    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The view type is the OrderMessage type returned by getItemViewType, so each layout
            // is only recycled into rows of its own type.
            int layoutId;

            //1 标题，2 图片，其他为文字
            if (viewType == 1) {
                layoutId = R.layout.item_order_mess_title;
            } else if (viewType == 2) {
                layoutId = R.layout.item_order_mess_img;
            } else {
                layoutId = R.layout.item_order_mess;
            }

            View view = LayoutInflater.from(mContext).inflate(layoutId, viewGroup, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            final int position = i;
            final int type = getItemViewType(position);
            // Titles show the bare label; every other row appends a full-width colon to the label.
            OrderMessage message = mData.get(i);
            if (type == 1) {
                viewHolder.tvLabel.setText(message.getLabel());
            } else {
                viewHolder.tvLabel.setText(message.getLabel() + "：");
                String value = message.getValue();
                if (type == 2) {

                    if (!TextUtils.isEmpty(value)) {
                        // The full path is captured as final, so the click handler opens the image
                        // that was bound at this time.
                        final String path = ArtConfig.IMAGE_PATH + value;

                        //显示图片
                        Picasso.with(mContext).load(path).into(viewHolder.ivValue);
                        //放大
                        viewHolder.ivValue.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onImgClickListener.onImgClick(path);
                            }
                        });
                    } else {
                        // Holders are recycled, so an earlier image row's picture, its pending
                        // load and its click handler are removed.
                        Picasso.with(mContext).cancelRequest(viewHolder.ivValue);
                        viewHolder.ivValue.setImageDrawable(null);
                        viewHolder.ivValue.setOnClickListener(null);
                    }
                } else {
                    // Text rows write an empty string for an empty value, so a recycled holder
                    // shows no old text.
                    if (TextUtils.isEmpty(value)) {
                        viewHolder.tvValue.setText("");
                    } else {
                        viewHolder.tvValue.setText(value);
                    }
                }
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Reads the type directly from the row, so mData must be set whenever items exist;
            // getItemCount returns 0 while it is null.
            OrderMessage orderMessage = mData.get(position);
            return orderMessage.getType();
        }

        @Override
        public int getItemCount() {
            if (mData == null) {
                return 0;
            }
            return mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvLabel;
            public TextView tvValue;
            public ImageView ivValue;

            /**
             * Looks up all three views for every layout. Ids absent from a given layout give null,
             * and binding touches only the views used by that row type.
             */
            public ViewHolder(View view) {
                super(view);
                tvLabel = view.findViewById(R.id.tv_label);
                tvValue = view.findViewById(R.id.tv_value);
                ivValue = view.findViewById(R.id.iv_value);
            }
        }
    }

    public OnImgClickListener onImgClickListener;

    /**
     * Keeps one ImgPopDialog, created on the first tap and reused with a new URL afterwards.
     */
    public class OnImgClickListener {
        private ImgPopDialog imgPopDialog;


        public void onImgClick(String path) {
            if (imgPopDialog == null) {
                imgPopDialog = new ImgPopDialog(mContext);
            }

            imgPopDialog.setUrl(path);
            imgPopDialog.show();
        }
    }

}
