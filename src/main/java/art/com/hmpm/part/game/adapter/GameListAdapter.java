/*
 * Shows game issuers as rows with a status label, icon and a live countdown of remaining work
 * time, and opens the issuer's game page in a web view on tap. Each bind cancels the holder's
 * previous CountDownTimer and starts a new one from the model's remaining seconds. Each tick
 * writes the remaining seconds back into the model, so a later bind resumes where it stopped.
 * Timers are also kept in countDownMap so the owner can stop them through cancelAllTimers, and
 * setFragment decides whether taps go through a fragment or through the context.
 */
package art.com.hmpm.part.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.part.game.model.GameModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.web.WebUtils;

import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.ViewHolder> {

    private List<GameModel> mData;
    private Context mContext;
    /**
     * Timers keyed by the hash code of each row's time TextView; because holders are reused,
     * rebinding a row replaces its entry instead of adding a new one.
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();

    /**
     * When set, taps open the web page through this fragment so it can receive a result.
     */
    private Fragment fragment;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvState;
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvSurplusTime;

        private CountDownTimer countDownTimer;

        public ViewHolder(View itemView) {
            super(itemView);
            tvState = itemView.findViewById(R.id.tv_state);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSurplusTime = itemView.findViewById(R.id.tv_time);

        }
    }

    public GameListAdapter(List<GameModel> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public GameListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_game_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GameListAdapter.ViewHolder holder, int position) {
        final GameModel game = mData.get(position);
        String text = "";
        // Defaults cover any status other than 1: grey text and img17. Statuses 2 and 3 only
        // change the text, and an unknown status shows an empty label.
        int textColor = Color.parseColor("#666666");
        int imgResId = R.mipmap.img17;
        if (game.getStatus() == 1) {
            text = "正在工作";
            textColor = Color.parseColor("#ff7171");
            imgResId = R.mipmap.img16;
        } else if (game.getStatus() == 2) {
            text = "休息中";
            textColor = Color.parseColor("#666666");
        } else if (game.getStatus() == 3) {
            text = "已冻结";
            textColor = Color.parseColor("#666666");
        }

        holder.ivIcon.setImageResource(imgResId);
        holder.tvName.setText(game.getIssuerName());
        holder.tvState.setText(text);
        holder.tvState.setTextColor(textColor);


        // Remaining time is a count of seconds held as a string; e.g. "90" starts a 90000 ms timer
        // that ticks every 1000 ms.
        Long time = Long.parseLong(game.getRemainingTime());//时间间隔
        // Cancelling first stops a timer started for an earlier item from still writing into this
        // recycled row.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }
        // Zero or negative remaining time shows the resting text at once and starts no timer.
        if (time > 0) {
            holder.countDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // E.g. at 65400 ms left this stores "65", so a rebind restarts the countdown
                    // from 65 seconds.
                    long count_down_time_cache = millisUntilFinished / 1000;
                    game.setRemainingTime(String.valueOf(count_down_time_cache));
                    holder.tvSurplusTime.setText(getTimeString(AppUtils.formatDuring(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    holder.tvSurplusTime.setText(getTimeString("休息中"));
                }
            }.start();

            countDownMap.put(holder.tvSurplusTime.hashCode(), holder.countDownTimer);
        } else {
            holder.tvSurplusTime.setText(getTimeString("休息中"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String url = "http://auction.example/game/HMGameHome.do?id=" + game.getIssuerId();

                // Falls back to opening the page through the context when no fragment was set.
                if (fragment != null) {
                    WebUtils.fragmentOpenWebViewForResult(fragment, url);
                } else {
                    WebUtils.toEntranceAddV4(mContext, 6, url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    public List<GameModel> getmData() {
        return mData;
    }

    /**
     * Replaces only the list reference; the adapter still has to be notified before rows refresh.
     */
    public void setmData(List<GameModel> mData) {
        this.mData = mData;
    }

    private String getTimeString(String text) {
        return "剩余工作时间:" + text;
    }

    /**
     * Cancels every timer held in the map without clearing it, so cancelled timers stay listed
     * until their rows rebind and replace them.
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        int size = countDownMap.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer timer = countDownMap.get(countDownMap.keyAt(i)
            );
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
