/*
 * Lists game reward records, each with its date, title and an action button whose text, background
 * and click behaviour depend on the record's status and type. Status 1 means the reward is still
 * open: type 1 offers a choice between taking delivery through a payment web page and storing it,
 * while other types go straight to the payment page with type=2. For the storing choice the
 * adapter does not act itself; it passes the row position to the OnCheckReceiveIntegralListener
 * registered through setCheckReceiveIntegralListener.
 */
package art.com.hmpm.part.game.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.part.game.model.GameRecordModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.web.WebUtils;

import java.util.List;

public class GameRecordAdapter extends RecyclerView.Adapter<GameRecordAdapter.ViewHolder> {

    private List<GameRecordModel> mData;
    private Context mContext;
    /**
     * Optional; while it is null, the storing choice only closes the dialog.
     */
    private OnCheckReceiveIntegralListener checkReceiveIntegralListener;

    /**
     * Implemented by the owning screen to handle the storing choice for the record at the given
     * adapter position.
     */
    public interface OnCheckReceiveIntegralListener {
        public void onCheckReceiveIntegralListener(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;
        private TextView tvMes;
        private TextView tvReceive;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvMes = itemView.findViewById(R.id.tv_message);
            tvReceive = itemView.findViewById(R.id.tv_make_sure);
        }
    }

    public GameRecordAdapter(List<GameRecordModel> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public GameRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_game_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GameRecordAdapter.ViewHolder holder, final int position) {

        final GameRecordModel gameRecord = mData.get(position);

        holder.tvTime.setText(gameRecord.getReceiveDate());
        holder.tvMes.setText(gameRecord.getTitle());


        String buttonText = "";
        int buttonRes;
        holder.tvReceive.setText("");
        // Status 1 gets the red open-action style and every other status gets grey; e.g. type 1
        // with status 2 reads 已领取 and type 2 with status 2 reads 查看详情.
        if(gameRecord.getStatus() == 1){
            if(gameRecord.getType() == 1) {
                buttonText = "领取宝箱";
            } else {
                buttonText = "选择地址";
            }
            buttonRes = R.drawable.red_bt_bg2;
        } else {
            if(gameRecord.getType() == 1) {
                buttonText = "已领取";
            } else {
                buttonText = "查看详情";
            }
            buttonRes = R.drawable.grey_bt_bg;
        }
        holder.tvReceive.setText(buttonText);
        holder.tvReceive.setBackgroundResource(buttonRes);

        // A type 1 record in status 2 has its listener cleared, so a rebound row cannot claim it
        // again. Every other combination gets one, even if it ends up doing nothing.
        if(gameRecord.getType() != 1 || gameRecord.getStatus() != 2) {
            holder.tvReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url;
                    if (gameRecord.getStatus() == 1) {
                        if (gameRecord.getType() == 1) {
                            // The first callback after the two button labels opens the payment
                            // page with type=1, and the second hands the row position to the
                            // listener.
                            AppUtils.getAlertDialog(mContext, "您可以自主选择此宝箱的归属：放入您的库房或者立即提货。您的选择是？", "立即提货", "放入库房", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is cancelled before navigating so it does not
                                    // remain open over the next screen.
                                    dialog.cancel();
                                    WebUtils.toEntranceAddV4(mContext, 3, "http://auction.example/game/HMGame_payment.do?id=" + gameRecord.getId() + "&type=1");
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    if (checkReceiveIntegralListener != null) {
                                        // position is the value captured as final when the row was
                                        // bound, so the listener receives the index as it was at
                                        // bind time.
                                        checkReceiveIntegralListener.onCheckReceiveIntegralListener(position);
                                    }
                                }
                            }).show();
                        } else {
                            // Open records of any type other than 1 go straight to the payment
                            // page with type=2, matching the 选择地址 button.
                            url = "http://auction.example/game/HMGame_payment.do?id=" + gameRecord.getId() + "&type=2";
                            WebUtils.toEntranceAddV4(mContext, 3, url);
                        }
                    } else {
                        // Closed records of other types reopen the type=2 page as details; type 1
                        // records with a status other than 1 and 2 fall through and do nothing.
                        if (gameRecord.getType() != 1) {
                            url = "http://auction.example/game/HMGame_payment.do?id=" + gameRecord.getId() + "&type=2";
                            WebUtils.toEntranceAddV4(mContext, 3, url);
                        }
                    }
                }
            });
        } else {
            // Passing null removes the click handler entirely rather than leaving an empty one on
            // the recycled view.
            holder.tvReceive.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    /**
     * The listener is read when the dialog choice is made, not at bind time, so setting it after
     * rows are bound still takes effect.
     */
    public void setCheckReceiveIntegralListener(OnCheckReceiveIntegralListener checkReceiveIntegralListener) {
        this.checkReceiveIntegralListener = checkReceiveIntegralListener;
    }

}
