/*
 * Binds a list of Subchain items into rows showing name, trading code and a caption chosen by the
 * type set through setType, and tapping a row opens GameRecordActivity with that item's id as the
 * "id" extra. The list is kept by reference, and mType is read on every bind and every tap, so
 * setType should be called before the list is shown.
 */
package art.com.hmpm.part.game.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.part.game.GameRecordActivity;
import art.com.hmpm.part.main.model.Subchain;

import java.util.List;

public class GameIssuerRecordAdapter extends RecyclerView.Adapter<GameIssuerRecordAdapter.ViewHolder> {

    public List<Subchain> mdata;
    public Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvCode;
        private TextView tvLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.name);
            tvCode = itemView.findViewById(R.id.code);
            tvLabel = itemView.findViewById(R.id.label);

        }
    }

    public GameIssuerRecordAdapter(Context context, List<Subchain> data) {
        mContext = context;
        mdata = data;
    }

    @Override
    public GameIssuerRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_issuer_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GameIssuerRecordAdapter.ViewHolder holder, int position) {
        final Subchain subchain = mdata.get(position);
        holder.tvName.setText(subchain.getName());
        // The code is wrapped in full-width brackets after a fixed prefix, e.g. code 600001 shows
        // as 【交易代码：600001】.
        holder.tvCode.setText("【交易代码：" + subchain.getCode() + "】");
        // The subchain is captured as final per bind, so each row's listener opens the record for
        // the item it currently shows, even after the holder is recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // The switch has only a default branch, so every type value opens the same record
                // screen with the same extra.
                switch (mType) {
                    default:
                        intent = new Intent(mContext, GameRecordActivity.class);
                        intent.putExtra("id", subchain.getId());
                        mContext.startActivity(intent);
                        break;
                }
            }
        });
        String label = "";
        // Types 1, 2 and 3 each pick a caption; any other value leaves it empty, which also clears
        // a caption left by a recycled row.
        switch (mType) {
            case 1:
                label = "查询寻宝记录";
                break;
            case 2:
                label = "查询挂/撤单详情";
                break;
            case 3:
                label = "查询成交记录详情";
                break;
        }
        holder.tvLabel.setText(label);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        if(mdata != null){
            return mdata.size();
        }
        return 0;
    }

    private Integer mType;

    /**
     * @param mType 1 寻宝记录 2 挂/撤单详情 3 成交记录详情
     */
    public void setType(Integer mType){
        this.mType = mType;
    }
}
