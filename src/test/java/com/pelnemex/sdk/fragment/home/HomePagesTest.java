/*
 * Robolectric tests walk the wallet hub's home pages against the test server: contribution and
 * tier pages, paged transaction records, the full withdrawal path with trade password setup and
 * checks, the trade detail page with no record, the failure page and the password change. Every
 * test begins with home(), which opens the hub on HomeMainFragment and waits until the game assets
 * are loaded, so balances and limits read by later pages are present. WalletServer.grant adds
 * credit to the logged-in user, and the tests then drive taps and typing through the FragmentStack
 * pages, checking which page is current and what toast was last shown.
 */
package com.pelnemex.sdk.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.activity.HubTestBase;
import com.pelnemex.sdk.data.CoinInfo;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.TransactionRecord;
import com.pelnemex.sdk.fragment.base.FragmentStack;
import com.pelnemex.sdk.fragment.wallet.WalletDetailItemFragment;
import com.pelnemex.server.WalletServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest extends HubTestBase {
    /**
     * "0x" plus "ab" twenty times gives a 42-character address, 40 hex digits after the prefix.
     */
    private static final String WALLET = "0x" + "ab".repeat(20);

    private HomeMainFragment home() {
        openHub();
        HomeMainFragment home = on(HomeMainFragment.class);
        // Waiting for a positive asset count means the first load from the server has finished
        // before the test taps anything.
        idle(() -> DataManager.getGameAssets() > 0);
        return home;
    }

    private static void toast(int text) {
        // Pending work is run first so that a toast posted after the tap is the one compared.
        settle();
        assertEquals(page().getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static int rows(int list) {
        // The tier tables add one child view per row to a LinearLayout, so the child count is the
        // row count.
        return ((LinearLayout) view(list)).getChildCount();
    }

    @Test
    public void contributionPageWithBothTierTablesAndLevelsAndTheAboutPage() {
        home();
        // ten minutes online, the heartbeat telling the server each minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        settle();
        tap(R.id.btn_gain_contribution);
        on(ContributionGainFragment.class);
        // The login score only reads "1/3" once the server's answer has been applied.
        idle(() -> "1/3".equals(((TextView) view(R.id.score_login)).getText().toString()));
        assertEquals("+5", ((TextView) view(R.id.score_online_daily)).getText().toString());
        assertEquals("Accumulated reward+5", ((TextView) view(R.id.brief_online_plus)).getText().toString());
        tap(R.id.description_online_daily);
        on(DailyOnlineFragment.class);
        idle(() -> rows(R.id.linear) == 5);
        // Showing the page again reloads it; the row count staying at 5 shows a reload replaces
        // rows instead of appending them.
        page().onHiddenChanged(false);
        settle();
        assertEquals(5, rows(R.id.linear));
        tap(R.id.btn_back);
        on(ContributionGainFragment.class);
        tap(R.id.description_recharge_daily);
        on(DailyRechargeFragment.class);
        idle(() -> rows(R.id.linear) == 5);
        tap(R.id.btn_back);
        on(ContributionGainFragment.class);
        tap(R.id.title_plus_level);
        on(LevelDescriptionFragment.class);
        // backTo pops straight to the home page past the contribution pages.
        FragmentStack.getInstance().backTo(R.layout.fragment_home_main);
        tap(R.id.home_about);
        on(HomeAboutFragment.class);
    }

    @Test
    public void recordsByTwentyLoadMoreAndRefresh() {
        home();
        for (int i = 0; i < 24; i++) {
            // Twenty-four extra records, more than a single page holds.
            WalletServer.grant(userId(), BigDecimal.ONE);
        }
        tap(R.id.btn_records);
        CurrencyDetailFragment records = on(CurrencyDetailFragment.class);
        ListView list = (ListView) view(R.id.list_currency);
        // The first load leaves the adapter at 21 items; scrolling must bring it to 26, so the
        // second page is added to the first.
        idle(() -> list.getAdapter().getCount() == 21);
        // scrolling near the end loads the next page
        list.setSelection(15);
        idle(() -> list.getAdapter().getCount() == 26);
        WalletServer.grant(userId(), new BigDecimal("7"));
        // true asks for a reload from the start, so the newest record is at position 0.
        records.loadPage(true);
        idle(() -> new BigDecimal("7").equals(((TransactionRecord) list.getAdapter().getItem(0)).getAmount()));
    }

    @Test
    public void withdrawAsksForAWalletAndAssetsThenSetsThePasswordAndExtracts() {
        HomeMainFragment home = home();
        WalletServer.grant(userId(), new BigDecimal("20"));
        // With no wallet address, withdraw only shows a toast asking for a wallet.
        DataManager.setWalletAddress(null);
        tap(R.id.btn_withdraw);
        toast(R.string.activity_wallet);
        // With the total at "0" the no-asset toast shows although the address is still null, so
        // the asset check comes before the wallet check.
        DataManager.setTimeTotal("0");
        tap(R.id.btn_withdraw);
        toast(R.string.home_NoAsset);
        DataManager.setWalletAddress(WALLET);
        home.refreshAll();
        // 21 is the 20 just granted plus the 1 home() already waited for.
        idle(() -> DataManager.getGameAssets() == 21);
        tap(R.id.btn_withdraw);
        // No trade password exists yet, so withdraw opens the page for setting one.
        on(TradePasswordFragment.class);
        type(R.id.pass1, "123456");
        // The two entries differ in their last two digits, which must be refused.
        type(R.id.pass2, "123465");
        tap(R.id.confirm);
        toast(R.string.transaction_password_twice_error);
        type(R.id.pass2, "123456");
        tap(R.id.confirm);
        on(CurrencyGainFragment.class);
        // The hint is filled in once the page has its limits, so typing earlier could be checked
        // against none.
        idle(() -> ((TextView) view(R.id.txt_cg_money)).getHint() != null);
        type(R.id.txt_cg_money, "5");
        // An amount of 5 keeps the button disabled.
        assertFalse(view(R.id.btn_cg_gain).isEnabled());
        // 500 is over the 21 available, which the button refuses with a toast.
        type(R.id.txt_cg_money, "500");
        tap(R.id.btn_cg_gain);
        toast(R.string.error_transfer_money2);
        type(R.id.txt_cg_money, "15");
        tap(R.id.btn_cg_gain);
        on(CurrencyGainComfirmFragment.class);
        assertEquals(WALLET, ((TextView) view(R.id.target_wallet_address)).getText().toString());
        tap(R.id.btn_confirm);
        on(CurrencyGainPassFragment.class);
        // A wrong password shows the tip and stays on the page.
        type(R.id.password, "000000");
        idle(() -> view(R.id.trade_pass_tip).getVisibility() == View.VISIBLE);
        type(R.id.password, "123456");
        on(CurrencyGainSuccFragment.class);
        // compareTo ignores scale, so a balance of 15.00 still matches 15.
        assertEquals(0, new BigDecimal("15").compareTo(WalletServer.balanceOf(WALLET)));
        tap(R.id.complete_btn);
        on(HomeMainFragment.class);
        tap(R.id.btn_records);
        CurrencyDetailFragment records = on(CurrencyDetailFragment.class);
        ListView list = (ListView) view(R.id.list_currency);
        idle(() -> list.getAdapter().getCount() > 1);
        // the reward's row, reused for the extraction, which has no title
        View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertEquals("", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Tapping the extraction's row opens its detail, whose id has the "0x" form.
        list.performItemClick(null, 0, 0);
        on(WalletDetailItemFragment.class);
        assertTrue(((TextView) view(R.id.id)).getText().toString().startsWith("0x"));
    }

    @Test
    public void tradeDetailWithNoRecordStaysOnQueryTaps() {
        home();
        // With no selected record, the detail page has nothing to show.
        DataManager.getInstance().getTransactionStore().setSelectedRecord(null);
        page().openPage(R.layout.fragment_trade_detail);
        on(TradeDetailFragment.class);
        tap(R.id.id);
        tap(R.id.wallet);
        // The id and wallet taps leave the detail page where it was.
        on(TradeDetailFragment.class);
    }

    @Test
    public void failurePageRetriesTheWithdrawal() {
        home();
        DataManager.setWalletAddress(WALLET);
        page().openPage(R.layout.fragment_currency_gain);
        on(CurrencyGainFragment.class).openPage(R.layout.fragment_currency_gain_fail);
        on(CurrencyGainFailFragment.class);
        // Finishing the failure page returns to the amount page, so the withdrawal can be retried.
        tap(R.id.btn_finish);
        on(CurrencyGainFragment.class);
    }

    @Test
    public void changeChecksTheCurrentPasswordFirst() {
        home();
        page().openPage(R.layout.fragment_trade_password);
        on(TradePasswordFragment.class);
        type(R.id.pass1, "123456");
        type(R.id.pass2, "123456");
        tap(R.id.confirm);
        // Setting a first password shows the success toast, not the update one.
        toast(R.string.password_successful);
        page().openPage(R.layout.fragment_trade_password_change);
        on(TradePasswordChangeFragment.class);
        type(R.id.password, "111111");
        // The current password is checked before any change: a wrong one only shows the tip.
        idle(() -> view(R.id.trade_pass_tip).getVisibility() == View.VISIBLE);
        type(R.id.password, "123456");
        // The right current password leads to the page for entering the new one.
        on(TradePasswordFragment.class);
        type(R.id.pass1, "654321");
        type(R.id.pass2, "654321");
        tap(R.id.confirm);
        toast(R.string.password_update_successful);
        // The new password replaces the one held in CoinInfo.
        assertEquals("654321", CoinInfo.tradePassword);
    }
}
