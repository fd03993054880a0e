package com.pelnemex.sdk.mgr;

/**
 * What the SDK tells the game. Codes: 0 login (data: GlobalData.getLoginResult()), 1 logout,
 * 2 paid, 4 login screen closed with Back, 8 bind done ("showFloat" or "showMain").
 */
public interface GameCallBack {
    void callBack(int code, String data);
}
