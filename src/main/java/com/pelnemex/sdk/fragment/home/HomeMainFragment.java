/*
 * Drives the home screen. On view creation it wires a two-page ranking ViewPager, the scroll
 * listeners and the click targets. On start (when an ActivityHub activity is current), on becoming
 * unhidden, or through refreshAll, it asks the HomePresenter for assets and rankings. The
 * HomeContract.View callbacks updateAssetView, loadContributionRanking and loadTmtRanking read the
 * results from DataManager and push them into the views and into the RankingPagerAdapter's cached
 * pages. Scrolling of scroll_view is reported by ScrollChangeListener to onContentScrolled, which
 * fades in the overlay title bar and pins the rank tab below the toolbar. Ranking pages keep their
 * ListView and adapter across pager detach, so data set earlier is shown again on reattach.
 */
package com.pelnemex.sdk.fragment.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.activity.ActivitiesActivity;
import com.pelnemex.sdk.activity.ActivityHub;
import com.pelnemex.sdk.contract.HomeContract;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.RankEntry;
import com.pelnemex.sdk.fragment.base.BaseFragment;
import com.pelnemex.sdk.fragment.base.MessageFactory;
import com.pelnemex.sdk.presenter.HomePresenter;
import com.pelnemex.sdk.util.AmountFormatter;
import com.pelnemex.sdk.util.ToastUtil;

import java.util.Collections;
import java.util.List;

@RequiresPresenter(HomePresenter.class)
public class HomeMainFragment extends BaseFragment<HomePresenter> implements View.OnClickListener, HomeContract.View {
    //view hiển thị tài sản game

    private @Nullable TextView amountGameAssets;

    //các view dùng khi cuộn trang
    private View overlayTitleBar;
    /**
     * The toolbar's height sets both the fade range of the overlay bar and the pin offset of the
     * rank tab in onContentScrolled.
     */
    private View toolbar;
    /**
     * The rank_tab view moved by onContentScrolled. It is a different view from the TabLayout
     * local named rankTab in onViewCreated, which is why the assignment there uses this.
     */
    private View rankTab;


    //Khởi tạo
    public HomeMainFragment() {
        super(R.layout.fragment_home_main, R.id.btn_home);
    }

    //Khởi tạo view phần CONTRIBUTION RANKING, TMT ASSETS RANKING
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //Khởi tạo view phần ranking
        TabLayout rankTab = (TabLayout) view.findViewById(R.id.rank_tab_layout);
        ViewPager rankViewPager = (ViewPager) view.findViewById(R.id.rank_view_pager);
        // One listener instance is shared by both ranking pages, so a focused ListView in either
        // page resets the same scroll_view.
        FocusScrollListener focusScrollListener = new FocusScrollListener(view);
        // The page count of 2 matches the two branches of onPageSelected and getPageTitle:
        // position 0 is contribution, any other position is TMT.
        rankViewPager.setAdapter(new RankingPagerAdapter(2, getContext(), focusScrollListener));
        rankTab.setupWithViewPager(rankViewPager);
        rankViewPager.addOnPageChangeListener(new SimplePageChangeListener() {
            // Looked up once, when the listener is built inside onViewCreated, so the view already
            // exists. The header label then changes with each page selection.
            TextView rankingType = (TextView) getView().findViewById(R.id.ranking_type);


            //Lựa chọn loại ranking
            @Override
            public void onPageSelected(int position) {
                // Each selection issues a new request for that page's ranking, in addition to the
                // requests made by onStart and refreshAll.
                if (position == 0) {
                    rankingType.setText(R.string.txt_ranking_ctr);
                    getPresenter().requestContributionRanking();
                } else {
                    rankingType.setText("TMT");
                    getPresenter().requestTmtRanking();
                }
            }
        });

        overlayTitleBar = view.findViewById(R.id.overlay_title_bar);
        toolbar = view.findViewById(R.id.toolbar);
        this.rankTab = view.findViewById(R.id.rank_tab);

