/*
 * Runs in-app purchases from SDKTool.pay through PurchaseActivity back to the game, using the
 * PlayStore test store and WalletServer. Before each test the store is reset, offered one product,
 * and its public key is put in the game config. answerSheet builds the purchase sheet from the
 * for-result intent the SDK screen sent, waits for it to finish and returns its result, optionally
 * marking the order paid on the server first. A credited purchase reaches the game as the recorded
 * call "2:1".
 */
package com.pelnemex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.util.googleutil.PurchaseActivity;
import com.pelnemex.server.WalletServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;
import java.time.Duration;

/** A store purchase from SDKTool.pay through the purchase sheet (request RC_REQUEST) to the game. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest extends SdkTestBase {

    @Before
    public void store() {
        PlayStore.reset();
        // The product id is the configured product id plus order()'s itemId, ".gem100",
        // lower-cased.
        PlayStore.addProduct((SDKTool.getInstance().getMconfig().getmProductId() + ".gem100").toLowerCase(),
                BillingClient.ProductType.INAPP, "US$0.99", "USD");
        // This public key matches the store's signatures, so verification passes until a test
        // swaps the key.
        SDKTool.getInstance().getMconfig().setBase64EncodedPublicKey(PlayStore.publicKey());
    }

    private void googleLogin() {
        signInWith(R.id.btn_google, SignInHubActivity.class);
        // Clears the calls made during login so checks see only the purchase's calls.
        calls.clear();
    }

    private static Bundle order() {
        Bundle b = new Bundle();
        for (String k : new String[]{"itemId:gem100", "itemName:Gems", "roleId:r1", "amount:1", "orderId:G1",
                "roleName:Hero", "gameName:Game", "serverId:s1"}) {
            // Each entry is split at its colon into key and value, for example "amount:1" becomes
            // amount = "1".
            b.putString(k.split(":")[0], k.split(":")[1]);
        }
        return b;
    }

    /** Runs the purchase sheet the host opened; paid: the store tells the server the order is paid. */
    private void answerSheet(boolean paid) {
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        // Polls until the SDK screen has started an activity for a result. The one-element array
        // lets the lambda keep the result once found.
        waitFor(() -> r[0] != null || (r[0] = request(sdk)) != null);
        assertEquals(Consts.RC_REQUEST, r[0].requestCode);
        PurchaseActivity activity = build(r[0].intent, PurchaseActivity.class);
        // The sheet runs and finishes by itself once built. Its result code and intent are then
        // read from its shadow.
        waitFor(activity::isFinishing);
        ShadowActivity sheet = shadowOf(activity);
        if (paid) {
            WalletServer.markPaid(PlayStore.owned().get(0).getAccountIdentifiers().getObfuscatedAccountId());
        }
        // Hands the sheet's result to the SDK screen under the original request, as if the sheet
        // had returned.
        shadowOf(sdk).receiveResult(r[0].intent, sheet.getResultCode(), sheet.getResultIntent());
    }

    private static void idle() throws InterruptedException {
        // Twenty rounds of 100 ms of looper time plus 20 ms of real sleep let background answers
        // posted to the main looper run. It is used where a test checks that something did not
        // happen.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void boundAccountBuysAndTheGameHearsCode2() {
        googleLogin();
        PlayStore.buyNext();
        SDKTool.getInstance().pay(order());
        answerSheet(true);
        waitFor(() -> calls.contains("2:1"));
        // The purchase is no longer owned and the success toast is shown.
        assertTrue(PlayStore.owned().isEmpty());
        assertEquals(sdk.getString(R.string.recharge_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidPurchaseShowsTheFailureToast() {
        googleLogin();
        SDKTool.getInstance().pay(order());
        answerSheet(false);
        waitFor(() -> sdk.getString(R.string.recharge_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Without the paid mark, the failure toast appears and code 2 never reaches the game.
        assertFalse(calls.contains("2:1"));
    }

    @Test
    public void touristBindsFirstThenBuys() {
        touristLogin();
        SDKTool.getInstance().pay(order());
        // A tourist cannot pay straight away: pay opens BindActivity instead of the purchase
        // sheet.
        BindActivity bind = next(sdk, BindActivity.class);
        // An account name taken from the clock, so each run binds a new account.
        SignInHubActivity.account = "buyer" + System.nanoTime() + "@example.com";
        tick(bind);
        bind.findViewById(R.id.btn_google).performClick();
        tick(bind);
        bind.findViewById(R.id.btn_google).performClick();
        signIn(bind, SignInHubActivity.class);
        waitFor(bind::isFinishing);
        PlayStore.buyNext();
        // After the bind, the sheet the SDK opens next is answered as paid.
        answerSheet(true);
        waitFor(() -> calls.contains("2:1"));
    }

    /** A store answer the game's key does not verify, or one the server has not been paid for, credits nothing. */
    @Test
    public void badSignatureOrUnpaidOrderGivesNoCode2() throws Exception {
        googleLogin();
        // A fresh RSA key unrelated to the store, so the store's signature on the purchase fails
        // verification.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        SDKTool.getInstance().getMconfig().setBase64EncodedPublicKey(
                Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        PlayStore.buyNext();
        SDKTool.getInstance().pay(order());
        answerSheet(true);
        idle();
        // The unverified purchase stays owned: it was neither consumed nor credited.
        assertEquals(1, PlayStore.owned().size());
        // the right key, but the server was not told of the payment
        SDKTool.getInstance().getMconfig().setBase64EncodedPublicKey(PlayStore.publicKey());
        PlayStore.reset();
        store();
        PlayStore.buyNext();
        SDKTool.getInstance().pay(order());
        answerSheet(false);
        // This time the purchase is consumed, yet after idling the game has still not received
        // code 2.
        waitFor(PlayStore.owned()::isEmpty);
        idle();
        assertFalse(calls.contains("2:1"));
    }
}
