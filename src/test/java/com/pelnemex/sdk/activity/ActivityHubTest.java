/*
 * Tests ActivityHub, the wallet host, with the helpers of HubTestBase. openHub logs a tourist in
 * and waits for the first page, on waits until a page class is resumed on top of the selected tab,
 * and tap and view act on the current page. The tests cover how the login panel starts the hub,
 * the separate back stack of each tab, the home page's figures from WalletServer, and the
 * no-network page with its retry.
 */
package com.pelnemex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.time.wallet.basiclib.http.RequestBuilder;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.FragmentStack;
import com.pelnemex.sdk.fragment.base.NoNetworkFragment;
import com.pelnemex.sdk.fragment.home.HomeAboutFragment;
import com.pelnemex.sdk.fragment.home.HomeMainFragment;
import com.pelnemex.server.WalletServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityHubTest extends HubTestBase {

    @Test
    public void loginPanelOpensTheHubForTheMainResult() {
        touristLogin();
        LoginPanel panel = new LoginPanel(sdk);
        panel.init();
        panel.getView().findViewById(R.id.panel_wallet).performClick();
        // request returns the activity the SDK screen started for a result. The hub must be
        // started with request code Consts.RC_MAIN.
        ShadowActivity.IntentForResult r = request(sdk);
        assertEquals(ActivityHub.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(Consts.RC_MAIN, r.requestCode);
    }

    @Test
    public void hubOpensOnHomeAndEachTabKeepsItsStack() {
        openHub();
        on(HomeMainFragment.class);
        tap(R.id.home_about);
        on(HomeAboutFragment.class);
        // Going to the wallet tab and back must bring HomeAboutFragment back, so each tab keeps
        // its own stack. Back then pops to HomeMainFragment, and a second Back, with nothing left
        // to pop, finishes the hub.
        hub.findViewById(R.id.btn_wallet).performClick();
        idle(() -> FragmentStack.getInstance().getSelectedTabId() == R.id.btn_wallet);
        assertTrue(hub.findViewById(R.id.btn_wallet).isSelected());
        hub.findViewById(R.id.btn_home).performClick();
        on(HomeAboutFragment.class);
        hub.onBackPressed();
        on(HomeMainFragment.class);
        hub.onBackPressed();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void homeShowsAssetsRewardContributionAndBothRankings() {
        touristLogin();
        // the assets answer comes before the home page's first layout
        ActivityController<ActivityHub> started = Robolectric.buildActivity(ActivityHub.class).create().start();
        // The game assets read "1", the day's login reward.
        idle(() -> page() != null && page().getView() != null
                && "1".equals(((TextView) view(R.id.amount_game_assets)).getText().toString()));
        hub = started.resume().visible().get();
        on(HomeMainFragment.class);
        TextView assets = (TextView) view(R.id.amount_game_assets);
        // Size checks need a layout pass, and a width above zero shows the text view has been
        // measured.
        idle(() -> assets.getWidth() > 0);
        // 32sp converted with the display metrics, allowing half a pixel of rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, hub.getResources().getDisplayMetrics()),
                assets.getTextSize(), 0.5);
        assertEquals("10", ((TextView) view(R.id.amount_current_contribution)).getText().toString());
        ViewPager pager = (ViewPager) view(R.id.rank_view_pager);
        // The first pager page's list fills from the ranking answer. The label beneath it shows
        // the user's contribution rank from DataManager.
        idle(() -> ((ListView) pager.getChildAt(0)).getAdapter().getCount() > 0);
        assertEquals("My rank: " + DataManager.getInstance().getRankingData().getMyContributionRank(),
                ((TextView) view(R.id.txt_ranking_real)).getText().toString());
        // The second pager page loads the coin ranking, whose type label reads TMT.
        pager.setCurrentItem(1);
        idle(() -> !DataManager.getInstance().getRankingData().getCoinRankList().isEmpty());
        assertEquals("TMT", ((TextView) view(R.id.ranking_type)).getText().toString());
    }

    @Test
    public void unreachableServerOpensTheNoNetworkPageOnceAndRetryLoadsAgain() {
        openHub();
        on(HomeMainFragment.class);
        // With the address on a loopback port where no server runs, the requests started by
        // refreshAll fail.
        System.setProperty(RequestBuilder.SERVER_PROPERTY, "http://127.0.0.1:9");
        ((HomeMainFragment) page()).refreshAll();
        on(NoNetworkFragment.class);
        // settle waits 600 ms so late failures also arrive. The no-network page must still have
        // been pushed only once, one back-stack entry.
        settle();
        assertEquals(1, ((NoNetworkFragment) page()).getBackStackCount());
        // With the address back on the running server, retry loads the home page again and the hub
        // stays open.
        System.setProperty(RequestBuilder.SERVER_PROPERTY, WalletServer.url());
        tap(R.id.btn_retry);
        on(HomeMainFragment.class);
        assertFalse(hub.isFinishing());
    }
}
