/*
 * Walks a tourist through the hub's wallet tab under Robolectric: creating a wallet by form or
 * password page, importing a key, backing up, surviving a restart, sending, paging records and the
 * settings page. The "wallet.grant" system property, set before a wallet exists, sets the balance
 * the new wallet shows, which create() waits for. Tests share the DataManager singleton and that
 * property, and both are cleared after each test. The helpers read views, errors, toasts and the
 * clipboard through the inherited page and view access.
 */
package com.pelnemex.sdk.fragment.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.activity.HubTestBase;
import com.pelnemex.sdk.activity.ActivityHub;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.fragment.query.QuerySubFragment;
import com.pelnemex.sdk.widget.TipDialog;
import com.pelnemex.server.WalletServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class WalletPagesTest extends HubTestBase {
    /**
     * A 0x-prefixed string of 64 hex digits, shaped as a private key; OTHER below has 40, shaped
     * as an address.
     */
    private static final String KEY = "0x" + "5a".repeat(32);
    private static final String OTHER = "0x" + "cd".repeat(20);

    @After
    public void forget() {
        // Cleared so the next test's wallet does not start with this grant.
        System.clearProperty("wallet.grant");
        DataManager.getInstance().reset();
    }

    /** The wallet tab of a new tourist, with no wallet. */
    private void walletTab() {
        // Reset first so the tab opens on the no-wallet page.
        DataManager.getInstance().reset();
        openHub();
        hub.findViewById(R.id.btn_wallet).performClick();
        on(WalletMainNoFragment.class);
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Types key by key, as the amount field's watcher expects. */
    private static void keys(int id, String text) {
        // Emptied first, so each appended character is a separate edit.
        type(id, "");
        for (char c : text.toCharArray()) {
            ((EditText) view(id)).append(String.valueOf(c));
        }
    }

    private static CharSequence error(int id) {
        return ((EditText) view(id)).getError();
    }

    private static void toast(int text) {
        // Pending work runs before the latest toast is read, so a toast posted by the tap is the
        // one compared.
        settle();
        assertEquals(page().getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static String clip() {
        return ((ClipboardManager) page().getContext().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Creates a wallet through the form and leaves the backup for later. */
    private WalletMainFragment create(String grant) {
        // The property must be set before the tab opens and the wallet is created; the balance
        // then shows this same string, for example "100".
        System.setProperty("wallet.grant", grant);
        walletTab();
        tap(R.id.wallet_create);
        on(WalletCreateFragment.class);
        type(R.id.edt_name, "Mine");
        type(R.id.edt_password, "123456");
        type(R.id.edt_password_cfm, "123456");
        tap(R.id.btn_submit);
        on(WalletBackupTipFragment.class);
        // Skips the backup, so the back-up entry stays shown on the main page.
        tap(R.id.tip);
        WalletMainFragment main = on(WalletMainFragment.class);
        idle(() -> text(R.id.wallet_balance).equals(grant));
        return main;
    }

    @Test
    public void createKeepsTheWalletAndShowsItsPage() {
        create("0");
        assertTrue(DataManager.hasWallet());
        assertEquals("Mine", text(R.id.wallet_name));
        String address = text(R.id.wallet_address);
        assertTrue(address.matches("0x[0-9a-f]{40}"));
        // the form the import takes
        assertTrue(DataManager.getPrivateKey().matches("0x[0-9a-f]{64}"));
        assertTrue(view(R.id.wallet_back_up).isShown());
        tap(R.id.wallet_address_copy);
        assertEquals(address, clip());
    }

    @Test
    public void createFormIsCheckedAsTyped() {
        walletTab();
        tap(R.id.wallet_create);
        WalletCreateFragment form = on(WalletCreateFragment.class);
        // The focus listener is called directly; leaving the empty name field must set an error.
        form.onFocusChange(view(R.id.edt_name), false);
        assertNotNull(error(R.id.edt_name));
        // Entering the password field shows the password rule as its error.
        form.onFocusChange(view(R.id.edt_password), true);
        assertEquals(page().getString(R.string.wallet_create_passwordRule), error(R.id.edt_password).toString());
        type(R.id.edt_name, "Mine");
        // Five characters are too short, so submit stays disabled even with a matching
        // confirmation; six characters pass.
        type(R.id.edt_password, "12345");
        form.onFocusChange(view(R.id.edt_password), false);
        type(R.id.edt_password_cfm, "12345");
        assertFalse(view(R.id.btn_submit).isEnabled());
        type(R.id.edt_password, "123456");
        // A mismatched confirmation sets an error and keeps submit disabled; the matching one
        // clears it and enables submit.
        type(R.id.edt_password_cfm, "123465");
        assertNotNull(error(R.id.edt_password_cfm));
        assertFalse(view(R.id.btn_submit).isEnabled());
        type(R.id.edt_password_cfm, "123456");
        assertNull(error(R.id.edt_password_cfm));
        assertTrue(view(R.id.btn_submit).isEnabled());
    }

    @Test
    public void passwordVariantCreatesAndShowsItsSuccessPage() {
        walletTab();
        // Opened directly, since this variant is not reached by taps from the no-wallet page.
        page().openPage(R.layout.fragment_wallet_create_pass);
        on(WalletCreatePassFragment.class);
        type(R.id.pass1, "123456");
        assertFalse(view(R.id.next).isEnabled());
        type(R.id.pass2, "654321");
        tap(R.id.next);
        // A mismatch here is reported by toast rather than by a field error.
        toast(R.string.wallet_password_twice_error);
        type(R.id.pass2, "123456");
        tap(R.id.next);
        on(WalletCreateSuccFragment.class);
        assertTrue(DataManager.hasWallet());
        tap(R.id.btn_finish);
        // Finishing leads to the password check page.
        on(WalletValidatePassFragment.class);
    }

    @Test
    public void importRefusesABadKeyThenShowsTheWalletWhichSends() {
        System.setProperty("wallet.grant", "10");
        walletTab();
        tap(R.id.import_wallet);
        on(WalletImportFragment.class);
        // A key this short is refused with wallet_import_error1 on the key field.
        type(R.id.edt_key, "0x1234");
        type(R.id.edt_password, "123456");
        type(R.id.edt_password_cfm, "123456");
        tap(R.id.btn_submit);
        assertEquals(page().getString(R.string.wallet_import_error1), error(R.id.edt_key).toString());
        // The hex digits are uppercased; toUpperCase also turns the prefix into "0X", so it is put
        // back to "0x".
        type(R.id.edt_key, KEY.toUpperCase().replace("0X", "0x"));
        tap(R.id.btn_submit);
        on(WalletMainFragment.class);
        toast(R.string.wallet_import_success_result);
        assertTrue(text(R.id.wallet_address).matches("0x[0-9a-f]{40}"));
        // An imported wallet shows no backup prompt, unlike a created one.
        assertFalse(view(R.id.wallet_back_up).isShown());
        // The "10" grant set above.
        idle(() -> text(R.id.wallet_balance).equals("10"));
        tap(R.id.btn_submit);
        on(WalletTransferFragment.class);
        type(R.id.edt_eth_address, OTHER);
        keys(R.id.edt_amount, "1");
        tap(R.id.btn_submit);
        on(WalletTransferConfirmFragment.class);
        tap(R.id.btn_confirm);
        on(WalletTransferPassFragment.class);
        type(R.id.pass, "123456");
        tap(R.id.confirm);
        on(WalletTransferSuccFragment.class);
    }

    @Test
    public void backupChecksThePasswordThenShowsAndCopiesTheKey() {
        create("0");
        tap(R.id.wallet_back_up);
        on(WalletValidatePassFragment.class);
        type(R.id.pass, "654321");
        tap(R.id.confirm);
        assertNotNull(error(R.id.pass));
        type(R.id.pass, "123456");
        tap(R.id.confirm);
        on(WalletBackupFragment.class);
        assertEquals(DataManager.getPrivateKey(), text(R.id.key));
        // the key tip stays inside the screen (320 dp wide)
        idle(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        idle(() -> tip.getWidth() > 0);
        assertTrue(ShadowDialog.getLatestDialog().getWindow().getAttributes().x + tip.getWidth()
                <= hub.getResources().getDisplayMetrics().widthPixels);
        tap(R.id.copy);
        assertEquals(DataManager.getPrivateKey(), clip());
        // Copying the key marks the wallet as backed up, which hides the back-up entry afterwards.
        assertTrue(DataManager.isBackedUp());
        tap(R.id.btn_back);
        on(WalletMainFragment.class);
        assertFalse(view(R.id.wallet_back_up).isShown());
    }

    @Test
    public void theWalletIsKeptOverARestart() {
        create("0");
        String address = text(R.id.wallet_address);
        String key = DataManager.getPrivateKey();
        tap(R.id.wallet_back_up);
        on(WalletValidatePassFragment.class);
        type(R.id.pass, "123456");
        tap(R.id.confirm);
        on(WalletBackupFragment.class);
        tap(R.id.copy);
        hub.finish();
        // the app starts again with what memory held gone, and logs in again
        DataManager.getInstance().reset();
        forgetInMemory();
        sdk = startSdk();
        sdk.findViewById(R.id.sdk_login).performClick();
        // The login completes asynchronously, so the test waits for it before building a new hub.
        idle(GlobalData::isLoggedIn);
        hub = Robolectric.buildActivity(ActivityHub.class).setup().get();
        hub.findViewById(R.id.btn_wallet).performClick();
        on(WalletMainFragment.class);
        assertEquals("Mine", text(R.id.wallet_name));
        assertEquals(address, text(R.id.wallet_address));
        assertFalse(view(R.id.wallet_back_up).isShown());
        // The private key is the same after the restart as before it.
        assertEquals(key, DataManager.getPrivateKey());
        // its own password still opens the key
        tap(R.id.go_wallet_detail);
        on(WalletDetailUpdateFragment.class);
        tap(R.id.import_wallet_prkey_rl);
        on(WalletValidatePassFragment.class);
        type(R.id.pass, "123456");
        tap(R.id.confirm);
        on(WalletBackupFragment.class);
        // a logout forgets the kept wallet too
        SDKTool.getInstance().logout(0);
        // Reloaded from storage, so the check sees what the logout left persisted rather than
        // memory alone.
        DataManager.getInstance().load(hub);
        assertFalse(DataManager.hasWallet());
    }

    @Test
    public void transferIsConfirmedSentAndChangesBalanceAndRecords() {
        create("100");
        String own = DataManager.getWalletAddress();
        BigDecimal before = WalletServer.balanceOf(OTHER);
        tap(R.id.btn_submit);
        on(WalletTransferFragment.class);
        // A malformed address; it is only reported on submit, checked further down.
        type(R.id.edt_eth_address, "0x12");
        // 500 is more than the 100 balance and is held to "100".
        keys(R.id.edt_amount, "500");
        assertEquals("100", text(R.id.edt_amount));
        // Nine decimals are cut to eight: 2.123456789 becomes 2.12345678.
        keys(R.id.edt_amount, "2.123456789");
        assertEquals("2.12345678", text(R.id.edt_amount));
        // a paste over the last decimal keeps the first eight
        ((EditText) view(R.id.edt_amount)).getText().replace(9, 10, "89");
        assertEquals("2.12345678", text(R.id.edt_amount));
        type(R.id.edt_note, "rent");
        // The counter shows typed characters out of 50; "rent" gives 4/50.
        assertEquals("4/50", text(R.id.note_chars));
        tap(R.id.btn_submit);
        assertEquals(page().getString(R.string.transfer_error1), error(R.id.edt_eth_address).toString());
        type(R.id.edt_eth_address, own);
        tap(R.id.btn_submit);
        // Sending to the wallet's own address is refused with transfer_error3.
        assertEquals(page().getString(R.string.transfer_error3), error(R.id.edt_eth_address).toString());
        // An uppercased recipient is accepted, and the confirm page shows it in the lowercase form
        // of OTHER.
        type(R.id.edt_eth_address, OTHER.toUpperCase().replace("0X", "0x"));
        tap(R.id.btn_submit);
        on(WalletTransferConfirmFragment.class);
        assertEquals(OTHER, text(R.id.txt_to_address));
        tap(R.id.btn_confirm);
        on(WalletTransferPassFragment.class);
        type(R.id.pass, "654321");
        tap(R.id.confirm);
        // A wrong password is reported by toast and the page stays open for another try.
        toast(R.string.wallet_password_error);
        type(R.id.pass, "123456");
        tap(R.id.confirm);
        on(WalletTransferSuccFragment.class);
        // compareTo ignores scale, so the recipient's gain must equal 2.12345678 in value.
        assertEquals(0, new BigDecimal("2.12345678").compareTo(WalletServer.balanceOf(OTHER).subtract(before)));
        tap(R.id.btn_finish);
        on(WalletMainFragment.class);
        // 100 minus 2.12345678 is 97.87654322.
        idle(() -> text(R.id.wallet_balance).equals("97.87654322"));
        tap(R.id.backup);
        on(WalletDetailFragment.class);
        ListView list = (ListView) view(R.id.list_cd);
        idle(() -> list.getAdapter().getCount() == 3); // and the footer
        list.performItemClick(null, 0, 0);
        on(WalletDetailItemFragment.class);
        // The record shows four decimals with the digits past them dropped: 2.12345678 appears as
        // 2.1234, not 2.1235.
        assertEquals("-2.1234TMT", text(R.id.money));
        assertEquals("rent", text(R.id.note));
        tap(R.id.confirm);
        on(WalletDetailFragment.class);
        list.performItemClick(null, 0, 0);
        on(WalletDetailItemFragment.class);
        tap(R.id.id);
        on(QuerySubFragment.class);
        // Tapping the record's id opens the query page with that record's transaction id as the
        // query.
        assertEquals(DataManager.getInstance().getTransactionStore().getSelectedRecord().getTxId(),
                DataManager.getInstance().getQueryState().getQuery());
    }

    @Test
    public void refusedTransferShowsTheServerMessage() {
        create("10");
        // Transfer info is filled by hand because the password page is opened directly; the key
        // "00" makes the server refuse the send.
        DataManager.setPrivateKey("00");
        DataManager.getInstance().getTransferInfo().setFromAddress(DataManager.getWalletAddress());
        DataManager.getInstance().getTransferInfo().setToAddress(OTHER);
        DataManager.getInstance().getTransferInfo().setAmount("1");
        DataManager.getInstance().getTransferInfo().setNote("");
        BigDecimal before = WalletServer.balanceOf(OTHER);
        page().openPage(R.layout.fragment_wallet_transfer_pass);
        on(WalletTransferPassFragment.class);
        type(R.id.pass, "123456");
        tap(R.id.confirm);
        settle();
        assertEquals("wrong wallet key", ShadowToast.getTextOfLatestToast());
        // A refused transfer leaves the recipient's balance unchanged.
        assertEquals(before, WalletServer.balanceOf(OTHER));
    }

    @Test
    public void recordPageWithNoRecordSelectedIgnoresTapsOnItsEmptyFields() {
        walletTab();
        // With no record selected, taps on the id and block fields must leave the page where it
        // is.
        DataManager.getInstance().getTransactionStore().setSelectedRecord(null);
        page().openPage(R.layout.fragment_wallet_detail_item);
        on(WalletDetailItemFragment.class);
        tap(R.id.id);
        tap(R.id.block_value);
        on(WalletDetailItemFragment.class);
    }

    @Test
    public void recordsPageByTwentyWithRefreshAndLoadMore() {
        // 50 covers the 21 sends of 1.
        create("50");
        for (int i = 0; i < 21; i++) {
            WalletServer.send(DataManager.getWalletAddress(), OTHER, BigDecimal.ONE);
        }
        tap(R.id.backup);
        WalletDetailFragment records = on(WalletDetailFragment.class);
        ListView list = (ListView) view(R.id.list_cd);
        // The first page holds twenty records.
        idle(() -> list.getAdapter().getCount() == 21); // and the footer
        // a refused page does not stop the next scroll from asking again
        String token = GlobalData.getToken();
        // An invalid token makes the next page request fail; the real token is restored, and the
        // list is scrolled to the top and back so a new request is made.
        GlobalData.setToken("gone");
        list.setSelection(19);
        settle();
        GlobalData.setToken(token);
        list.setSelection(0);
        settle();
        list.setSelection(19);
        // The count grows once the rest of the records arrive.
        idle(() -> list.getAdapter().getCount() == 23);
        WalletServer.send(DataManager.getWalletAddress(), OTHER, new BigDecimal("3"));
        // A refresh reloads from the first page, so the new send of 3 shows as the top row, "-3".
        records.loadTransactions(true);
        idle(() -> "-3".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.score)).getText().toString()));
    }

    @Test
    public void settingsRenameExportTheKeyAndClearTheWallet() {
        create("0");
        tap(R.id.go_wallet_detail);
        on(WalletDetailUpdateFragment.class);
        tap(R.id.check_wallet_name_rl);
        on(WalletChangeNameFragment.class);
        // An empty name keeps submit disabled.
        type(R.id.wallet_name_et, "");
        assertFalse(view(R.id.btn_submit).isEnabled());
        type(R.id.wallet_name_et, "Savings");
        tap(R.id.btn_submit);
        toast(R.string.wallet_changeName_success);
        on(WalletDetailUpdateFragment.class);
        assertEquals("Savings", text(R.id.wallet_name_content));
        tap(R.id.import_wallet_prkey_rl);
        on(WalletValidatePassFragment.class);
        tap(R.id.btn_back);
        on(WalletDetailUpdateFragment.class);
        tap(R.id.clare_wallet_tv);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the clear dialog removes the wallet and returns to the no-wallet page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        on(WalletMainNoFragment.class);
        assertFalse(DataManager.hasWallet());
        tap(R.id.btn_back);
        // Back from the no-wallet page finishes the hub.
        assertTrue(hub.isFinishing());
    }
}
