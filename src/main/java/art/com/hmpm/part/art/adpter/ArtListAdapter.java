/*
 * Binds a list of artworks to cards with an image, title, price and status badge, and opens the
 * detail screen when a card is tapped. A tap does not open the screen directly. It asks the
 * UserPresenter registered in the constructor to check login, and the result arrives in
 * onCheckLoginResult, which either starts ArtDetailActivity or shows the returned message. The
 * type given to the constructor decides which statuses get a badge.
 */
package art.com.hmpm.part.art.adpter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.art.ArtDetailActivity;
import art.com.hmpm.part.art.model.ArtForListBean;
import art.com.hmpm.part.user.UserPresenter;
import art.com.hmpm.part.user.iview.ICheckLoginView;
import art.com.hmpm.part.user.model.CheckLoginModel;
import art.com.hmpm.utils.AppUtils;

import com.ken.androidkit.util.ui.ActivityUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArtListAdapter extends RecyclerView.Adapter<ArtListAdapter.ViewHolder>
		implements ICheckLoginView{
	public  List<ArtForListBean> data;
	public Activity mContext;
	public UserPresenter userPresenter;
	private int type;

	public ArtListAdapter(List<ArtForListBean> data, Activity context, int type) {
		this.data = data;
		this.mContext = context;
		this.type = type;
		// Each adapter creates its own presenter and registers itself as the view that receives
		// login-check results.
		userPresenter = new UserPresenter(mContext);
		userPresenter.registCheckLoginView(this);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_list_art, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final ArtForListBean art = data.get(position);
		// Image paths are relative and get ArtConfig.IMAGE_PATH prepended.
		Picasso.with(mContext).load(ArtConfig.IMAGE_PATH + art.image).into(holder.ivImg);

		holder.tvTitle.setText(art.name);
		holder.tvPrice.setText("￥" + AppUtils.fomatPrice(art.getSelling_Price().doubleValue()));

		int icon_res = -1;
		int status = art.getStatus();
		// && binds tighter than ||. So type 1 with status 1, or type 2 with status 2, shows the
		// ended badge; type 2 with status 1 shows the in-progress badge; any other pair, such as
		// type 1 with status 2, hides the badge.
		if (type == 1 && status == 1 || type == 2 && status == 2) {
			icon_res = R.mipmap.art_status_ed;
		} else if (type == 2 && status == 1) {
			icon_res = R.mipmap.art_status_ing;
		}
		if (icon_res == -1) {
			holder.ivImgSta.setVisibility(View.GONE);
		} else {
			holder.ivImgSta.setVisibility(View.VISIBLE);
			holder.ivImgSta.setImageDrawable(mContext.getResources().getDrawable(icon_res));
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The artwork id is sent as a string; the id opened later is read from the
				// result's jumpUrl, not from this item.
				userPresenter.checkLogin(art.id.toString());
			}
		});
	}

	private void openDetailActivity(Long artId){
		AppUtils.onEvent("GoodDetails_Click");
		Intent intent = new Intent(mContext, ArtDetailActivity.class);
		intent.putExtra("id", artId);
		// Request code 1 lets the host activity recognise this result in onActivityResult.
		mContext.startActivityForResult(intent, 1);
	}

	@Override
	public int getItemCount() {
		if (data == null)
			return 0;
		return data.size();
	}

	@Override
	public void onCheckLoginResult(CheckLoginModel model) {
		if(model.result==1){
			// Long.valueOf throws NumberFormatException if jumpUrl is not a plain decimal number.
			openDetailActivity(Long.valueOf(model.jumpUrl));
		}else{
			ActivityUtil.toast(mContext,model.message);
		}

	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvTitle;
		public ImageView ivImg;
		public ImageView ivImgSta;
		public TextView tvTime;
		public TextView tvSend;
		public View view;
		public TextView tvPrice;

		/**
		 * Only the image, title, price and status views are looked up here.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			ivImg = itemView.findViewById(R.id.img);
			tvTitle = itemView.findViewById(R.id.title);
			tvPrice = itemView.findViewById(R.id.tv_price);
			ivImgSta = itemView.findViewById(R.id.img_sta);
		}
	}
}
