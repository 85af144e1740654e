// Stand-in for the bianfeng H5 game SDK's YmnH5Callback: the events the H5 game platform reports.
package com.bianfeng.splitscreenlib;

public interface YmnH5Callback {
    void onFullScreen();

    void onSplitScreen();

    void onGameListSuccess();

    void onGameListFail(String err);

    void onCloseGameList();

    void onLoginSuccess();

    void onLoginFail(String err);

    void onCloseGame();

    void onPayFail(String err);

    void onPaySuccess();
}
