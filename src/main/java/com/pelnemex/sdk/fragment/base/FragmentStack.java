/*
 * Runs page navigation for one host activity through the shared instance. attach supplies the
 * activity and container; selectTab and open create pages by reflection from the layout's resource
 * name. back, backTo and replace remove pages from the selected tab's list, and the pop path never
 * removes a tab's root. Every transaction uses commitAllowingStateLoss, so it does not throw when
 * made after the host saved its state.
 */
package com.pelnemex.sdk.fragment.base;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.wallet.WalletDetailItemFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's pages: the layout → page table, one back stack per tab (btn_home, btn_wallet,
 * btn_query, btn_option), the selected tab. Pages are shown and hidden, not replaced, so a page
 * shown again gets onHiddenChanged(false).
 */
public class FragmentStack {
    private static final FragmentStack instance = new FragmentStack();
    /** Layout name → page class (under com.pelnemex.sdk.fragment), looked up when first opened. */
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        // Read as name, class pairs; the loop below steps by two, so entries must stay paired.
        String[] table = {
                "fragment_no_network", "base.NoNetworkFragment",
                "fragment_home_main", "home.HomeMainFragment",
                "fragment_home_about", "home.HomeAboutFragment",
                "fragment_contribution_gain", "home.ContributionGainFragment",
                "fragment_contribution_detail", "home.ContributionDetailFragment",
                "fragment_level_description", "home.LevelDescriptionFragment",
                "fragment_daily_online", "home.DailyOnlineFragment",
                "fragment_daily_recharge", "home.DailyRechargeFragment",
                "fragment_currency_detail", "home.CurrencyDetailFragment",
                "fragment_currency_gain", "home.CurrencyGainFragment",
                "fragment_currency_gain_comfirm", "home.CurrencyGainComfirmFragment",
                "fragment_currency_gain_pass", "home.CurrencyGainPassFragment",
                "fragment_currency_gain_succ", "home.CurrencyGainSuccFragment",
                "fragment_currency_gain_fail", "home.CurrencyGainFailFragment",
                "fragment_trade_password", "home.TradePasswordFragment",
                "fragment_trade_password_change", "home.TradePasswordChangeFragment",
                "fragment_trade_detail", "home.TradeDetailFragment",
                "fragment_option_main", "option.OptionMainFragment",
                "fragment_option_name", "option.OptionNameFragment",
                "fragment_option_security", "option.OptionSecurityFragment",
                "fragment_option_unbind", "option.OptionUnbindFragment",
                "fragment_option_about", "option.OptionAboutFragment",
                "fragment_query_main", "query.QueryMainFragment",
                "fragment_query_sub", "query.QuerySubFragment",
                "fragment_query_by_address", "query.QueryByWalletAddressFragment",
                "fragment_wallet_main", "wallet.WalletMainFragment",
                "fragment_wallet_main_no", "wallet.WalletMainNoFragment",
                "fragment_wallet_create", "wallet.WalletCreateFragment",
                "fragment_wallet_create_pass", "wallet.WalletCreatePassFragment",
                "fragment_wallet_create_succ", "wallet.WalletCreateSuccFragment",
                "fragment_wallet_create_fail", "wallet.WalletCreateFailFragment",
                "fragment_wallet_import", "wallet.WalletImportFragment",
                "fragment_wallet_import_succ", "wallet.WalletImportSuccFragment",
                "fragment_wallet_import_fail", "wallet.WalletImportFailFragment",
                "fragment_wallet_backup", "wallet.WalletBackupFragment",
                "fragment_wallet_backup_tip", "wallet.WalletBackupTipFragment",
                "fragment_wallet_change_name", "wallet.WalletChangeNameFragment",
                "fragment_wallet_detail", "wallet.WalletDetailFragment",
                "fragment_wallet_detail_update", "wallet.WalletDetailUpdateFragment",
                "fragment_wallet_validate_pass", "wallet.WalletValidatePassFragment",
                "fragment_wallet_transfer", "wallet.WalletTransferFragment",
                "fragment_wallet_transfer_confirm", "wallet.WalletTransferConfirmFragment",
                "fragment_wallet_transfer_pass", "wallet.WalletTransferPassFragment",
                "fragment_wallet_transfer_succ", "wallet.WalletTransferSuccFragment",
                "fragment_wallet_transfer_fail", "wallet.WalletTransferFailFragment",
        };
        for (int i = 0; i < table.length; i += 2) {
            PAGES.put(table[i], "com.pelnemex.sdk.fragment." + table[i + 1]);
        }
        // the home records open this page, so it is built with the home tab
        PAGES.put("fragment_wallet_detail_item", WalletDetailItemFragment.class.getName());
    }

    /**
     * Keyed by tab button id; each list holds that tab's pages, root at index 0 and the shown page
     * last.
     */
    private final SparseArray<List<BaseFragment>> stacks = new SparseArray<>();
    /**
     * While null, selectTab, open, replace, back and pop do nothing and create returns null.
     */
    private FragmentActivity host;
    private int containerId;
    /**
     * 0 until the first selectTab, so that first call goes ahead for any nonzero tab id.
     */
    private int selectedTab;

    public static FragmentStack getInstance() {
        return instance;
    }

    /** The host's container takes the pages; the stacks start empty. */
    public void attach(FragmentActivity host, @IdRes int containerId) {
        this.host = host;
        this.containerId = containerId;
        // Starting over with empty stacks makes each tab build its root again on first selection.
        stacks.clear();
        selectedTab = 0;
    }

    public void detach(FragmentActivity host) {
        // A detach from an activity other than the one attached leaves the state alone;
        // selectedTab is not reset here.
        if (this.host == host) {
            this.host = null;
            stacks.clear();
        }
    }

    public int getSelectedTabId() {
        return selectedTab;
    }

    /** The page on top of the selected tab. */
    public BaseFragment getCurrentPage() {
        List<BaseFragment> stack = stacks.get(selectedTab);
        return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Shows the tab's top page, opening its root page the first time. */
    public void selectTab(@IdRes int tabId) {
        // Reselecting the shown tab does nothing, so its stack and top page stay as they are.
        if (host == null || tabId == selectedTab) {
            return;
        }
        FragmentTransaction t = host.getSupportFragmentManager().beginTransaction();
        BaseFragment current = getCurrentPage();
        if (current != null) {
            t.hide(current);
        }
        selectedTab = tabId;
        // First visit: the root comes from rootOf, not from any page's tab id; if it can't be
        // created the tab stays empty and nothing is shown.
        if (stack(tabId).isEmpty()) {
            BaseFragment root = create(rootOf(tabId));
            if (root != null) {
                stack(tabId).add(root);
                t.add(containerId, root);
            }
        } else {
            t.show(getCurrentPage());
        }
        t.commitAllowingStateLoss();
    }

    /** Pushes the page of this layout on its tab (a page with tab 0 on the selected one). */
    public void open(@LayoutRes int layoutId, int entryType, Object args) {
        BaseFragment page = create(layoutId);
        if (host == null || page == null) {
            return;
        }
        // A page that names a tab switches to it first, which may add that tab's root below the
        // new page; a tab 0 page goes on whichever tab is selected.
        if (page.getTabId() != 0) {
            selectTab(page.getTabId());
        }
        BaseFragment top = getCurrentPage();
        // Only the no-network page is guarded against a duplicate: opening it while it is already
        // on top adds nothing.
        if (top != null && top.getLayoutId() == layoutId && layoutId == R.layout.fragment_no_network) {
            return;
        }
        // Set before the page is added, so the page can read them from its lifecycle callbacks
        // through getEntryType and getEntryArgs.
        page.entryType = entryType;
        page.entryArgs = args;
        FragmentTransaction t = host.getSupportFragmentManager().beginTransaction();
        if (top != null) {
            t.hide(top);
        }
        stack(selectedTab).add(page);
        t.add(containerId, page).commitAllowingStateLoss();
    }

    /** Makes the page of this layout the only one of the selected tab. */
    public void replace(@LayoutRes int layoutId) {
        if (host == null) {
            return;
        }
        // Every page of the selected tab is removed in one transaction before the new page is
        // opened.
        FragmentTransaction t = host.getSupportFragmentManager().beginTransaction();
        for (BaseFragment page : stack(selectedTab)) {
            t.remove(page);
        }
        stack(selectedTab).clear();
        t.commitAllowingStateLoss();
        // If the new page names another tab, open switches there, leaving this tab empty so its
        // root is rebuilt on its next selection.
        open(layoutId, 0, null);
    }

    /** Drops the top page of the selected tab; at its root the host closes. */
    public void back() {
        if (host == null) {
            return;
        }
        // With one page or none left there is nothing to pop, so the whole host finishes.
        if (stack(selectedTab).size() <= 1) {
            host.finish();
        } else {
            pop(1);
        }
    }

    /** Drops the pages above this layout's page in the selected tab; without one, leaves only the root and opens it. */
    public void backTo(@LayoutRes int layoutId) {
        List<BaseFragment> stack = stack(selectedTab);
        int i = stack.size() - 1;
        while (i >= 0 && stack.get(i).getLayoutId() != layoutId) {
            i--;
        }
        // Example: stack A,B,C,D with target B at index 1 pops 4-1-1 = 2, leaving A,B; no match
        // gives i = -1, pops 3 and keeps A, then open pushes a new target page on top.
        pop(stack.size() - 1 - Math.max(i, 0));
        if (i < 0) {
            open(layoutId, 0, null);
        }
    }

    /** The pages below this page in its tab. */
    int depthOf(BaseFragment page) {
        // Looks in every tab, not just the selected one; the index equals the number of pages
        // below.
        for (int i = 0; i < stacks.size(); i++) {
            int at = stacks.valueAt(i).indexOf(page);
            if (at >= 0) {
                return at;
            }
        }
        // A page in no stack also gives 0, the same as a root, so its back arrow is hidden.
        return 0;
    }

    private void pop(int count) {
        List<BaseFragment> stack = stack(selectedTab);
        if (count <= 0 || host == null) {
            return;
        }
        FragmentTransaction t = host.getSupportFragmentManager().beginTransaction();
        // Stops while one page remains, so a count larger than the stack still keeps the root.
        for (int i = 0; i < count && stack.size() > 1; i++) {
            t.remove(stack.remove(stack.size() - 1));
        }
        // The new top was hidden when the pages above it were pushed, so it must be shown again
        // here.
        t.show(getCurrentPage()).commitAllowingStateLoss();
    }

    private List<BaseFragment> stack(int tabId) {
        List<BaseFragment> stack = stacks.get(tabId);
        if (stack == null) {
            stacks.put(tabId, stack = new ArrayList<>());
        }
        return stack;
    }

    private int rootOf(int tabId) {
        // Any tab id other than home, query and option, including btn_wallet, gets a wallet root
        // chosen by DataManager.hasWallet at this moment.
        String name = tabId == R.id.btn_home ? "fragment_home_main"
                : tabId == R.id.btn_query ? "fragment_query_main"
                : tabId == R.id.btn_option ? "fragment_option_main"
                : DataManager.hasWallet() ? "fragment_wallet_main" : "fragment_wallet_main_no";
        // getIdentifier returns 0 for an unknown name, which create turns into null.
        return host.getResources().getIdentifier(name, "layout", host.getPackageName());
    }

    /** A new page for the layout, or null while its page isn't in the build. */
    private BaseFragment create(int layoutId) {
        if (host == null || layoutId == 0) {
            return null;
        }
        // A layout missing from PAGES gives a null name, and Class.forName(null) throws
        // NullPointerException, caught below as a RuntimeException.
        String page = PAGES.get(host.getResources().getResourceEntryName(layoutId));
        try {
            return (BaseFragment) Class.forName(page).newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Failures are logged and turned into null, so callers skip the page instead of
            // crashing.
            Log.w("FragmentStack", "no page for layout " + host.getResources().getResourceEntryName(layoutId) + ": " + e);
            return null;
        }
    }
}
