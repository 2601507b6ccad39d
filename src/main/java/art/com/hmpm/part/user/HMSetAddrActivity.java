/*
 * Shows the address list from the server and keeps it current after edits. initData attaches the
 * adapter, registers this screen as the presenter's address-list view and asks for the list.
 * onGetAddressList copies the reply into mData, and the adapter reads its count and rows from that
 * list. Adding and editing share one request code, so any editor result of 1 leads to the same
 * full reload through the presenter.
 */
package art.com.hmpm.part.user;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.iview.IAddressListView;
import art.com.hmpm.part.user.model.Address;
import art.com.hmpm.part.user.model.AddressListModel;

import com.ken.androidkit.util.ui.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses. "添加新地址" and a tap on a row (edit, with the Address as "data")
 * open AddAddressActivity; its result 1 reloads the list.
 */
public class HMSetAddrActivity extends BaseActivity implements IAddressListView {
    /**
     * One code serves both add and edit, so onActivityResult reloads on either without telling
     * them apart.
     */
    private static final int REQUEST_ADDRESS = 1;
    private RecyclerView rv;
    private TextView tvNodata;
    private UserPresenter presenter;
    /**
     * This is the one list the adapter reads. It is cleared and refilled in place and never
     * replaced, so the adapter always sees the current data.
     */
    private final List<Address> mData = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_addr;
    }

    @Override
    public void initView() {
        rv = findViewById(R.id.rv);
        tvNodata = findViewById(R.id.tv_nodata);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("地址管理");
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must be set before the first reply arrives, because onGetAddressList calls
        // rv.getAdapter() to notify it.
        rv.setAdapter(new AddressAdapter());
        presenter = new UserPresenter(this);
        // Registering before the request lets the reply find this screen. Without it, the
        // presenter drops the list.
        presenter.registAddressListView(this);
        presenter.getAddressList();
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(HMSetAddrActivity.this, AddAddressActivity.class), REQUEST_ADDRESS);
            }
        });
    }

    @Override
    public void onGetAddressList(AddressListModel model) {
        // A failed reply only shows its message, and the rows already on screen stay as they were.
        if (model.result != 1) {
            ActivityUtil.toast(this, model.message);
            return;
        }
        mData.clear();
        // A successful reply without a list empties the screen and shows the no-data text.
        if (model.list != null) {
            mData.addAll(model.list);
        }
        rv.getAdapter().notifyDataSetChanged();
        tvNodata.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddAddressActivity answers 1 when an address was added or changed.
        if (requestCode == REQUEST_ADDRESS && resultCode == 1) {
            presenter.getAddressList();
        }
    }

    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            final Holder holder = new Holder(LayoutInflater.from(HMSetAddrActivity.this).inflate(R.layout.item_address, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, because rows move
                    // as the data changes. NO_POSITION means the row is no longer tied to an item.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(HMSetAddrActivity.this, AddAddressActivity.class);
                    intent.putExtra("data", mData.get(position));
                    startActivityForResult(intent, REQUEST_ADDRESS);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Address address = mData.get(position);
            holder.tvName.setText(address.getName());
            holder.tvTel.setText(address.getTel());
            // The district is optional. For province "P", city "C", no district and street "S",
            // the line reads "PCS".
            holder.tvAddr.setText(address.getProvinceName() + address.getCityName()
                    + (address.getDistrictName() == null ? "" : address.getDistrictName()) + address.getAddr());
            // The default tag appears only on rows whose getDefaults() is true.
            holder.tvDefault.setVisibility(address.getDefaults() ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView tvName, tvTel, tvAddr, tvDefault;

            Holder(View v) {
                super(v);
                tvName = v.findViewById(R.id.tv_name);
                tvTel = v.findViewById(R.id.tv_tel);
                tvAddr = v.findViewById(R.id.tv_addr);
                tvDefault = v.findViewById(R.id.tv_default);
            }
        }
    }
}
