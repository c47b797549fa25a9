/*
 * Bridges a Unity game to a third-party login, payment and exit SDK, carrying requests from the
 * game to that SDK and its results back to the game. Requests reach the do* overrides, which turn
 * key-value message strings into SDK role and order objects; SDK results come back through the
 * notifiers registered in doInit and are passed on through userCallback and orderCallback.
 * Initialization waits for two signals, init() with its callback and quickInitSuccess(), and runs
 * doInit once on the UI thread when both are present. The logined flag, shared by the login,
 * logout and switch-account notifiers, decides whether a login is reported as a first login or as
 * a change of user.
 */
package com.ixdaro;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.ixdaro.anti.AntiProcessPlugin;
import com.xiaoxixiaomi.BaseCallBack;
import com.xiaoxixiaomi.Extend;
import com.xiaoxixiaomi.Payment;
import com.xiaoxixiaomi.Platform;
import com.xiaoxixiaomi.Sdk;
import com.xiaoxixiaomi.User;
import com.xiaoxixiaomi.entity.GameRoleInfo;
import com.xiaoxixiaomi.entity.OrderInfo;
import com.xiaoxixiaomi.entity.UserInfo;
import com.xiaoxixiaomi.notifier.ExitNotifier;
import com.xiaoxixiaomi.notifier.LoginNotifier;
import com.xiaoxixiaomi.notifier.LogoutNotifier;
import com.xiaoxixiaomi.notifier.PayNotifier;
import com.xiaoxixiaomi.notifier.SwitchAccountNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManagerImpl extends SDKManager {
    // Product price -> goods id
    private static final HashMap<String, String> WARESIDS = new HashMap<>();
    private boolean isInitDone;
    private boolean isQuickInitSuccess;
    private Runnable onInitDone;

    /**
     * Loads the price map, then lists the method names this implementation handles.
     */
    public SDKManagerImpl() {
        try {
            JSONObject priceJson = new JSONObject(Config.IAP_LIST);
            Iterator<String> iterator = priceJson.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                WARESIDS.put(next, priceJson.getString(next));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        supportMethod = new ArrayList<>();
        supportMethod.add("IsLogined");
        supportMethod.add("Login");
        supportMethod.add("Logout");
        supportMethod.add("OnLoginServer");
        supportMethod.add("Quit");
        supportMethod.add("Order");
        supportMethod.add("IsAdVideoReady");
        supportMethod.add("ShowAdVideo");
        supportMethod.add("ShowInterAd");
        supportMethod.add("ShowBannerAd");
    }

    /**
     * Keeps the latest callback, so a later doTryInit runs that one. When initialization already
     * succeeded, only the callback is posted; when a posted attempt already set isInitDone but
     * doInit returned false, this call does nothing.
     */
    @Override
    public void init(Runnable onInitDone) {
        this.onInitDone = onInitDone;
        if (inited) {
            UnityPlayer.currentActivity.runOnUiThread(this.onInitDone);
            return;
        }
        if (!isInitDone) {
            doTryInit();
            return;
        }
    }

    /**
     * The second of the two signals doTryInit waits for; it may arrive before or after init().
     */
    public void quickInitSuccess() {
        this.isQuickInitSuccess = true;
        if (!isInitDone) {
            doTryInit();
        }
    }

    // Initializes only once both the init callback is set and the Quick SDK reported success
    private void doTryInit() {
        if (inited) return;

        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // Runs on the UI thread, and both init() and quickInitSuccess() lead here, so
            // whichever comes second does the work. Until both the callback and SDK success exist,
            // isInitDone stays false and the next call tries again; a second posted run does nothing.
            if (isInitDone) return;
            isInitDone = onInitDone != null && isQuickInitSuccess;
            if (isInitDone) {
                // inited takes doInit's result, but the callback runs either way, so the game is
                // told init finished even when doInit returned false.
                inited = doInit();
                onInitDone.run();
            }
        });
    }

    @Override
    protected boolean doInit() {
        Platform.getInstance()
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo info) {
                        // A null user info is dropped silently, sending no result to the game.
                        if (info != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("channel", Config.CHANNEL_ID);
                            map.put("user_sdk", Config.CHANNEL_SDK);
                            map.put("uid", info.getUID());
                            map.put("token", info.getToken());
                            map.put("username", info.getUserName());
                            // The channel type is turned into a string by concatenation, e.g. 3
                            // becomes "3".
                            map.put("channel_code", Extend.getInstance().getChannelType() + "");
                            String extrasConfig = Extend.getInstance().getExtrasConfig("MOYE_CHANNEL_ID");
                            // The extra channel id is added only when the SDK returns a non-empty
                            // value, so the key may be absent from the message.
                            if (extrasConfig != null && !extrasConfig.equals(""))
                                map.put("moye_channel", extrasConfig);

                            // A success while already logged in is reported as a change of user;
                            // only the first success sets logined and reports LoginSuccess.
                            if (logined) {
                                userCallback.invokeWithMsg(SDKCallback.UserResultCode.ChangeUserSuccess, NativeUtil.mapToStr(map));
                            } else {
                                logined = true;
                                userCallback.invokeWithMsg(SDKCallback.UserResultCode.LoginSuccess, NativeUtil.mapToStr(map));
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        userCallback.invokeWithMsg(SDKCallback.UserResultCode.LoginFailed, "Login Cancel!");
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        userCallback.invokeWithMsg(SDKCallback.UserResultCode.LoginFailed, "Login Failed! Message=" + code + " Trace=" + message);
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        // Clearing the flag makes the next login notifier success count as a fresh
                        // login again.
                        logined = false;
                        userCallback.invokeWithMsg(SDKCallback.UserResultCode.LogoutSuccess, "");
                    }

                    @Override
                    public void onFailed(String code, String message) {
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo info) {
                        // Unlike the login notifier, this always reports ChangeUserSuccess and
                        // marks the user logged in, whatever logined was before.
                        if (info == null)
                            return;

                        HashMap<String, String> map = new HashMap<>();
                        map.put("channel", Config.CHANNEL_ID);
                        map.put("user_sdk", Config.CHANNEL_SDK);
                        map.put("uid", info.getUID());
                        map.put("token", info.getToken());
                        map.put("username", info.getUserName());
                        map.put("channel_code", Extend.getInstance().getChannelType() + "");
                        String extrasConfig = Extend.getInstance().getExtrasConfig("MOYE_CHANNEL_ID");
                        if (extrasConfig != null && !extrasConfig.equals(""))
                            map.put("moye_channel", extrasConfig);

                        logined = true;
                        userCallback.invokeWithMsg(SDKCallback.UserResultCode.ChangeUserSuccess, NativeUtil.mapToStr(map));
                    }

                    @Override
                    public void onFailed(String code, String message) {
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String channelOrderID, String goodID, String extrasParams) {
                        // Only a fixed text reaches the game; the order ids the SDK passes here
                        // are not forwarded.
                        orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderSuccess, "PAY SUCCESS!");
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderFailed, "PAY CANCELLED!");
                    }

                    @Override
                    public void onFailed(String cpOrderID, String message, String trace) {
                        orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderFailed, "PAY FAILED!");
                    }
                })
                .setExitNotifier(new ExitNotifier() {

                    @Override
                    public void onSuccess() {
                        // Closing the Unity activity is how a confirmed SDK exit ends the game.
                        UnityPlayer.currentActivity.finish();
                    }

                    @Override
                    public void onFailed(String code, String message) {
                    }
                });

        return super.doInit();

    }

    @Override
    protected void doLogin(String msg) {
        User.getInstance().login(UnityPlayer.currentActivity);
    }

    @Override
    protected void doLogout() {
        User.getInstance().logout(UnityPlayer.currentActivity);
    }

    @Override
    protected void doReportInfo(String reportInfo) {
        HashMap<String, String> roleData = NativeUtil.strToMap(reportInfo);
        // A missing or non-numeric Type throws NumberFormatException, which this method does not
        // catch, so no role data is sent.
        int type = Integer.parseInt(roleData.get("Type"));
        GameRoleInfo record = new GameRoleInfo();
        record.setServerID(roleData.get("Server_Id"));
        record.setServerName(roleData.get("Server_Name"));
        record.setGameRoleName(roleData.get("Role_Name"));
        record.setGameRoleID(roleData.get("Role_Id"));
        record.setGameUserLevel(roleData.get("Role_Level"));
        record.setVipLevel(roleData.get("Role_VIP"));
        record.setGameBalance(roleData.get("Role_Balance"));
        // An empty or absent guild name is replaced by a fixed placeholder text, as are the fields
        // below that the game message does not carry.
        if (TextUtils.isEmpty(roleData.get("Role_Guild"))) {
            record.setPartyName("无");
        } else {
            record.setPartyName(roleData.get("Role_Guild"));
        }
        record.setRoleCreateTime(roleData.get("Role_CreateTime"));
        record.setPartyId("0");
        record.setGameRoleGender("无");
        record.setGameRolePower(roleData.get("Role_Power"));
        record.setPartyRoleId("0");
        record.setPartyRoleName("无");
        record.setProfessionId("0");
        record.setProfession("无");
        record.setFriendlist("无");
        // The last argument is true only when Type is 1.
        User.getInstance().setGameRoleInfo(UnityPlayer.currentActivity, record, type == 1);

        super.doReportInfo(reportInfo);
        // Each role report also starts the verification flow in verifyRealName.
        verifyRealName();
    }

    @Override
    protected void doQuit() {
        // When the SDK shows its own exit dialog it is asked to exit directly; otherwise the game
        // shows its own confirmation, and only the confirm button exits.
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(UnityPlayer.currentActivity);
        } else {
            new AlertDialog.Builder(UnityPlayer.currentActivity)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton(
                            "确定",
                            (dialog, which) -> Sdk.getInstance().exit(UnityPlayer.currentActivity))
                    .setNegativeButton("取消", null).show();
        }
    }

    @Override
    protected void doOrder(String msg) {
        try {
            HashMap<String, String> data = NativeUtil.strToMap(msg);
            String productName = data.get("Product_Name");
            // The count is read from the product name's leading digits; "10 Gems" gives 10 and the
            // name becomes " Gems", with the space after the digits kept. A name such as "1 Gem"
            // gives 1 and keeps its digit, because stripping only happens when the count is not 1.
            int buyNum = getNumbers(productName);
            if (buyNum != 1)
                productName = productName.replaceFirst("^\\s*\\d+", "");

            GameRoleInfo record = new GameRoleInfo();
            record.setServerID(data.get("Server_Id"));
            record.setServerName(data.get("Server_Name"));
            record.setGameRoleName(data.get("Role_Name"));
            record.setGameRoleID(data.get("Role_Id"));
            record.setGameUserLevel(data.get("Role_Level"));
            record.setVipLevel(data.get("Role_VIP"));
            record.setGameBalance(data.get("Role_Balance"));
            if (TextUtils.isEmpty(data.get("Role_Guild"))) {
                record.setPartyName("无");
            } else {
                record.setPartyName(data.get("Role_Guild"));
            }
            record.setRoleCreateTime(data.get("Role_CreateTime"));


            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(data.get("CpOrder_Id"));
            orderInfo.setGoodsName(productName);
            orderInfo.setCount(buyNum);
            // Amount and price both take Product_Price as given, not multiplied by the count.
            orderInfo.setAmount(Integer.parseInt(data.get("Product_Price")));
            orderInfo.setPrice(Integer.parseInt(data.get("Product_Price")));
            // The price goes through parseInt before the lookup, so "06" is looked up as "6"; a
            // price missing from WARESIDS gives a null goods id.
            orderInfo.setGoodsID(WARESIDS.get(Integer.parseInt(data.get("Product_Price")) + ""));
            orderInfo.setGoodsDesc(data.get("Product_Desc"));
            orderInfo.setExtrasParams(data.get("CpOrder_Id"));

            Payment.getInstance().pay(UnityPlayer.currentActivity, orderInfo, record);
        } catch (Exception e) {
            // Any parse error, including a missing or non-numeric price, is reported to the game
            // as OrderFailed instead of reaching the SDK.
            e.printStackTrace();
            orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderFailed, "PAY FAILED!");
        }

    }

    /**
     * Asks the SDK for feature 105 on the UI thread and reads the "realName" and "age" fields of
     * the first result parameter.
     */
    final void verifyRealName() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (!Extend.getInstance().isFunctionSupported(105)) {
                return;
            }
            Extend.getInstance().callFunctionWithParamsCallBack(UnityPlayer.currentActivity, 105, new BaseCallBack() {
                @Override
                public void onSuccess(Object... params) {
                    if (params == null || params.length <= 0) {
                        return;
                    }
                    JSONObject realNameRegisterInfo = (JSONObject) params[0];
                    boolean realNameRegister;
                    int age;
                    try {
                        realNameRegister = realNameRegisterInfo.getBoolean("realName");
                        age = realNameRegisterInfo.getInt("age");
                        // The dialog has only a confirm button, and it calls this method again, so
                        // the prompt keeps coming back until the SDK reports the flag as true.
                        if (!realNameRegister) {
                            new AlertDialog.Builder(UnityPlayer.currentActivity)
                                    .setTitle("实名认证")
                                    .setMessage("请先完成实名认证?")
                                    .setPositiveButton(
                                            "确定",
                                            (dialog, which) -> verifyRealName()).show();

                        } else {
                            // An age of -1 is treated as unknown; only a known age under 18 starts
                            // the play-time tracking.
                            if (age != -1 && age < 18) {
                                AntiProcessPlugin.getInstance().playTime();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(Object... params) {
                }
            });

        });
    }


    // Reads the leading digits of the text as a count; 1 if there are none
    public static int getNumbers(String text) {
        String res = "";
        if (!TextUtils.isEmpty(text)) {
            String strTrim = text.trim();

            for (int i = 0; i < strTrim.length(); i++) {
                char ch = strTrim.charAt(i);
                if (ch >= '0' && ch <= '9') {
                    res += ch;
                } else {
                    break;
                }
            }
        }
        // "  12abc" trims to "12abc" and gives 12; "abc", "" and null give 1. A digit run beyond
        // the int range makes parseInt throw, which doOrder catches.
        return Integer.parseInt(TextUtils.isEmpty(res) ? "1" : res);
    }
}
