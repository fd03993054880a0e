/*
 * Exercises HttpHelper end to end against a WalletServer started for each test, whose base URL
 * goes into the RequestBuilder.SERVER_PROPERTY system property. Every request goes through send,
 * which enqueues it with a JsonCallback and pumps the main looper until a callback has recorded
 * the outcome, so each test's steps run strictly in order. login stores the returned token and
 * user id in GlobalData, and exchangeKey must follow it before sealed requests are accepted. The
 * last tests point the property at a closed port or swap the client's DNS to reach the failure
 * paths.
 */
package com.misaza.time.wallet.basiclib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.data.TransferInfo;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.bean.LoginData;
import com.pelnemex.sdk.http.request.GetAvailableAssetRequest;
import com.pelnemex.sdk.http.request.GetUserInfoRequest;
import com.pelnemex.sdk.http.request.GetWalletBalanceRequest;
import com.pelnemex.sdk.http.request.LoginRequest;
import com.pelnemex.sdk.http.request.SaveUserTokenRequest;
import com.pelnemex.sdk.http.request.TradeRequest;
import com.pelnemex.sdk.http.request.WalletCreateRequest;
import com.pelnemex.sdk.http.response.GetAvailableAssetResponse;
import com.pelnemex.sdk.http.response.GetWalletBalanceResponse;
import com.pelnemex.sdk.http.response.LoginResponse;
import com.pelnemex.sdk.http.response.WalletCreateResponse;
import com.pelnemex.server.WalletServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Requests sent through HttpHelper to the stand-in server, answers read by JsonCallback. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /**
     * Filled in by whichever callback runs. done ends the polling in send, onMain records whether
     * that callback ran on the main looper, and body or error holds the outcome.
     */
    static class Result<T> {
        boolean done, onMain;
        T body;
        Exception error;
    }

    @Before
    public void startServer() throws Exception {
        System.setProperty(RequestBuilder.SERVER_PROPERTY, WalletServer.start());
    }

    @After
    public void clearSetting() {
        // Cleared after each test so neither the server address nor the closed-port address one
        // test sets is read by later tests.
        System.clearProperty(RequestBuilder.SERVER_PROPERTY);
    }

    /** Sends the request and runs the main looper until a callback has run there. */
    static <T> Result<T> send(RequestBuilder request, Class<T> type) throws InterruptedException {
        final Result<T> result = new Result<>();
        // enqueue runs the call on another thread. The assertions in send expect the callback to
        // arrive on the main looper, which the loop below keeps idling.
        HttpHelper.getInstance().newCall(request).enqueue(new JsonCallback<T>(type) {
            @Override
            public void onSuccess(T body, Response response, Call call) {
                result.body = body;
                result.onMain = Looper.myLooper() == Looper.getMainLooper();
                result.done = true;
            }

            @Override
            public void onFailure(Exception e, Call call) {
                result.error = e;
                result.onMain = Looper.myLooper() == Looper.getMainLooper();
                result.done = true;
            }
        });
        // Polls at most 2000 times with a 5 ms sleep, roughly ten seconds, and stops as soon as a
        // callback sets done.
        for (int i = 0; i < 2000 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(result.done);
        assertTrue(result.onMain);
        return result;
    }

    /** A guest login on the device; the session goes where the login models put it. */
    static LoginData login(String device) throws InterruptedException {
        // A guest login with login type 3, a game id, a secret and a device string. The first test
        // shows the server recognises a returning guest by the device string.
        LoginResponse r = send(new LoginRequest(3, null, "game-1", "secret", device), LoginResponse.class).body;
        // The server's message is the assertion text, so a refused login shows its reason.
        assertEquals(r.getMsg(), TimeBasicResponse.CODE_SUCCESS, r.getCode());
        GlobalData.setToken(r.getData().getToken());
        GlobalData.setUserId(r.getData().getUserId());
        return r.getData();
    }

    static void exchangeKey() throws InterruptedException {
        // Must succeed after login and before any sealed request, otherwise the server answers
        // 401.
        assertTrue(send(new SaveUserTokenRequest(), TimeBasicResponse.class).body.isSuccess());
    }

    @Test
    public void guestLoginSendsPlainPartsAndKnowsTheDeviceAgain() throws Exception {
        LoginData first = login("device-a");
        // A new device gets type 2. The same device logging in again gets type 1, the same user id
        // and a fresh token.
        assertEquals(2, first.getType());
        assertEquals(3, first.getLoginType());
        assertEquals("n", first.getHaveTradePwd());
        LoginData again = login("device-a");
        assertEquals(1, again.getType());
        assertEquals(first.getUserId(), again.getUserId());
        assertNotEquals(first.getToken(), again.getToken());
    }

    @Test
    public void sealedRequestsOpenOnlyAfterTheKeyExchange() throws Exception {
        login("device-b");
        GetAvailableAssetResponse refused = send(new GetAvailableAssetRequest(), GetAvailableAssetResponse.class).body;
        // The 401 message names saveUserToken: a login alone does not open sealed requests.
        assertEquals(401, refused.getCode());
        assertTrue(refused.getMsg().contains("saveUserToken"));

        exchangeKey();
        GetAvailableAssetResponse assets = send(new GetAvailableAssetRequest(), GetAvailableAssetResponse.class).body;
        assertTrue(assets.isSuccess());
        assertEquals("1", assets.getData()); // the day's login reward
    }

    @Test
    public void walletCreateThenBalanceThenTransferAboveBalanceIsRefused() throws Exception {
        login("device-c");
        exchangeKey();
        DataManager.setWalletPassword("pass-1");
        WalletCreateResponse created = send(new WalletCreateRequest(), WalletCreateResponse.class).body;
        assertTrue(created.getMsg(), created.isSuccess());
        // The address is "0x" followed by 40 lower-case hex digits. The address and private key
        // are then kept in DataManager for the balance and trade requests.
        assertTrue(created.getData().getEthAddress().matches("0x[0-9a-f]{40}"));
        DataManager.setEthAddress(created.getData().getEthAddress());
        DataManager.setPrivateKey(created.getData().getPrivateKey());

        GetWalletBalanceResponse balance = send(new GetWalletBalanceRequest(DataManager.getWalletAddress()),
                GetWalletBalanceResponse.class).body;
        assertEquals("0", balance.getData());

        // TradeRequest takes no arguments here. The transfer is described by filling DataManager's
        // shared TransferInfo before the request is built.
        TransferInfo info = DataManager.getInstance().getTransferInfo();
        info.setFromAddress(DataManager.getWalletAddress());
        info.setToAddress("0x" + "1".repeat(40));
        info.setAmount("5");
        info.setNote("rent");
        TimeBasicResponse refused = send(new TradeRequest(), TimeBasicResponse.class).body;
        // The new wallet holds "0", so sending 5 is refused. The refusal comes back as a parsed
        // answer with code 422, not as a failure.
        assertEquals(422, refused.getCode());
        assertEquals("amount above the balance", refused.getMsg());
    }

    @Test
    public void bodyThatDoesNotReadAsTheTypeGivesNull() throws Exception {
        login("device-d");
        exchangeKey();
        // The profile's data is an object; the balance answer's data is text.
        Result<GetWalletBalanceResponse> r = send(new GetUserInfoRequest(), GetWalletBalanceResponse.class);
        // With error and body both null, a body that does not parse as the requested type is not
        // reported as an exception; nothing is read.
        assertNull(r.error);
        assertNull(r.body);
    }

    @Test
    public void networkFailureReachesOnFailureOnTheMainThread() throws Exception {
        int closedPort;
        // Port 0 asks the OS for a free port. Closing the socket right away leaves that port with
        // no listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(RequestBuilder.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        Result<TimeBasicResponse> r = send(new GetUserInfoRequest(), TimeBasicResponse.class);
        assertTrue(r.error != null);
        assertNull(r.body);
    }

    @Test
    public void withoutTheNetworkPermissionTheCallFailsWithItsCause() throws Exception {
        // Reads HttpHelper's private client by reflection so the copy built below keeps its
        // settings and differs only in DNS.
        Field field = HttpHelper.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        // the lookup refused as Android refuses it to an app without the permission
        OkHttpClient client = ((OkHttpClient) field.get(HttpHelper.getInstance())).newBuilder().dns(host -> {
            throw new SecurityException("Permission denied (missing INTERNET permission?)");
        }).build();
        try {
            client.newCall(new Request.Builder().url("http://wallet.test/").build()).execute();
            // execute() is synchronous, so reaching this line means the call did not fail.
            throw new AssertionError("no failure");
        } catch (IOException e) {
            // The IOException must still carry the permission message, so the cause stays visible
            // to whoever reads the failure.
            assertTrue(e.getMessage().contains("INTERNET permission"));
        }
    }
}