        //Tô màu icon của thanh title đè lên
        overlayTitleBar.post(new Runnable() {
            @Override
            public void run() {
                ((ImageView) overlayTitleBar.findViewById(R.id.overlay_title)).setColorFilter(0xFF333333);
                ((ImageView) overlayTitleBar.findViewById(R.id.overlay_home_about)).setColorFilter(0xFFFF9200);
            }
        });
        //Khởi tạo listener cuộn trang
        view.getViewTreeObserver()
                .addOnScrollChangedListener(new ScrollChangeListener(view, this));

        // updateAssetView and fitAssetText both read this view, so they depend on onViewCreated
        // having run first.
        amountGameAssets = (TextView) view.findViewById(R.id.amount_game_assets);
        //link vùng view vs listener
        view.findViewById(R.id.home_about).setOnClickListener(this);
        view.findViewById(R.id.btn_gain_contribution).setOnClickListener(this);
        view.findViewById(R.id.overlay_home_about).setOnClickListener(this);
        view.findViewById(R.id.btn_records).setOnClickListener(this);
        view.findViewById(R.id.btn_withdraw).setOnClickListener(this);
        view.findViewById(R.id.hold_activity).setOnClickListener(this);
    }

    //Khởi tạp lại mainpage khi bắt đầu hiện thị fragment
    @Override
    public void onStart() {
        super.onStart();
        // If no ActivityHub activity is current, the method stops here, and neither assets nor
        // rankings are requested on this start.
        if (ActivityHub.getCurrent() == null) return;
        ActivityHub.getCurrent().getHandler().sendMessage(MessageFactory.create(0));
        System.out.println("onStart");
        getPresenter().requestAssets();
        //Tải ranking contribution sau một khoảng trễ ngắn
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after the platform's short animation time, and is skipped if the fragment
                // has been detached or is being removed by then. Only the contribution ranking is
                // fetched here; the TMT ranking waits for a page selection or refreshAll.
                if (HomeMainFragment.this.isDetached() || HomeMainFragment.this.isRemoving())
                    return;
                getPresenter().requestContributionRanking();
            }
        }, getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    //Làm mới dữ liệu khi fragment hiện lại
    @Override
    public void onHiddenChanged(boolean hidden) {
        System.out.println("onHiddenChanged#hidden=" + hidden);
        // Only the change to visible triggers a reload; hiding does nothing.
        if (!hidden) refreshAll();
    }

    //Tự động cập nhật mainpage
    @Override
    public void refreshAll() {
        // Issues all three requests at once, unlike onStart, which delays the contribution ranking
        // and does not request TMT.
        getPresenter().requestAssets();
        getPresenter().requestContributionRanking();
        getPresenter().requestTmtRanking();
    }

    //Ẩn dialog loading
    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    //hiển thị mesage ngắn
    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    //Hiển thị không có kết nối mạng
    @Override
    public void showNoNetwork() {
        openPage(R.layout.fragment_no_network);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tracking runs before any of the checks below, so a withdraw tap with zero assets or no
        // wallet is still recorded.
        trackClick(id);
        if (id == R.id.home_about || id == R.id.overlay_home_about) {
            openPage(R.layout.fragment_home_about);
        } else if (id == R.id.btn_gain_contribution) {
            openPage(R.layout.fragment_contribution_gain);
        } else if (id == R.id.btn_records) {
            openPage(R.layout.fragment_currency_detail);
        } else if (id == R.id.btn_withdraw) {
            // The withdraw checks run in this order. Zero game assets stops with a toast.
            // Otherwise, no wallet only shows a toast. A missing trade password opens the
            // trade-password page with the extra arguments 1 and the currency-gain layout. Only
            // when both a wallet and a trade password exist does currency-gain open directly.
            if (DataManager.getGameAssets() == 0.0d){
                ToastUtil.show(R.string.home_NoAsset, Toast.LENGTH_SHORT);
                return;
            }
            if (!DataManager.hasWallet()){
                ToastUtil.show(R.string.activity_wallet, Toast.LENGTH_SHORT);
            }else if (!DataManager.hasTradePassword()) {
                openPage(R.layout.fragment_trade_password, 1, R.layout.fragment_currency_gain);
            } else {
                openPage(R.layout.fragment_currency_gain);
            }
        } else if (id == R.id.hold_activity) {
            // The activity needs a wallet and a network. The launch URL is getActivityUrl with
            // userAddress and userCode parameters appended, each joined with '&'.
            if (!DataManager.hasWallet()){
                ToastUtil.show(R.string.activity_wallet, Toast.LENGTH_SHORT);
                return;
            }
            if (!isNetworkAvailable()){
                ToastUtil.show(R.string.no_network, Toast.LENGTH_SHORT);
                return;
            }
            ActivitiesActivity.start(getContext(), DataManager.getActivityUrl() + "&userAddress=" + DataManager.getWalletAddress() + "&userCode=" + DataManager.getUserId());
            // The first open marks the activity viewed and swaps the icon to home_activityicon,
            // the same drawable updateAssetView picks once isActivityViewed is true.
            if (!DataManager.isActivityViewed()){
                DataManager.markActivityViewed();
                updateActivityIcon(R.drawable.home_activityicon);
            }
        }

    }

    /**
     * A null context or a null ConnectivityManager counts as connected, so the caller carries on.
     * Otherwise there must be an active network that reports isAvailable.
     */
    private boolean isNetworkAvailable() {
        Context context = getContext();
        if (context == null){
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null){
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    private void updateActivityIcon(@DrawableRes int id){
        // Glide loads the drawable resource as an animated GIF into the hold_activity view, with
        // its disk cache turned off.
        Glide.with(getContext()).load(id).asGif().diskCacheStrategy(DiskCacheStrategy.NONE).into((ImageView)getView().findViewById(R.id.hold_activity));
    }

    //cập nhật điểm số của game assets và all more
    @Override
    public void updateAssetView() {
        // Returns early when the view is gone, since every step below reads from it.
        if (getView() == null) {
            return;
        }
        amountGameAssets.setText(AmountFormatter
                .format(Double.valueOf(DataManager.getGameAssets())));
        // Fitting has to follow setText because it measures the text that was just set.
        fitAssetText();
        ((TextView) getView().findViewById(R.id.amount_yesterday_reward)).setText(AmountFormatter
                .format(Double.valueOf(DataManager.getYesterdayReward())));
        ((TextView) getView().findViewById(R.id.amount_current_contribution)).setText(AmountFormatter
                .format(DataManager.getCurrentContribution()));

        ImageView activityView = (ImageView)getView().findViewById(R.id.hold_activity);
        // Visibility follows isActivityEnabled on every update and is only set when it differs.
        // When enabled, the icon is home_activityicon_red until the activity has been viewed, then
        // home_activityicon.
        int visibility = DataManager.isActivityEnabled() ? View.VISIBLE : View.GONE;
        if (activityView.getVisibility() != visibility){
            activityView.setVisibility(visibility);
        }

        if (DataManager.isActivityEnabled()){
            updateActivityIcon(DataManager.isActivityViewed() ? R.drawable.home_activityicon : R.drawable.home_activityicon_red);
        }

    }

    //Cập nhật dữ liệu ranking ctr
    @Override
    public void loadContributionRanking() {
        if (getView() == null) {
            return;
        }

        // Adapter page 0 holds the contribution list. The user's own contribution rank goes to the
        // header.
        RankingPagerAdapter adapter = pagerAdapterOf(getView());
        adapter.setPageItems(0, DataManager.getInstance()
                .getRankingData().getContributionRankList());
        updateRankingInfo(DataManager.getInstance()
                .getRankingData().getMyContributionRank(), 0);
    }

    //Cập nhật dữ liệu ranking tmt
    @Override
    public void loadTmtRanking() {
        if (getView() == null) {
            return;
        }
        // Adapter page 1 holds the TMT list, fed from getCoinRankList.
        RankingPagerAdapter adapter = pagerAdapterOf(getView());
        adapter.setPageItems(1, DataManager.getInstance()
                .getRankingData().getCoinRankList());
        updateRankingInfo(DataManager.getInstance()
                .getRankingData().getMyTmtRank(), 1);
    }


    /**
     * pageNo picks both the time label (0 gives realtime, anything else everyday) and which page
     * must be current. A result for a page that is not on screen leaves the header untouched. A
     * rank of "0" shows the no-rank string; any other value, such as "12", is formatted into
     * txt_ranking_mine.
     */
    private void updateRankingInfo(String rank, int pageNo) {
        TextView rankView = (TextView) getView().findViewById(R.id.txt_ranking_real);
        TextView timeView = (TextView) getView().findViewById(R.id.update_time);
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.rank_view_pager);

        if (pageNo == viewPager.getCurrentItem()) {//只有激活的页面才更新排名信息
            timeView.setText(pageNo == 0 ? getString(R.string.home_update_realtime) : getString(R.string.home_update_everyday));
            if ("0".equals(rank)) {
                rankView.setText(getString(R.string.txt_ranking_mine_none));
            } else {
                rankView.setText(String.format(getString(R.string.txt_ranking_mine), rank));
            }
        }
    }

    //cuộn trang
    private int tabOriginTop = -1;

    /**
     * Fades the overlay title bar over the first toolbar height of scrolling, and keeps the rank
     * tab pinned just below the toolbar once the content scrolls past it.
     */
    protected void onContentScrolled(int scrollY, int deltaY) {
        // The value -1 means the tab's resting top has not been captured yet. It is read on the
        // first scroll, before any offset is applied, and then kept.
        if (tabOriginTop == -1) {
            tabOriginTop = this.rankTab.getTop();
        }
        int tbHeight = toolbar.getHeight();
        // Example with a toolbar height of 200: scrollY 0 hides the bar, scrollY 50 shows it at
        // alpha 0.25, and scrollY 200 or more shows it fully opaque.
        if (scrollY <= 0) {
            setVisibilityIfChanged(overlayTitleBar, View.GONE);
        } else if (scrollY > 0 && scrollY < tbHeight) {
            setVisibilityIfChanged(overlayTitleBar, View.VISIBLE);
            overlayTitleBar.setAlpha(((float) scrollY) * 1.0F / toolbar.getHeight());
        } else {
            overlayTitleBar.setAlpha(1F);
            setVisibilityIfChanged(overlayTitleBar, View.VISIBLE);
        }

        int rtTop = rankTab.getTop();
        // Example with tabOriginTop 800, toolbar 200 and scrollY 700: 800-700=100 is below 200, so
        // the tab is offset until its top is 200+700=900, keeping it 200px below the visible top
        // of the content. Once tabOriginTop-scrollY exceeds the toolbar height, the tab moves back
        // to 800. When the two are exactly equal, neither branch runs.
        if (tabOriginTop - scrollY < tbHeight) {
            rankTab.offsetTopAndBottom(tbHeight + scrollY - rtTop);
        } else if (tabOriginTop - scrollY > tbHeight) {
            if (rtTop != tabOriginTop) {
                rankTab.offsetTopAndBottom(tabOriginTop - rtTop);
            }
        }

    }

    //Lấy adapter của ViewPager ranking
    private RankingPagerAdapter pagerAdapterOf(@NonNull View rootView) {
        // The cast holds because onViewCreated installs a RankingPagerAdapter on this pager.
        return (RankingPagerAdapter) ((ViewPager) rootView.findViewById(R.id.rank_view_pager)).getAdapter();
    }

    //chọn ẩn hay hiện view
    private void setVisibilityIfChanged(@NonNull View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    //ghi nhận sự kiện click

    private void trackClick(int id) {
        // Only the contribution, withdraw and activity buttons produce an event. For the about and
        // records buttons, event stays null and nothing is sent. The withdraw event name reflects
        // whether a trade password exists at click time.
        String event = null;
        if (id == R.id.btn_gain_contribution) {
            event = "gain_contribution";
        } else if (id == R.id.btn_withdraw) {
            event = DataManager.hasTradePassword() ? "extract_number" : "transaction_password";
        }

        if (id == R.id.hold_activity){
            event = "activity_click";
        }

        if (event != null) {
            trackEvent("HomeMainFragment", event);
        }
    }

    //Giảm cỡ chữ cho đến khi số tài sản vừa chiều rộng view
    private void fitAssetText() {
        // The listener removes itself before refitting, so it fires once. If the width is still 0
        // at that point, the nested call registers a new listener.
        if (amountGameAssets.getWidth() == 0) {
            // Not laid out yet: fits once the layout has given the view its width.
            amountGameAssets.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    fitAssetText();
                }
            });
            return;
        }
        // Shrinks the size one pixel per pass until the trimmed text fits the view width.
        float textSize = amountGameAssets.getTextSize();
        int textWidth = (int) amountGameAssets.getPaint().measureText(amountGameAssets.getText().toString().trim());
        // The size only ever shrinks, so a later, shorter amount keeps the reduced size. The loop
        // stops at 1px even if the text still overflows. Example: text at 40px that measures 330px
        // in a 300px view is reduced one pixel at a time and remeasured until it measures 300px or
        // less.
        while (textWidth > amountGameAssets.getWidth() && textSize > 1) {
            textSize -= 1.0F;
            amountGameAssets.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textWidth = (int) amountGameAssets.getPaint().measureText(amountGameAssets.getText().toString().trim());
        }
    }


    //Bắt sự cuộn trang
    private static class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {
        //Rootview là mainpage
        final HomeMainFragment owner;
        final View scrollView;

        /**
         * scroll_view is looked up from the root once. lastScrollY starts at its current position,
         * so the first delta is relative to when the listener was created.
         */
        public ScrollChangeListener(View rootView, HomeMainFragment owner) {
            this.scrollView = rootView.findViewById(R.id.scroll_view);
            this.lastScrollY = this.scrollView.getScrollY();
            this.owner = owner;
        }

        int lastScrollY;

        //Hàm gọi khi có sự thay đổi
        @Override
        public void onScrollChanged() {
            int scrollY = scrollView.getScrollY();
            //khi bị khóa cuộn thì giữ ở đầu trang
            if (scrollY != 0 && DataManager.isScrollLocked()) {
                // While DataManager reports scrolling as locked, any non-zero position is forced
                // back to 0. The change is not passed on, and lastScrollY is left unchanged.
                scrollView.setScrollY(0);
                return;
            }

            // The delta is measured from the last position that was passed on, not from positions
            // seen while scrolling was locked.
            owner.onContentScrolled(scrollY, scrollY - lastScrollY);
            lastScrollY = scrollY;

        }
    }

    /**
     * The empty defaults leave only onPageSelected to implement in the anonymous subclass in
     * onViewCreated.
     */
    private static abstract class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    //rankingpageradapter quản lý thông tin cỡ chứa từng ô ranking
    private static class RankingPagerAdapter extends PagerAdapter {
        private Context context;
        private int pageCount;
        private FocusScrollListener focusListener;

        /**
         * The pages array is sized to pageCount and filled lazily by instantiateItem.
         */
        public RankingPagerAdapter(int pageCount, Context context, FocusScrollListener focusScrollListener) {
            this.pageCount = pageCount;
            this.context = context;
            this.focusListener = focusScrollListener;
            pages = new RankingPage[pageCount];
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object result) {
            // The object handed to the pager is the RankingPage, and its root view is its
            // ListView.
            return ((RankingPage) result).getRootView() == view;
        }

        private RankingPage[] pages;

        //tạo mới hoặc gắn lại trang ranking
        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A page is built once per position and cached. Later calls re-add the same ListView,
            // so its adapter and items survive destroyItem, which only removes the view from the
            // container.
            RankingPage page = pages[position];
            if (page == null) {
                page = pages[position] = new RankingPage(focusListener);
                page.attachTo(container, position);
            } else {
                page.reattachTo(container, position);
            }
            return page;//page就是Pager中的一页内容
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object result) {
            ((RankingPage) result).detachFrom(container);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // A null context gives empty titles. Position 0 is titled as the contribution ranking,
            // and any other position as the TMT assets ranking.
            if (context == null) return "";
            return position == 0 ? context.getString(R.string.home_ContributionRanking) : context.getString(R.string.home_TMT_AssetsRanking);
        }

        //Cập nhật RankEntry vào rankingpage adapter.
        public void setPageItems(int pageNo, List<RankEntry> items) {
            // pageNo must be 0 or 1, and that page must already have been instantiated by the
            // ViewPager, because pages[pageNo] is null until then.
            pages[pageNo].showItems(items);
        }
    }

    //Khi ListView nhận focus thì cuộn về đầu trang
    private static class FocusScrollListener implements View.OnFocusChangeListener {
        View rootView;

        FocusScrollListener(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Reacts only when a ListView gains focus: scroll_view is reset to the top and takes
            // the focus instead.
            if (hasFocus && v instanceof ListView) {
                ScrollView content = (ScrollView) rootView.findViewById(R.id.scroll_view);
                content.setScrollY(0);
                content.requestFocus();
            }
        }
    }


    //Tab ranking
    private static class RankingPage {
        View listView;
        FocusScrollListener focusListener;

        public RankingPage(FocusScrollListener focusScrollListener) {
            this.focusListener = focusScrollListener;
        }

        /**
         * Builds a full-size ListView, configures it and adds it to the pager container. The
         * position is stored as the view's tag and cleared again in detachFrom.
         */
        void attachTo(@NonNull ViewGroup parentView, int index) {
            Context context = parentView.getContext();
            ListView listView = new ListView(context);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            setupListView(listView);

            parentView.addView(this.listView = listView);//保存到当前页面中
            this.listView.setTag(index);
        }

        /**
         * Reuses the ListView created in attachTo, so attachTo must have run once for this page.
         */
        void reattachTo(@NonNull ViewGroup parentView, int index) {
            this.listView.setTag(index);
            parentView.addView(this.listView);
        }

        private void setupListView(ListView listView) {
            listView.setEnabled(false);//防止滑动的效果
            listView.setDivider(new ColorDrawable(0x00F4F6F9));//用颜色来设置分隔线
            // Converts 12dp to pixels with rounding: density 2.0 gives 24.5, cast to 24px; density
            // 1.5 gives 18.5, cast to 18px.
            listView.setDividerHeight((int) ((12) * listView.getResources().getDisplayMetrics().density + 0.5f));
            listView.setFastScrollEnabled(false);

            listView.setOnFocusChangeListener(focusListener);
            // A freshly built ListView has no adapter, so an empty RankingAdapter is installed
            // here. showItems then takes its update branch.
            if (listView.getAdapter() == null) {
                listView.setAdapter(new RankingAdapter());
            }
        }

        //显示当前页面
        void showItems(List<RankEntry> entries) {
            // The update branch swaps in the new list and notifies the ListView. A null list is
            // ignored by setItems, so the previous rows stay.
            ListView listView = getListView();
            if (listView.getAdapter() == null) {
                listView.setAdapter(new RankingAdapter(entries));
            } else {
                adapterOf(listView).setItems(entries);
                adapterOf(listView).notifyDataSetChanged();
            }
        }

        void detachFrom(@NonNull ViewGroup parentView) {
            this.listView.setTag(null);
            parentView.removeView(this.listView);
        }

        View getRootView() {
            return this.listView;
        }

        private ListView getListView() {
            return (ListView) this.listView;
        }

        private RankingAdapter adapterOf(ListView listView) {
            return listView == null ? null : (RankingAdapter) listView.getAdapter();
        }

        private static class RankingAdapter extends BaseAdapter {
            /**
             * Starts as an empty list, so getCount is 0 before any data arrives.
             */
            List<RankEntry> items = Collections.emptyList();
            LayoutInflater inflater;

            RankingAdapter(List<RankEntry> items) {
                setItems(items);
            }

            void setItems(List<RankEntry> items) {
                // A null list leaves the current list in place. A non-null list is kept by
                // reference.
                if (items != null) this.items = items;
            }

            RankingAdapter() {

            }

            @Override
            public int getCount() {
                return this.items.size();
            }

            @Override
            public Object getItem(int position) {
                return getItemAt(position);
            }

            public RankEntry getItemAt(int position) {
                return this.items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                ItemViewHolder holder;
                // A recycled row carries its holder in its tag, which the holder constructor sets,
                // so the layout is inflated only for new rows.
                if (convertView == null) {
                    holder = new ItemViewHolder(R.layout.item_ranking, getInflater(parent));
                } else {
                    holder = ItemViewHolder.fromView(convertView);
                }
                holder.bind(getItemAt(position));
                return holder.getRootView();
            }

            private LayoutInflater getInflater(@NonNull ViewGroup parent) {
                // The inflater is created from the first parent's context and reused for every
                // later row.
                if (this.inflater == null) {
                    this.inflater = LayoutInflater.from(parent.getContext());
                }
                return this.inflater;
            }

            static class ItemViewHolder {
                final View viewContainer;
                final SparseArray<View> viewCache;

                static ItemViewHolder fromView(View view) {
                    return (ItemViewHolder) view.getTag();
                }

                ItemViewHolder(@LayoutRes int resLayoutId, @NonNull LayoutInflater inflater) {
                    // The layout is inflated without a parent, and the holder stores itself in the
                    // root's tag for fromView. The cache capacity is the root's direct child
                    // count, or 1 if the root is not a ViewGroup.
                    View root = inflater.inflate(resLayoutId, null);
                    root.setTag(this);

                    int cacheSize = 1;
                    if (ViewGroup.class.isInstance(root)) {
                        cacheSize = ((ViewGroup) root).getChildCount();
                    }

                    this.viewContainer = root;
                    this.viewCache = new SparseArray<View>(cacheSize);
                }

                void bind(RankEntry entry) {
                    // A null entry leaves the row showing whatever it was last bound to.
                    if (entry == null) {
                        return;
                    }

                    ImageView iconView = this.findChild(R.id.icon);
                    TextView rankView = this.findChild(R.id.rank);

                    // Ranks 1 to 3 get a medal drawable and blank rank text. Any other rank, such
                    // as 4, keeps id at 0, which clears the icon and shows the formatted number.
                    int id = 0;
                    switch (entry.getRank()) {
                        case 1:
                            id = R.drawable.home_ranking_icon_first;
                            break;
                        case 2:
                            id = R.drawable.home_ranking_icon_second;
                            break;
                        case 3:
                            id = R.drawable.home_ranking_icon_third;
                            break;
                    }

                    if (id == 0) {
                        iconView.setImageDrawable(null);
                        rankView.setText(AmountFormatter.format(entry.getRank()));
                    } else {
                        iconView.setImageDrawable(getIconDrawable(id));
                        rankView.setText("");
                    }

                    ((TextView) this.findChild(R.id.name)).setText(entry.getName());
                    ((TextView) this.findChild(R.id.score)).setText(AmountFormatter.formatLimited(entry.getScore(), 13));
                }

                @SuppressWarnings("unchecked")
                private <T extends View> T findChild(@IdRes int viewId) {
                    return findChild(viewId, this.viewContainer);
                }

                @SuppressWarnings("unchecked")
                private <T extends View> T findChild(@IdRes int viewId, @NonNull View container) {
                    // Returns the cached view for the id if there is one; otherwise it searches
                    // the container on every call.
                    View view = viewCache.get(viewId);
                    return (T) (view == null ? container.findViewById(viewId) : view);
                }

                private Drawable getIconDrawable(@DrawableRes int resId) {
                    return getRootView().getResources().getDrawable(resId);
                }

                View getRootView() {
                    return this.viewContainer;
                }
            }
        }
    }
}
