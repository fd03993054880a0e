/*
 * Shows the contribution page: the current total, today's login count, the daily online and
 * recharge rewards, and level progress for accumulated online time and recharge. updateView reads
 * all of these from the DataManager contribution snapshot. It runs once at the end of
 * onViewCreated. refresh asks the presenter to load again on each onStart and whenever the hidden
 * fragment is shown again. A scroll listener on the view tree fades in an overlay title bar as the
 * scroll view moves, and clicks open description or detail pages or go back.
 */
package com.pelnemex.sdk.fragment.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.ContributionContract;
import com.pelnemex.sdk.control.ProgressView;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.bean.DayContribution;
import com.pelnemex.sdk.presenter.ContributionPresenter;
import com.pelnemex.sdk.util.AmountFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 算力贡献：每日在线/充值奖励及等级进度
 */
@RequiresPresenter(ContributionPresenter.class)
public class ContributionGainFragment extends BackFragment<ContributionPresenter> implements ContributionContract
    .ContributionView {

  /**
   * titleBar is the overlay bar that fades in while scrolling; toolbar's height sets how far the
   * user must scroll before the bar is fully opaque.
   */
  private View titleBar;
  private View toolbar;

  public ContributionGainFragment() {
    super(R.layout.fragment_contribution_gain, R.id.btn_home);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // Both views must be found before the scroll listener below is registered, because
    // updateTitleAlpha uses them on the first scroll event.
    titleBar = view.findViewById(R.id.overlay_title_bar);
    toolbar = view.findViewById(R.id.toolbar);

    view.findViewById(R.id.overlay_back).setOnClickListener(this);
    view.findViewById(R.id.task_detail).setOnClickListener(this);
    view.findViewById(R.id.overlay_task_detail).setOnClickListener(this);
    view.findViewById(R.id.title_plus_level).setOnClickListener(this);
    view.findViewById(R.id.description_online_daily).setOnClickListener(this);
    view.findViewById(R.id.description_recharge_daily).setOnClickListener(this);
    // The listener fires on any scroll change in this view tree and reads the scroll_view's
    // scrollY each time.
    view.getViewTreeObserver().addOnScrollChangedListener(new ScrollListener(view, this));
    ((TextView) view.findViewById(R.id.contribution_clear)).setText(String.format(getString(R.string
            .contribution_clearProgress),
        getClearTime()));

    // Draws from whatever contribution data DataManager already holds, before any load started by
    // refresh has finished.
    updateView();
  }

  // 北京时间次日零点
  private String getClearTime() {
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
    calendar.add(Calendar.DATE, 1);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    // Only the time of day is formatted, as HH:mm:ss on a 24-hour clock.
    SimpleDateFormat       format       = new SimpleDateFormat("HH:mm:ss");
    return format.format(calendar.getTime());
  }

  @Override
  public void dismissLoading() {
    dismissLoadingDialog();
  }

  @Override
  public void showNetworkError(String result) {
    // Any network error replaces this page with the no-network page; the result text is not shown.
    openPage(R.layout.fragment_no_network);

  }


  @Override
  public void updateView() {
    // The snapshot is fetched before the view check, and its getters are called below without null
    // checks, so the contribution data must already hold a DayContribution.
    DayContribution dayContribution = DataManager.getInstance().getContributionData().getDayContribution();

    // getView is null before the view exists or after it is destroyed; in that case nothing is
    // drawn.
    if(getView() != null) {
      ((TextView) getView().findViewById(R.id.txt_cbg_acc)).setText(AmountFormatter.formatAmount(DataManager.getCurrentContribution()));

      TextView loginPower = (TextView)getView().findViewById(R.id.score_login);
      loginPower.setText(AmountFormatter.formatCount(dayContribution.getDayLoginCount(),
          dayContribution.getDayLoginMaxCount()));
      // The enabled state tracks whether the value is positive. For example, a login count of 0
      // leaves the text disabled. The online and recharge scores below follow the same rule.
      loginPower.setEnabled(dayContribution.getDayLoginCount() > 0);

      TextView sharePower = (TextView)getView().findViewById(R.id.score_share);

      TextView onlinePower = (TextView)getView().findViewById(R.id.score_online_daily);
      onlinePower.setText(String.format("+%d", dayContribution.getDayOnlineContribution()));
      onlinePower.setEnabled(dayContribution.getDayOnlineContribution() > 0);

      TextView rechargePower = (TextView)getView().findViewById(R.id.score_recharge_daily);
      rechargePower.setText(String.format("+%d", dayContribution.getDayRechargeContribution()));
      rechargePower.setEnabled(dayContribution.getDayRechargeContribution() > 0);

      ((ImageView) getView().findViewById(R.id.icon_online_plus)).setImageDrawable(getLevelDrawable
          (AmountFormatter.toLevel(dayContribution.getAccumulateOnlineLevel
              ()), getContext()));
      ((ImageView) getView().findViewById(R.id.icon_recharge_plus)).setImageDrawable(getLevelDrawable
          (AmountFormatter.toLevel(dayContribution.getAccumulateRechargeLevel()), getContext()));


      // The online ratio is written only when a non-zero level maximum and a unit are both
      // present; otherwise the text keeps its previous value. For example, accumulated 30, unit
      // "min" and maximum 120 give "30min/120min".
      if(dayContribution.getOnlineLevelMax() != 0 && !TextUtils.isEmpty(dayContribution.getOnlineUnit())) {
        ((TextView) getView().findViewById(R.id.radix_online_plus)).setText(String.format("%d%s/%s%s",
            dayContribution.getAccumulateOnline(), dayContribution.getOnlineUnit(),
            dayContribution.getOnlineLevelMax(),dayContribution.getOnlineUnit()));
      }
      // Recharge puts the unit before each number and shows the accumulated amount to two
      // decimals. For example, unit U, accumulated 12.5 and maximum "100" give "U12.50/U100".
      if(!TextUtils.isEmpty(dayContribution.getRechargeLevelMax())
          && !TextUtils.isEmpty(dayContribution.getRechargeUnit())) {
        ((TextView) getView().findViewById(R.id.radix_recharge_plus)).setText(String.format("%s%.2f/%s%s",
            dayContribution.getRechargeUnit(),
            dayContribution.getAccumulateRecharge(), dayContribution.getRechargeUnit(),
            dayContribution.getRechargeLevelMax()));
      }

      // Online progress passes the raw accumulated value against the level maximum as the bar's
      // range.
      if(dayContribution.getOnlineLevelMax() != 0) {
        ((ProgressView) getView().findViewById(R.id.progress_online_plus)).setProgress(R.drawable.progress_bar_progress,
            dayContribution.getAccumulateOnline(), dayContribution.getOnlineLevelMax());
      }

      if(!TextUtils.isEmpty(dayContribution.getRechargeLevelMax())) {
        ProgressView rechargeProgress = (ProgressView) getView().findViewById(R.id.progress_recharge_plus);
        // The recharge maximum is a string, so it is converted and the progress scaled to 0..100.
        // For example, 25 of "200" gives 25*100/200 = 12.5, which the int cast truncates to 12.
        float maxReward = AmountFormatter.toFloat(dayContribution.getRechargeLevelMax());
        int progress = (int)(dayContribution.getAccumulateRecharge() * 100 / maxReward);
        rechargeProgress.setProgress(R.drawable.progress_bar_progress, progress, 100);
      }
      ((TextView) getView().findViewById(R.id.brief_online_plus)).setText(String.format("%s%s+%d",
          getString(R.string.contribution_accumulated_reward), getString(R.string.contribution_reward), dayContribution
              .getOnlineLevelContribution
                  ()));
      ((TextView) getView().findViewById(R.id.brief_recharge_plus)).setText(String.format("%s%s+%d",
          getString(R.string.contribution_accumulated_reward),getString(R.string.contribution_reward), dayContribution
              .getRechargeLevelContribution
                  ()));
      System.out.println(dayContribution);

    }
  }



  /**
   * Clamps the level to 0..20 (25 becomes 20, -3 becomes 0) and looks up the drawable named
   * home_task_level_lv plus that number. If getIdentifier finds no such name it returns 0, and
   * getDrawable then throws Resources.NotFoundException, a RuntimeException. That exception is
   * caught here, and the lv0 drawable is returned instead.
   */
  private Drawable getLevelDrawable(int lv, Context context) {
    lv = Math.min(20, Math.max(0, lv));
    Resources resources = context.getResources();
    int       id        = resources.getIdentifier("home_task_level_lv" + lv, "drawable", context.getPackageName());
    try {
      return resources.getDrawable(id);
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    return resources.getDrawable(R.drawable.home_task_level_lv0);
  }

  @Override
  public void onClick(View v) {
    // super.onClick runs first for every click. Then each id maps to one action, and both
    // task_detail and overlay_task_detail open the contribution detail page.
    super.onClick(v);
    if(v.getId() == R.id.title_plus_level) {
      openPage(R.layout.fragment_level_description);
    } else if(v.getId() == R.id.description_online_daily) {
      openPage(R.layout.fragment_daily_online);
    } else if(v.getId() == R.id.description_recharge_daily) {
      openPage(R.layout.fragment_daily_recharge);
    } else if(v.getId() == R.id.overlay_back) {
      goBack();
    } else if(v.getId() == R.id.task_detail || v.getId() == R.id.overlay_task_detail) {
      openPage(R.layout.fragment_contribution_detail);
    }

  }

  @Override
  public void onStart() {
    super.onStart();

    // Reloads on every start; refresh itself does nothing while there is no view.
    refresh();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Showing a hidden fragment does not call onStart again, so becoming visible triggers the same
    // reload here.
    if(!hidden) {
      refresh();
    }
  }

  @Override
  public void refresh() {
    // Skipped when the view is gone, so no load is requested for a page that has no views to draw
    // into.
    if(getView() != null) {
      getPresenter().loadContribution();
    }
  }

  /**
   * The class is static and holds the fragment only through its field. The scroll view is looked
   * up once at construction, so the layout passed in must contain scroll_view.
   */
  private static class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final  View                    scrollView;
    final  ContributionGainFragment fragment;


    public ScrollListener(View view, ContributionGainFragment fragment) {
      scrollView = view.findViewById(R.id.scroll_view);
      this.fragment = fragment;
    }

    @Override
    public void onScrollChanged() {
      fragment.updateTitleAlpha(scrollView.getScrollY());
    }
  }

  /**
   * Maps the scroll offset to the title bar's state. At the top or above it the bar is GONE,
   * within the first toolbar height it fades in linearly, and beyond that it is fully opaque. For
   * example, a 200 px toolbar and scrollY 50 give alpha 0.25.
   */
  protected void updateTitleAlpha(int scrollY) {
    if (scrollY <= 0) {
      setViewVisibility(titleBar, View.GONE);
    } else if (scrollY > 0 && scrollY < toolbar.getHeight()) {
      setViewVisibility(titleBar, View.VISIBLE);
      titleBar.setAlpha(scrollY * 1f / toolbar.getHeight());
    } else {
      titleBar.setAlpha(1);
      setViewVisibility(titleBar, View.VISIBLE);
    }
  }

  /**
   * Visibility is set only when it differs, so the many scroll events don't repeat the same call.
   */
  private void setViewVisibility(@NonNull View v, int visibility) {
    if (v.getVisibility() != visibility) {
      v.setVisibility(visibility);
    }
  }
}
