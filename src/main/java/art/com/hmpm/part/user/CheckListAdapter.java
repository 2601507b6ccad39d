/*
 * Adapter for a RecyclerView of checkbox rows, one per string in `mData`. It keeps each row's
 * checked state by position, so recycled rows show their own state. Every change is reported to
 * one listener along with `mKey`, letting one listener serve several such lists.
 */
package art.com.hmpm.part.user;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import art.com.hmpm.R;

import java.util.List;

/**
 * check列表适配器
 *
 */
class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.MyViewHolder> {
    /**
     * Row labels; the row count and the positions in mChecked follow this list.
     */
    public List<String> mData;
    public OnCheckChangeListener mOnCheckChangeListener;
    /**
     * Passed back unchanged in each callback so the listener can tell which list changed.
     */
    public String mKey;//区别不同的checklist
    /** Checked state by position, kept here because rows are recycled. */
    private final SparseBooleanArray mChecked = new SparseBooleanArray();

    public CheckListAdapter(List<String> mData, String key, OnCheckChangeListener onCheckChangeListener) {
        this.mData = mData;
        mKey = key;
        mOnCheckChangeListener = onCheckChangeListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout params come from the RecyclerView rather
        // than from the item layout.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbutton, null);
        return new MyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.cb.setText(mData.get(position));
        // The row's own checked state is set with no listener, so a recycled holder neither shows
        // nor reports another row's state.
        holder.cb.setOnCheckedChangeListener(null);
        // A position never checked reads as false.
        holder.cb.setChecked(mChecked.get(position));
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keyed by the holder's current position rather than the one bound, so the state
                // goes to the row that was actually tapped.
                mChecked.put(holder.getAdapterPosition(), isChecked);
                // The listener is optional; with none, the state is still recorded.
                if (mOnCheckChangeListener != null) {
                    mOnCheckChangeListener.onCheckChange(buttonView, isChecked, mKey);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnCheckChangeListener {
        //当选择框状态改变时调用，buttonview为被点击的checkbox对象；isSelected为点击之后的反馈；key区别是哪张表
        void onCheckChange(CompoundButton buttonView, boolean isSelected, String key);
    }

    /**
     * Holds the row root and its checkbox, looked up once per holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View parentView;
        CheckBox cb;

        public MyViewHolder(View parentView) {
            super(parentView);
            this.parentView = parentView;
            cb = parentView.findViewById(R.id.cb_item);
        }
    }
}
