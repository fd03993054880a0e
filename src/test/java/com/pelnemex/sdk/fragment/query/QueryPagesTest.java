/*
 * Drives the hub's query tab under Robolectric against the WalletServer backend. start() funds the
 * user, withdraws to a per-test address, reads the newest transaction over HTTP and opens the
 * query tab. The tests then type a query and follow the result pages by tapping, checking the
 * shown texts against that transaction. Shared state is the address field and the hub and helpers
 * inherited from HubTestBase.
 */
package com.pelnemex.sdk.fragment.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.activity.HubTestBase;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.bean.TransactionItem;
import com.pelnemex.sdk.http.request.ExtractRequest;
import com.pelnemex.sdk.http.request.GetTransactionWalletAddressRequest;
import com.pelnemex.sdk.http.response.GetTransactionByWalletAddressResponse;
import com.pelnemex.server.WalletServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class QueryPagesTest extends HubTestBase {
    /**
     * A 0x-prefixed, 40-digit zero-padded hex string built from nanoTime, so each test instance
     * gets its own address-shaped value; a nanoTime of 255 gives 0x followed by 38 zeros and "ff".
     */
    private final String address = String.format("0x%040x", System.nanoTime());

    /** The hub on the query tab, after n withdrawals of 10 to the address; returns the newest. */
    private TransactionItem start(int n) throws Exception {
        openHub();
        // The grant is 10 times n, enough for n withdrawals of 10; for n = 21 this is 210, the
        // figure the address test later reads as its balance.
        WalletServer.grant(userId(), BigDecimal.TEN.multiply(BigDecimal.valueOf(n)));
        // Set before the withdrawals, since ExtractRequest carries only the amount.
        DataManager.setWalletAddress(address);
        for (int i = 0; i < n; i++) {
            // Only the side effect matters, so each response is closed unread.
            HttpHelper.getInstance().newCall(new ExtractRequest(10)).execute().close();
        }
        DataManager.getInstance().reset();
        // Fetched directly over HTTP, so the expected hash and block come from the server rather
        // than from the screens under test.
        String json = HttpHelper.getInstance().newCall(new GetTransactionWalletAddressRequest(address, "1", 1)).execute().body().string();
        hub.findViewById(R.id.btn_query).performClick();
        on(QueryMainFragment.class);
        TransactionItem[] list = new Gson().fromJson(json, GetTransactionByWalletAddressResponse.class).getData().getList();
        // With n = 0 there is nothing to index, so null is returned instead of list[0].
        return n == 0 ? null : list[0];
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void query(String text) {
        type(R.id.edit, text);
        tap(R.id.query);
    }

    private static void shows(int id) {
        idle(() -> view(id).getVisibility() == View.VISIBLE);
    }

    @Test
    public void startShowsTheNewestBlockAndItsAge() throws Exception {
        TransactionItem tx = start(1);
        idle(() -> text(R.id.last_block_value).equals(tx.getBlockNumber()));
        // The age must be digits followed by "s", for example "3s".
        assertTrue(text(R.id.last_block_time).matches("\\d+s"));
    }

    @Test
    public void aHashOpensItsTransactionItsBlockItsListAndTheParentBlock() throws Exception {
        TransactionItem tx = start(1);
        query(tx.getTxHash());
        on(QuerySubFragment.class);
        shows(R.id.query_result_hash);
        assertEquals(tx.getTxHash(), text(R.id.tx_hash_id));
        assertEquals(tx.getBlockNumber(), text(R.id.block_height_value));
        assertEquals(address, text(R.id.receive_value));
        assertEquals("10TMT", text(R.id.amount_value));
        tap(R.id.block_height_value);
        shows(R.id.query_result_block);
        assertEquals(tx.getBlockNumber(), text(R.id.block_height_value_tv));
        assertEquals("1 transactions", text(R.id.transaction_count));
        tap(R.id.transaction_count);
        shows(R.id.query_tx);
        ListView list = (ListView) view(R.id.query_tx_list);
        // The adapter's items are the row views themselves, so the hash is read from the view
        // returned by getItem(0).
        assertEquals(tx.getTxHash(), ((TextView) ((View) list.getAdapter().getItem(0)).findViewById(R.id.block_tx_hash)).getText().toString());
        tap(R.id.query);
        shows(R.id.query_result_block);
        tap(R.id.hash_parent);
        // The parent is the block number minus one, for example "1042" gives "1041".
        String parent = String.valueOf(Long.parseLong(tx.getBlockNumber()) - 1);
        idle(() -> text(R.id.block_height_value_tv).equals(parent));
    }

    @Test
    public void anAddressShowsItsBalanceAndPagesOnAndItsRowsOpenTheirResults() throws Exception {
        start(21);
        query(address);
        QueryByWalletAddressFragment page = on(QueryByWalletAddressFragment.class);
        // One row per withdrawal.
        idle(() -> page.adapter.getCount() == 21);
        // 21 withdrawals of 10 give the 210 balance.
        assertEquals("210 TMT", text(R.id.balance_value));
        assertEquals("Total 21 transactions", text(R.id.transaction_details));
        ((ListView) view(R.id.account_tx_list)).setSelection(20);
        // Scrolling to the last row, index 20, must add one adapter item, taking the count from 21
        // to 22.
        idle(() -> page.adapter.getCount() == 22);
        // After the scroll, child 0 is the first visible row, not necessarily item 0; the later
        // check reads this row's own hash.
        TextView hash = ((ListView) view(R.id.account_tx_list)).getChildAt(0).findViewById(R.id.transaction_hash);
        hash.performClick();
        on(QuerySubFragment.class);
        idle(() -> text(R.id.tx_hash_id).equals(hash.getText().toString()));
        tap(R.id.btn_back);
        on(QueryMainFragment.class);
    }

    @Test
    public void emptyInputUnknownInputAndAnUnknownHash() throws Exception {
        // No grant and no withdrawals; nothing is returned.
        start(0);
        query("");
        shows(R.id.query_no_condition);
        query("not a hash");
        shows(R.id.query_nothing);
        // A string shaped like a 64-digit hash still reaches QuerySubFragment, which then shows
        // the nothing-found view.
        query("0x" + "e".repeat(64));
        on(QuerySubFragment.class);
        shows(R.id.query_nothing);
    }
}
