/*
 * Answer data for the web page, stored in a LinkedHashMap whose setters each put one value under a
 * fixed key. DLPage.answer turns it into a JSON object through JSONObject.wrap, and only keys that
 * were set appear. Values keep their Java types, so ints, floats, longs and booleans reach the
 * page as JSON numbers and booleans rather than strings.
 */
package com.nortator.games.sdk.page.bean;

import java.util.LinkedHashMap;

/** One answer item for the web page, under the keys the page reads. */
public class DLCallbackInfo extends LinkedHashMap<String, Object> {

    /**
     * Setting a key again replaces its value, and a LinkedHashMap keeps the key where it was first
     * added.
     */
    public void setCoin(int coin) { put("coin", coin); }
    public void setCoinChg(int coinChg) { put("coinChg", coinChg); }
    public void setChannel(String channel) { put("channel", channel); }
    public void setLogicVersion(String logicVersion) { put("logicVersion", logicVersion); }
    public void setClientVersion(String clientVersion) { put("clientVersion", clientVersion); }
    public void setNortatorGameId(String nortatorGameId) { put("nortatorGameId", nortatorGameId); }
    public void setAppName(String appName) { put("appName", appName); }
    public void setReportEventVersion(String reportEventVersion) { put("reportEventVersion", reportEventVersion); }
    public void setDevice(String device) { put("device", device); }
    public void setModel(String model) { put("model", model); }
    public void setDeviceName(String deviceName) { put("deviceName", deviceName); }
    public void setEmulator(boolean emulator) { put("emulator", emulator); }
    public void setNotch(boolean notch) { put("notch", notch); }
    public void setDeviceWidth(float deviceWidth) { put("deviceWidth", deviceWidth); }
    public void setDeviceHeight(float deviceHeight) { put("deviceHeight", deviceHeight); }
    public void setNetType(int netType) { put("netType", netType); }
    public void setBatteryLevel(float batteryLevel) { put("batteryLevel", batteryLevel); }
    public void setPackageName(String packageName) { put("packageName", packageName); }
    public void setShopPackageName(String shopPackageName) { put("shopPackageName", shopPackageName); }
    public void setType(String type) { put("type", type); }
    public void setGoodsId(String goodsId) { put("goodsId", goodsId); }
    public void setPrice(int price) { put("price", price); }
    /**
     * The key pricefen is lower case, unlike the camelCase keys, and is separate from price.
     */
    public void setPriceFen(int priceFen) { put("pricefen", priceFen); }

    /** The game's coin list names it "goodName", its goods list "goodsName": the page gets both. */
    public void setGoodsName(String goodsName) {
        put("goodName", goodsName);
        put("goodsName", goodsName);
    }

    public void setGoodsNum(int goodsNum) { put("goodsNum", goodsNum); }
    public void setGiveNum(int giveNum) { put("giveNum", giveNum); }
    public void setExtra(String extra) { put("extra", extra); }
    /**
     * goodsTotalNum alone takes a long, so totals past the int range still fit.
     */
    public void setGoodsTotalNum(long goodsTotalNum) { put("goodsTotalNum", goodsTotalNum); }
    public void setGoodsNumChg(int goodsNumChg) { put("goodsNumChg", goodsNumChg); }
    public void setPayment(int payment) { put("payment", payment); }
    public void setName(String name) { put("name", name); }
}
