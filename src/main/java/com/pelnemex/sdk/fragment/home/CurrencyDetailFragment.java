/*
 * Shows a paged, pull-to-refresh list of transaction records from DataManager, one row per record
 * with its amount, time, status and type icon. loadPage records the current adapter size and asks
 * the presenter for a page. updateList then reads DataManager and either replaces the rows after a
 * pull refresh or, if more records are held than before, appends them and advances page. The swipe
 * handler, the scroll listener and the adapter's scroll-end hook all check the shared loading
 * flag, so only one request runs at a time. The footer state marks whether more can load. Tapping
 * an outgoing record of an eligible type opens its detail page.
 */
package com.pelnemex.sdk.fragment.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.CurrencyDetailContract;
import com.pelnemex.sdk.control.BaseListAdapter;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.TransactionRecord;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.presenter.CurrencyDetailPresenter;
import com.pelnemex.sdk.util.AmountFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RequiresPresenter(CurrencyDetailPresenter.class)
public class CurrencyDetailFragment extends BackFragment<CurrencyDetailPresenter> implements CurrencyDetailContract
    .CurrencyDetailView {

  private DetailAdapter adapter;

  private ListView listView;
  private SwipeRefreshLayout refreshLayout;

  /**
   * page is the last page number appended (0 before any load). pullRefresh marks that the pending
   * request came from a swipe. lastCount is the adapter count minus one at request time. loading
   * is true from loadPage until updateList. preloadDistance is how many rows from the end
   * scrolling starts the next load. itemWidth is the list width used to size the confirming
   * progress bar.
   */
  private int     page            = 0;
  private boolean pullRefresh;
  private int     lastCount;
  private boolean loading;
  private int     preloadDistance = 20;
  private float itemWidth;

  public CurrencyDetailFragment() {
    super(R.layout.fragment_currency_detail, R.id.btn_home);
  }

  /**
   * A refresh always requests page 1; otherwise it requests the page after the last one appended,
   * so with page 2 loaded it requests page 3.
   */
  protected void loadPage(boolean refresh) {
    if (refresh) {
      pullRefresh = true;
    }
    // Taken before the request so updateList can tell whether DataManager now holds more records
    // than the list showed.
    lastCount = adapter.getCount() - 1;
    loading = true;
    getPresenter().requestRecords(refresh ? 1 : page + 1);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    listView = (ListView) view.findViewById(R.id.list_currency);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.currency_detail_refreshLayout);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An adapter count of 1 is treated as having no record to open.
        if (adapter.getCount() == 1) {
          return;
        }
        if (position < adapter.getCount()) {
          TransactionRecord item = (TransactionRecord) adapter.getItem(position);
          if (item != null) {
            // The record is stored as selected before the check below, so a tap that opens nothing
            // still replaces the selection.
            DataManager.getInstance().getTransactionStore().setSelectedRecord(item);
            // The detail page opens only for outgoing amounts (signum -1) whose type is neither 1
            // nor 4.
            if (item.getAmount().signum() == -1 && (item.getType() != 4 && item.getType() != 1)) {
              openPage(R.layout.fragment_wallet_detail_item);
            }
          }
        }
      }
    });
    listView.setOnScrollListener(new ListScrollListener());
    // The adapter starts with an empty list; rows are added only in updateList.
    adapter = new DetailAdapter(getContext(), R.layout.item_currency_detail, new ArrayList<TransactionRecord>());
    listView.setAdapter(adapter);

    setupRefresh();

    // Posted so it runs after layout, when the list has a real width. Rows bound before then use 0
    // and get a zero-width progress bar.
    listView.post(new Runnable() {
      @Override
      public void run() {
        itemWidth = listView.getWidth();

      }
    });

    view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        backToPage(R.layout.fragment_home_main);
      }
    });
    return view;
  }

  private void setupRefresh() {
    refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN);
    refreshLayout.setEnabled(true);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A swipe while a request is already running is cancelled at once, so a second request
        // never starts.
        if (loading) {
          refreshLayout.setRefreshing(false);
          return;
        }
        loadPage(true);
        // The swipe layout stays disabled until updateList re-enables it when the pull-refresh
        // result arrives.
        refreshLayout.setEnabled(false);
      }
    });

  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // On the first load page is 0, so this requests page 1.
    loadPage(false);
  }


  @Override
  public void dismissLoading() {
    dismissLoadingDialog();
  }

  @Override
  public void showNetworkError(String result) {
    openPage(R.layout.fragment_no_network);
  }

  @Override
  public void updateList() {
    int count = DataManager.getRecordCount();
    if (count == 0) {
      if (isAdded()) {
        // The ViewStub is found only the first time. After inflate it is replaced in the hierarchy
        // and findViewById returns null for it, so the empty layout is then reached by its own id.
        ViewStub emptyStub = (ViewStub) getView().findViewById(R.id.no_data);
        if (emptyStub != null) {
          emptyStub.inflate();
        }
        ((TextView) getView().findViewById(R.id.no_data_content)).setText(R.string.no_AssetDetails);
        View noRecord = getView().findViewById(R.id.layout_no_data);
        if (noRecord != null && noRecord.getVisibility() != View.VISIBLE) {
          noRecord.setVisibility(View.VISIBLE);
        }
      }
    } else {
      if (isAdded()) {
        View noRecord = getView().findViewById(R.id.layout_no_data);
        if (noRecord != null && noRecord.getVisibility() != View.GONE) {
          noRecord.setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);
      }
    }

    // Cleared before either branch, so the request counts as finished whichever path follows.
    loading = false;
    // A pull-refresh result replaces the adapter content and resets page to 1. With zero records
    // the old rows are left and only the empty view shows. The early return keeps the append logic
    // below from running for a refresh.
    if (pullRefresh) {
      pullRefresh = false;
      refreshLayout.setEnabled(true);
      refreshLayout.setRefreshing(false);
      int refreshCount = DataManager.getRecordCount();
      if (refreshCount > 0) {
        page = 1;
        adapter.clearData();
        adapter.addData(DataManager.getRecords());
        adapter.setFooterState(0);
      }
      return;
    }
    // 底部状态：0 可继续加载，1 加载中，2 已无更多
    boolean loadmore = DataManager.getRecordCount() > lastCount;
    // Rows are appended only if DataManager holds more records than lastCount. For example, 21
    // adapter rows give lastCount 20, so 40 records append and advance page, while 20 or fewer set
    // the footer to 2 and add nothing.
    if (loadmore) {
      page++;
    }
    adapter.setFooterState(loadmore ? 0 : 2);
    if (loadmore) {
      adapter.addData(DataManager.getRecords());
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Paging state is reset with the view, so a recreated view starts again at page 1 in
    // onActivityCreated.
    page = 0;
    lastCount = 0;
    loading = false;
  }

  private final class ListScrollListener implements AbsListView.OnScrollListener {

    private int scrollState;
    private int lastFirstVisible = -1;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
      // Calls made while the finger is dragging, and repeat calls with the same first visible row,
      // are ignored, so each new position is checked once.
      if (scrollState == SCROLL_STATE_TOUCH_SCROLL || lastFirstVisible == firstVisibleItem) {
        return;
      }
      lastFirstVisible = firstVisibleItem;
      // For example, first row 15, 10 visible, distance 20 and total 44 give 45 >= 44, so the next
      // page loads and the footer shows the loading state.
      if (firstVisibleItem + visibleItemCount + preloadDistance >= totalItemCount) {
        if (!loading && adapter != null) {
          loadPage(false);
          adapter.setFooterState(1);
        }
      }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      if (this.scrollState != scrollState) {
        this.scrollState = scrollState;
      }
    }
  }

  /**
   * As an inner class it reads the fragment's loading flag and itemWidth and can call loadPage
   * directly.
   */
  public class DetailAdapter extends BaseListAdapter<TransactionRecord> {

    public DetailAdapter(Context context, int layoutID, List<TransactionRecord> records) {
      super(context, layoutID, records);
    }

    @Override
    protected ItemHolder createViewHolder(ViewGroup parent) {
      return new ItemViewHolder(inflateItem(parent), this);
    }

    @Override
    protected void onScrollEnd(int count) {
      // This hook of the base adapter starts the next page only when it reports a count of 1, the
      // footer allows more (state 0) and no load is running.
      if (count == 1 && getFooterState() == 0) {
        if (!loading) {
          loadPage(false);
          setFooterState(1);
        }
      }
    }

    @Override
    protected View bindView(View row, TransactionRecord record) {
      // Rows are reused, so each bind resets the title, tip, colors and visibilities instead of
      // relying on the inflated state.
      View linkView = row.findViewById(R.id.link);
      TextView transValue = (TextView) row.findViewById(R.id.score);
      TextView transStatus = (TextView) row.findViewById(R.id.trans_status);
      TextView transAmount = (TextView) row.findViewById(R.id.balance_center_value);
      ImageView transTypeImg = (ImageView) row.findViewById(R.id.imgtype);

      // The title is set here for type 3 and cleared for the others; types 1 and 4 set it below.
      ((TextView) row.findViewById(R.id.title)).setText("");
      if(record.getType() == 3) {
        TextView bidProductName = (TextView) row.findViewById(R.id.title);
        bidProductName.setText(record.getProductName());
      }

      TextView time         = (TextView) row.findViewById(R.id.date);
      time.setText(formatTime(record.getTime()));
      autoFitText((TextView) row.findViewById(R.id.date));

      TextView statusText = (TextView) row.findViewById(R.id.tip);
      statusText.setText("");
      // Zero counts as income: only a negative signum marks a record as outgoing, and only
      // outgoing rows show the link view.
      boolean income = record.getAmount().signum() != -1;

      if(income) {
        transValue.setTextColor(CurrencyDetailFragment.this.getResources().getColor(R.color.colorGreen));
        linkView.setVisibility(View.GONE);
      } else {
        transValue.setTextColor(CurrencyDetailFragment.this.getResources().getColor(R.color.colorRed));
        linkView.setVisibility(View.VISIBLE);
      }

      setAmountText(transValue, AmountFormatter.formatAmount(record.getAmount()), income);
      // The status picks the icon and which views are visible. States 0, 1 and 2 show the status
      // text and value, and 1 also shows a progress bar. State 3 hides both and shows the centered
      // amount with a transfer-in or transfer-out icon.
      switch (record.getStatus()) {
        case 0:
          transTypeImg.setBackgroundResource(R.drawable.withdraw_icon_loading_little);
          transStatus.setText(R.string.txt_record_waiting);
          transAmount.setVisibility(View.GONE);
          transStatus.setVisibility(View.VISIBLE);
          transValue.setVisibility(View.VISIBLE);
          row.findViewById(R.id.progress_bar).setVisibility(View.GONE);
          break;
        case 1:
          transTypeImg.setBackgroundResource(R.drawable.withdraw_icon_loading_little);
          transStatus.setText(R.string.txt_wallet_record_confirming);

          row.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
          ViewGroup.LayoutParams lp = row.findViewById(R.id.progress_bar).getLayoutParams();

          // The bar width is the list width times the record's progress; for example, 0.4 of 1080
          // px is 432 px.
          lp.width = (int) (itemWidth * record.getProgress());
          row.findViewById(R.id.progress_bar).setLayoutParams(lp);

          transAmount.setVisibility(View.GONE);
          transStatus.setVisibility(View.VISIBLE);
          transValue.setVisibility(View.VISIBLE);
          break;
        case 2:
          transTypeImg.setBackgroundResource(R.drawable.withdraw_icon_errow);
          transStatus.setText(R.string.txt_wallet_record_failure);
          transAmount.setVisibility(View.GONE);
          transStatus.setVisibility(View.VISIBLE);
          transValue.setVisibility(View.VISIBLE);
          row.findViewById(R.id.progress_bar).setVisibility(View.GONE);
          break;

        case 3:
          transAmount.setVisibility(View.VISIBLE);
          transStatus.setVisibility(View.GONE);
          transValue.setVisibility(View.GONE);
          row.findViewById(R.id.progress_bar).setVisibility(View.GONE);
          if (!income) {
            transTypeImg.setBackgroundResource(R.drawable.withdraw_icon_transferout);
            setAmountText(transAmount, AmountFormatter.formatAmount(record.getAmount()), income);
          } else {
            transTypeImg.setBackgroundResource(R.drawable.withdraw_icon_transferin);
            setAmountText(transAmount, AmountFormatter.formatAmount(record.getAmount()), income);
          }
          transStatus.setText("");

          break;
      }

      // Types 1 and 4 are applied after the switch, so their reward icon, title, '+' amount, color
      // and hidden link override whatever the status case set.
      if(record.getType() == 1 || record.getType() == 4) {
        transTypeImg.setBackgroundResource(R.drawable.withdraw_icon_reward);

        TextView rewardTitle = (TextView) row.findViewById(R.id.title);
        rewardTitle.setText(record.getTitle());

        transAmount.setText("+" + AmountFormatter.formatAmount(record.getAmount()));
        transAmount.setTextColor(ContextCompat.getColor(CurrencyDetailFragment.this.getContext(),R.color
            .colorTransferIn));
        transAmount.setVisibility(View.VISIBLE);
        transStatus.setVisibility(View.GONE);
        transValue.setVisibility(View.GONE);
        row.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        row.findViewById(R.id.link).setVisibility(View.GONE);
      }

      return row;
    }

    /**
     * Income gets a '+' prefix and the transfer-in color; outgoing text is shown as formatted, in
     * the transfer-out color.
     */
    private void setAmountText(TextView textView, String amount, boolean income) {
      if(income) {
        textView.setText(String.format("+%s", amount));
        textView.setTextColor(ContextCompat.getColor(CurrencyDetailFragment.this.getContext(),R.color.colorTransferIn));
      } else {
        textView.setText(amount);
        textView.setTextColor(ContextCompat.getColor(CurrencyDetailFragment.this.getContext(), R.color.colorTransferOut));
      }
    }

    // 文字超出宽度时逐步缩小字号
    private void autoFitText(final TextView textView) {

      // Posted so getWidth returns the laid-out width; the size drops by 1 px until the trimmed
      // text fits.
      textView.post(new Runnable() {
        @Override
        public void run() {
          float textSize = textView.getTextSize();
          // With marginWidth at 0, the text has to fit the view's full width.
          int marginWidth = 0;

          int width = (int)textView.getPaint().measureText(textView.getText().toString().trim());

          while (width > textView.getWidth() - marginWidth){
            textSize -= 1;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            width = (int) textView.getPaint().measureText(textView.getText().toString().trim());
          }
        }
      });
    }

    /**
     * time is a decimal string of seconds since the epoch, multiplied by 1000 for Date. Null or
     * empty gives "--", and non-numeric text makes the Long constructor throw
     * NumberFormatException.
     */
    private String formatTime(String time) {
      if(TextUtils.isEmpty(time)) {
        return "--";
      }
      SimpleDateFormat simpleDate  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      long t = new Long(time);
      return simpleDate.format(new Date(t*1000));
    }
  }
}
