/*
 * Adapter for the art's detail images: each row is a plain ImageView made in code, and binding
 * loads the row's path into it with Picasso.
 */
package art.com.hmpm.part.art.adpter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import art.com.hmpm.config.ArtConfig;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The art's detail images, one full-width image per row, each as tall as its aspect ratio needs.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private Activity context;
    private List<String> list;

    public ImageAdapter(Activity context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Full width with wrapped height; adjustViewBounds lets the view's height follow the
        // bitmap's aspect ratio.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String path = list.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        // Paths beginning "http" load as they are; any other path is relative, so "art/1.jpg"
        // becomes IMAGE_PATH + "art/1.jpg".
        Picasso.with(context).load(path.startsWith("http") ? path : ArtConfig.IMAGE_PATH + path)
                .transform(new LongImageTransformation(context, imageView)).into(imageView);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
