/*
 * Declares the operations an implementer must supply: start-up, opening or checking other apps,
 * login, sharing, purchases, coin and payment queries, event reporting, sound and device queries,
 * clipboard use and closing the page. Every method returns void, so any answer has to travel back
 * by some route other than a return value.
 */
package com.nortator.games.sdk.page.callback;

import java.util.List;

public interface DLPageCallback {
    void doInit(String params, String callback);

    void openApp(String packageName, String params);

    void canOpenApp(String packageName);

    void login(String params);

    void getSharingPlatform();

    void shareImage(int platform, int scene, String imagePath, String extra);

    void shareLink(int platform, String title, String description, String url, String imageUrl, String extra);

    void buyGoods(String goodsId, String price, String extra, String callback);

    void buyCoin(int amount, String goodsId, int count, String extra);

    void getCoinInfo(String params);

    void getPayInfo(String params);

    void onInterceptURL(String url);

    void reportEvent(String eventId, String category, String action, String label, int value, String extra);

    void gameEventInfo(String info);

    void getIsMusicOn();

    void getIsEffectMusicOn();

    void getDeviceInfo(String params);

    void closePage();

    void getMainGameInfo(String params);

    /**
     * This is the only method that takes a List, so several goods ids can be asked about in one
     * call.
     */
    void getGoodsInfo(List<String> goodsIds, String params);

    void copyText(String text, boolean showToast);

    void getCopyText(boolean clear);
}
