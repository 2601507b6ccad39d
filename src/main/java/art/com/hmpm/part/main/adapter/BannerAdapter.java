package art.com.hmpm.part.main.adapter;

/**
 * The banner's tap callback. art.com.hmpm.view.Banner makes the pages itself and hands the tapped
 * item (a BannerData or an image path String) to this listener.
 */
public class BannerAdapter {

    public interface OnItemClickListener {
        void onItemClick(Object item);
    }
}
