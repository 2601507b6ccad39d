/*
 * Shows one artwork's detail in a RecyclerView of at most two rows. Row 0 is the top card with
 * banner, name, price, author, size, stock number and HTML description; row 1 is a vertical list
 * of detail images and exists only when getImgDetails is non-empty. The view type equals the
 * position, so onCreateViewHolder and onBindViewHolder switch on the same 0 or 1. getHtmlDetail
 * parses the description on a background thread, the handler stores the result in htmlDetail and
 * rebinds row 0, and initTopLayout binds nothing until that has happened.
 */
package art.com.hmpm.part.art.adpter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.part.art.model.ArtDetail;
import art.com.hmpm.part.main.adapter.BannerAdapter;
import art.com.hmpm.part.user.ImageListActivity;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.view.Banner;

import com.ken.androidkit.util.ViewUtil;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class ArtDetailAdapter extends RecyclerView.Adapter<ArtDetailAdapter.ViewHolder> {

    private Activity context;
    private ArtDetail artDetail;
    private List<String> mBannerData;
    private Picasso picasso;

    /**
     * Receives the parsed description from the worker thread and ignores any message whose what is
     * not 1. htmlDetail must be set before notifyItemChanged(0), because the rebind checks it to
     * avoid starting a second parse.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                htmlDetail = (CharSequence) msg.obj;
                notifyItemChanged(0);
            }
        }
    };
    /**
     * Null means the HTML detail has not been parsed yet, and initTopLayout uses this to decide
     * whether to start parsing. A detail that parses to empty text stays non-null.
     */
    private CharSequence htmlDetail = null;

    public ArtDetailAdapter(Activity context, ArtDetail artDetail) {
        this.context = context;
        this.artDetail = artDetail;
        // The image getter in getHtmlDetail reuses this Picasso instance.
        picasso = Picasso.with(context);
    }

    @Override
    public ArtDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_art_detail, parent, false);
                break;
            case 1:
                // Row 1 is a nested RecyclerView built in code, full width and as tall as its
                // content.
                itemView = new RecyclerView(context);
                // The padding of 20 is in pixels.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setPadding(20, 20, 20, 20);
                itemView.setLayoutParams(params);
                break;
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ArtDetailAdapter.ViewHolder holder, int position) {
        switch (position) {
            case 0:
                initTopLayout(holder);
                break;
            case 1:
                initImageList(holder);
                break;
        }
    }

    /**
     * 拍品详情图列表
     * @param holder
     */
    private void initImageList(ViewHolder holder) {
        RecyclerView itemView = (RecyclerView) holder.itemView;
        // Image URLs are comma-separated, so "a.jpg,b.jpg" gives two rows in the ImageAdapter.
        // getItemCount only creates this row when the string is non-empty.
        List<String> list = Arrays.asList(artDetail.getImgDetails().split(","));
        itemView.setLayoutManager(new LinearLayoutManager(context));
        itemView.setAdapter(new ImageAdapter(context, list));

    }

    private void initTopLayout(final ViewHolder holder) {
        String detail = artDetail.getDetail();
        // While the parse runs, this returns before touching any view. The card stays unbound
        // until the handler calls notifyItemChanged(0) and this method runs again with htmlDetail
        // set. When detail is empty, no parse starts and the card binds at once.
        if(!TextUtils.isEmpty(detail)&& htmlDetail == null){    /*htmlDetail为空，说明详情还未解析*/
            getHtmlDetail(detail);
            return;
        }
        final Banner banner = holder.itemView.findViewById(R.id.banner);
        TextView tvName = holder.itemView.findViewById(R.id.tv_name);
        TextView tvPrice = holder.itemView.findViewById(R.id.tv_price);
        TextView tvAuthor = holder.itemView.findViewById(R.id.tv_author);
        TextView tvSize = holder.itemView.findViewById(R.id.tv_size);
        TextView tvDetail = holder.itemView.findViewById(R.id.tv_detail);
        TextView tvLibNum = holder.itemView.findViewById(R.id.tv_lib_num);

        // htmlDetail is still null here only when detail was empty, which shows an empty
        // description.
        tvDetail.setText(htmlDetail==null?"":htmlDetail);

        // The same array gives the banner its list and is passed whole to ImageListActivity.
        final String[] images = artDetail.getCarouselImage().split(",");
        mBannerData = Arrays.asList(images);
        banner.setDimensionRatio("H,1:1");
        banner.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                Intent intent = new Intent(context, ImageListActivity.class);
                // The start index is the clicked item's position in the list; if a URL occurs
                // twice, indexOf returns the first occurrence.
                intent.putExtra("position", mBannerData.indexOf(item));
                intent.putExtra("images", images);
                context.startActivity(intent);
            }
        });
        banner.setData(mBannerData);
        tvName.setText(artDetail.getName());
        // The selling price is converted to double before AppUtils.doubleToString formats it.
        tvPrice.setText("单价 ￥" + AppUtils.doubleToString(artDetail.getSellingPrice().doubleValue()));
        tvAuthor.setText(String.format("作者 %s", artDetail.getAuthor()));
        tvSize.setText(String.format("规格 %s", artDetail.getSize()));
        tvLibNum.setText(String.format("库号 %s", artDetail.getLibraryNumber()));
    }

    /*开一个线程解析html详情并加载其中的图片*/
    private void getHtmlDetail(final String detail) {
        // A new thread is used because the image getter blocks on each Picasso get() call, and
        // Picasso rejects get() on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Html.ImageGetter imageGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable( String source) {
                        Drawable drawable = null;
                        Bitmap bitmap;
                        try {
                            // A synchronous load; any failure is printed and null is returned for
                            // that image.
                            bitmap = picasso.load(source).get();
                            drawable = new BitmapDrawable(bitmap);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                            return null;
                        }
                        // Each image is drawn at the screen width minus ViewUtil.dip2px(context,
                        // 16). Its height comes from AppUtils.recomputeHeight, given that width
                        // and the image's intrinsic height and width.
                        int WIDTH_PIXELS = ViewUtil.getWIDTH_PIXELS(context)-ViewUtil.dip2px(context, 16);
                        drawable.setBounds(0, 0, WIDTH_PIXELS,
                                AppUtils.recomputeHeight(WIDTH_PIXELS,drawable.getIntrinsicHeight(),drawable.getIntrinsicWidth()));
                        return drawable;
                    }
                };
                // fromHtml calls the image getter for each img tag before it returns, so content
                // already holds every loaded drawable.
                Spanned content = Html.fromHtml(detail, imageGetter, null);

                Message msg = Message.obtain();
                msg.what=1;
                msg.obj=content;
                // The result goes through the handler so the view update runs on the handler's
                // thread, not on this worker thread.
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public int getItemCount() {
        // One row when there are no detail images, otherwise two; this keeps initImageList from
        // ever splitting an empty string.
        if(TextUtils.isEmpty(artDetail.getImgDetails())){
            return 1;
        }else{
            return 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position doubles as the view type, matching the switch in onCreateViewHolder.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
