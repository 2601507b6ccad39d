/*
 * Drives a four-row home screen list in which each position is its own view type with its own
 * layout: a banner, a rotating notice pager, a horizontal row of followed topics, and a grouped
 * topic list. Each row reads its data from the shared mData map by integer key. A row whose list
 * is null or empty is collapsed to zero height rather than removed. A Handler keeps the notice
 * pager moving by reposting itself every 3.5 seconds. listNotifyDataSetChanged and clear are the
 * public entry points for refreshing the grouped list and for emptying it while cancelling queued
 * messages.
 */
package art.com.hmpm;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import art.com.hmpm.part.art.adpter.TopicListAdapter;
import art.com.hmpm.part.art.model.TopicBean;
import art.com.hmpm.part.art.model.TopicClassify;
import art.com.hmpm.part.main.MainFragment;
import art.com.hmpm.part.main.adapter.BannerAdapter;
import art.com.hmpm.part.main.adapter.NoticeListAdapter;
import art.com.hmpm.part.main.adapter.TopButtonAdapter;
import art.com.hmpm.part.main.model.BannerData;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.view.Banner;
import art.com.hmpm.view.URLImageView;
import art.com.hmpm.view.VerticalViewPager;
import art.com.hmpm.web.WebUtils;

import com.ken.androidkit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainViewHolder> {
    public Activity mContext;

    /**
     * Keyed by the static ints below, with Lists as values (an ArrayList<BannerData> under key 0).
     * Each read casts without checking, so a value of the wrong type fails with ClassCastException
     * at bind time.
     */
    public Map mData;
    /**
     * These are map keys, not adapter positions. LISTPOSITON 2 holds the grouped list shown at
     * position 3, while MYConcern 4 feeds the row at position 2.
     */
    public static int LISTPOSITON = 2;
    public static int BANNERPOSITON = 0;
    public static int TOPBUTTONPOSITON = 3;
    public static int NOTICELIST = 1;
    private RecyclerView recyclerView;
    private ViewPager viewPager;
    private VerticalViewPager vvpNL;
    private RecyclerView rvArtList;
    private BannerAdapter.OnItemClickListener bannerOnClickListener;

    private ArrayList<BannerData> bannerdata;
    public static int MYConcern = 4;
    private TopicListAdapter concernAdapter;
    private TopicListAdapter listAdapter;
    private NoticeListAdapter noticeListAdapter;

    /**
     * Bound to the looper of the thread that builds the adapter. Message what 2 advances the
     * notice pager, and what 1 scrolls the top button strip 45 dp sideways.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    recyclerView.smoothScrollBy(ViewUtil.dip2px(mContext, 45), 0);
                    break;
                case 2:
                    // obj carries the page index to show. The handler then schedules index + 1, so
                    // pages 0, 1, 2 follow each other 3.5 s apart.
                    int msgIndex = (int) msg.obj;
                    vvpNL.setCurrentItem(msgIndex);
                    nextNotice(msgIndex);
                    break;
            }
        }
    };
    private MainFragment mMainFragment;

    /**
     * Queues one what 2 message, and each delivered message queues the next one. The chain runs
     * until removeMessages(2) in initNoticeList or clear breaks it.
     */
    private void nextNotice(int msgIndex) {
        Message message = handler.obtainMessage();
        message.obj = msgIndex+1;
        message.what = 2;
        handler.sendMessageDelayed(message, 3500);
    }


    public MainAdapter(MainFragment mainFragment, Map mainData) {
        mContext=mainFragment.getActivity();
        mData = mainData;
        mMainFragment = mainFragment;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType equals the position (see getItemViewType) and getItemCount is 4, so only cases
        // 0 to 3 occur.
        int id = -1;
        switch (viewType) {
            case 0:
                id = R.layout.top_banner_home;
                break;
            case 1:
                id = R.layout.notice_list_main;
                break;
            case 2:
                id = R.layout.list_concern_main;
                break;
            case 3:
                id = R.layout.list_main;
                break;

        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(id, viewGroup, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder viewHolder, int position) {
        // Switches on position rather than view type; here both are the same value.
        switch (position) {
            case 0:
                initBanner(viewHolder);
                break;
            case 1:
                initNoticeList(viewHolder);
                break;
            case 2:
                initMyConcern(viewHolder);
                break;
            case 3:
                initList(viewHolder);
                break;
            default:
                break;
        }
    }

    /**
     * Reads key MYConcern, and a missing or empty list collapses the row. The first bind creates
     * the adapter. Later binds hand the new list to its notifyDataSetChanged(List) overload and
     * keep the same adapter instance.
     */
    private void initMyConcern(MainViewHolder viewHolder) {
        RecyclerView rv_artList = viewHolder.view.findViewById(R.id.list_concern);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_artList.setLayoutManager(linearLayoutManager);

        List listData= (List) mData.get(MYConcern);

        if(listData==null||listData.size()==0){
            hideView(viewHolder);
            return;
        }
        // -1 asks showView for wrap-content height.
        showView(viewHolder,-1);

        if (concernAdapter == null) {
            concernAdapter = new TopicListAdapter(listData, mContext);
            concernAdapter.setFragment(mMainFragment);
            concernAdapter.isConcern=true;
            rv_artList.setAdapter(concernAdapter);
        } else {
            concernAdapter.notifyDataSetChanged(listData);
        }

    }

    private void initNoticeList(MainViewHolder viewHolder) {
        vvpNL = viewHolder.itemView.findViewById(R.id.vvp);
        vvpNL.setCanMoveByPerson(false);

        // Cancels any pending rotation first, so a rebind cannot start a second chain of what 2
        // messages beside the old one.
        handler.removeMessages(2);

        List listData= (List) mData.get(NOTICELIST);
        if(listData==null||listData.size()==0){
            hideView(viewHolder);
            return;
        }

        // Uses a fixed 44 dp height. A new NoticeListAdapter is built on every bind, and rotation
        // restarts from page 0, first moving to page 1 after 3.5 s.
        showView(viewHolder,44);
        //设置公告list适配器
        noticeListAdapter = new NoticeListAdapter(mContext, listData);
        vvpNL.setAdapter(noticeListAdapter);

        nextNotice(0);
    }

    /**
     * A hight of -1 means WRAP_CONTENT; any other value is in dp, so 44 becomes dip2px(44) pixels.
     * It also adds a 5 dp top margin, which hideView removes, so the gap appears only above
     * visible rows.
     */
    private void showView(MainViewHolder viewHolder,int hight) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        if(hight==-1){
            layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            layoutParams.height = ViewUtil.dip2px(ArtApplication.getAppContext(),hight);
        }
        layoutParams.setMargins(0,ViewUtil.dip2px(ArtApplication.getAppContext(),5),0,0);
        viewHolder.itemView.setLayoutParams(layoutParams);
    }
    /**
     * Zero height and zero margins make the row take no space while it stays in the adapter, since
     * getItemCount is fixed at 4.
     */
    private void hideView(MainViewHolder viewHolder) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        layoutParams.height = 0;
        layoutParams.setMargins(0,0,0,0);
        viewHolder.itemView.setLayoutParams(layoutParams);
    }

    private void initTopBottons(MainViewHolder viewHolder) {
        recyclerView = viewHolder.view.findViewById(R.id.rv_top_button);

        List listData=(List) mData.get(TOPBUTTONPOSITON);
        if(listData==null||listData.size()==0){
            viewHolder.view.setVisibility(View.GONE);
            return;
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        TopButtonAdapter topButtonAdapter = new TopButtonAdapter(mContext, listData);
        recyclerView.setAdapter(topButtonAdapter);

        Message message = handler.obtainMessage();
        message.what = 1;
        handler.sendMessageDelayed(message, 200);
    }

    /**
     * Kept in a field because listNotifyDataSetChanged fills this view. A row bound anew gets its
     * own list adapter.
     */
    private void initList(MainViewHolder viewHolder) {
        rvArtList = viewHolder.view.findViewById(R.id.list_main);
        // Clearing the adapter makes listNotifyDataSetChanged build a new grid manager and adapter
        // for this freshly bound view.
        listAdapter = null;
        listNotifyDataSetChanged();
    }

    private void initMiddleImage(MainViewHolder viewHolder) {
        URLImageView uiMain = viewHolder.view.findViewById(R.id.ui_main);
        uiMain.setSrc("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1532405269740&di=801b2256450878dca3dc486bf8666383&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2Fd52a2834349b033b1c4bcdcf1fce36d3d439bde7.jpg");
        uiMain.setUrl("http://www.baidu.com");
    }


    private void initBanner(MainViewHolder viewHolder) {
        // Unchecked cast: whatever list is stored under key 0 is passed to the banner.
        bannerdata = (ArrayList<BannerData>) mData.get(BANNERPOSITON);
        Banner banner = viewHolder.view.findViewById(R.id.banner);

        // Created once and reused on every rebind. A signed-out user's click opens login instead.
        // A signed-in click opens the item url only when it is non-empty.
        if (bannerOnClickListener == null) {
            bannerOnClickListener = new BannerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Object item) {
                    if (AppUtils.isLogin(mContext)) {
                        BannerData data = (BannerData) item;
                        if (!TextUtils.isEmpty(data.url)) {
                            WebUtils.toEntranceAddV4(mContext, 3, data.url);
                        }
                    } else {
                        WebUtils.login(mContext);
                    }
                }
            };
        }
        banner.setOnItemClickListener(bannerOnClickListener);

        // Stopping before setData and restarting afterwards resets scrolling for the new data on
        // each bind.
        banner.stopScroll();
        banner.setData(bannerdata);
        banner.startScroll();

    }


    @Override
    public int getItemCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * view refers to the same object as itemView; the code uses both names.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public MainViewHolder(View view) {
            super(view);

            this.view = view;
        }
    }

    /**
     * Empties the grouped list in place, so the list object held in mData becomes empty as well.
     * It also drops queued handler messages with what 0, 1 and 2, which ends the notice rotation.
     */
    public void clear() {
        List listData=(List) mData.get(LISTPOSITON);
        if (listData != null) {
            listData.clear();
        }
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
    }


    /**
     * Owned by this adapter and handed to listAdapter. It is refilled in place, so the adapter
     * always keeps the same reference.
     */
    private List topicListData;

    /**
     * Flattens each TopicClassify into its plate name followed by its topics. In a group with an
     * odd count, the last topic is marked alone; 5 topics mark the fifth. The same topicListData
     * instance is refilled, so the existing adapter sees the new content on notifyDataSetChanged.
     * Until initList has set rvArtList, only the list is refilled; initList shows it later.
     */
    public void listNotifyDataSetChanged() {
        List<TopicClassify> listData=(List) mData.get(LISTPOSITON);
        if (topicListData == null) {
            topicListData = new ArrayList();
        }
        topicListData.clear();

        if (listData == null) {
            return;
        }

        int size;
        for (TopicClassify listDatum : listData) {
            List<TopicBean> topicList = listDatum.topicList;
            size = topicList.size();
            if (size % 2 != 0) {
                topicList.get(size - 1).setAlone(true);
            }
            // The plate name is a heading placed before its topics in the flat list, so a group
            // with 3 topics adds 4 entries.
            topicListData.add(listDatum.getPlateName());
            topicListData.addAll(topicList);
        }

        if (rvArtList == null) {
            return;
        }

        if (listAdapter == null) {
            // Every position spans both columns, so each entry, heading or topic, fills a whole
            // row of the grid.
            GridLayoutManager manager = new GridLayoutManager(mContext, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 2;
                }
            });
            rvArtList.setLayoutManager(manager);
            if (listData == null) {
                return;
            }
            listAdapter = new TopicListAdapter(topicListData, mContext);
            listAdapter.setFragment(mMainFragment);
            rvArtList.setAdapter(listAdapter);
            rvArtList.setFocusable(false);
            listAdapter.notifyDataSetChanged();
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }
}
