/*
 * Singleton that links the game to one channel container chosen at run time. The container is
 * created lazily from juhe_config.xml by onCreate or doJuHeInit. Every later call checks for it
 * and either fails through the callback or does nothing. Login and pay go through the JuHe server
 * as signed form posts built by post: login after the channel succeeds, pay before the channel is
 * asked to pay. The Activity last seen by onCreate, init or onResume is kept for ad reports and
 * the box check. doJuHeSetNewParams supplies the package id, app id and secret that every post
 * uses.
 */
package com.gartavia.juhesdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnBoxOpenListener;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.container.IContainer;
import com.gartavia.models.JuHeAdCtrl;
import com.gartavia.toufang.JuHeSDKTouFang;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeSHA256;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The aggregator the game calls. It loads the channel container named by JuHe_Container in
 * juhe_config.xml (class com.gartavia.container.JuHeSdkContainer_&lt;name&gt;), hands it each call,
 * checks logins and creates orders on the JuHe server, and sends the ad reports.
 */
public class JuHeSdk {
    /** Boolean extra of the launching intent set by the box app. */
    public static final String EXTRA_FROM_BOX = "JuHe_From_Box";
    /**
     * Created under the class lock by getInstance and never reset.
     */
    private static JuHeSdk instance;

    /**
     * Last Activity passed to onCreate, doJuHeInit or onResume. Ad reports and the box-open check
     * use it.
     */
    private Activity activity;
    /**
     * Null until container() succeeds. If the configured class cannot be loaded it stays null, and
     * the lookup is tried again on the next onCreate or init.
     */
    private IContainer container;
    /**
     * Set by container() on each creation attempt. It forms part of the class name and is returned
     * to the game on init.
     */
    private String channelName;
    private String packageId;
    private String appId;
    /**
     * Set by doJuHeSetNewParams. post appends it to the raw parameter text before hashing but
     * never sends it.
     */
    private String appSecret;
    /**
     * Called by checkBoxOpen. Setting it also checks the current Activity's intent at once.
     */
    private OnBoxOpenListener boxOpenListener;

    public static synchronized JuHeSdk getInstance() {
        // The synchronized method makes concurrent first calls share one instance.
        if (instance == null) instance = new JuHeSdk();
        return instance;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    /** Creates the container once; null (logged) when the configured class is missing. */
    private IContainer container(Activity activity) {
        // Once a container exists, the Activity argument and the config file are no longer read.
        if (container == null) {
            channelName = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Container");
            try {
                // With JuHe_Container set to foo, this loads
                // com.gartavia.container.JuHeSdkContainer_foo and builds it through its
                // no-argument constructor.
                container = (IContainer) Class.forName("com.gartavia.container.JuHeSdkContainer_" + channelName)
                        .getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.e("kxd", "no container for channel " + channelName + ": " + e);
            }
        }
        return container;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        // container() both creates and returns the field, so after a non-null result the field can
        // be used directly.
        if (container(activity) != null) container.onCreate(activity);
    }

    public void doJuHeInit(final Activity activity, final OnInitCallBack cb) {
        this.activity = activity;
        if (container(activity) == null) {
            // The channel name goes into errorExt so the game can see which class was tried.
            cb.onInitFailed("-1", "no channel container", String.valueOf(channelName));
            return;
        }
        container.doChannelInit(activity, new OnInitCallBack() {
            @Override
            public void onInitSuccess(JSONObject channelResult) {
                // The game receives a new JSON object with the channel's own init result nested
                // under channel_result.
                JSONObject info = new JSONObject();
                // On Android, putting a null value removes the key, so a missing SDK version or
                // package id leaves that key out.
                try {
                    info.put("channel", channelName);
                    info.put("channel_sdk_version", container.getChannelSdkVersion());
                    info.put("package_id", JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id"));
                    info.put("channel_result", channelResult);
                } catch (JSONException ignored) {
                }
                // The install report and update check are started before the game hears that init
                // succeeded. The install report always uses NO_DEDUCTION.
                JuHeAdCtrl.instance().doNewAdInstall(activity, JuHeSDKTouFang.NO_DEDUCTION);
                JuHeAdCtrl.instance().doNewAdCheckUpdate(activity);
                cb.onInitSuccess(info);
            }

            @Override
            public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
                cb.onInitFailed(errorCode, errorMsg, errorExt);
            }
        });
    }

    /**
     * Login and pay read these three values when they build their posts. The secret only feeds the
     * sign.
     */
    public void doJuHeSetNewParams(String packageId, String appId, String appSecret) {
        this.packageId = packageId;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** Channel login, then the JuHe server's login check of the channel user and token. */
    public void doJuHeLogin(final OnLoginCallBack cb) {
        // Unlike init, login does not create the container, so onCreate or doJuHeInit must have
        // run first.
        if (container == null) {
            cb.onLoginFailed("-1", "no channel container", "");
            return;
        }
        container.doChannelLogin(new OnChannelLoginCallback() {
            @Override
            public void onLoginSuccess(final ChannelUserInfo user) {
                // Runs only after the channel login succeeds. The channel user's fields are
                // forwarded for the server to verify.
                post("api/user/login_check", new JuHeWebResult() {
                    @Override
                    public void result(String res) {
                        try {
                            JSONObject obj = new JSONObject(res);
                            // A missing code counts as -1, so only an explicit code of 0 is
                            // success.
                            if (obj.optInt("code", -1) != 0) {
                                // The raw response goes into errorExt so the full server answer
                                // reaches the game.
                                cb.onLoginFailed(String.valueOf(obj.optInt("code", -1)), obj.optString("msg"), res);
                                return;
                            }
                            // A missing data, channel_id, userid, username or token makes
                            // getJSONObject or getString throw, which is reported as a bad answer.
                            // A missing channel_name or nickname becomes an empty string.
                            JSONObject data = obj.getJSONObject("data");
                            // The shared singleton is overwritten in place, field by field, with
                            // this login's values.
                            JuHeUserInfo info = JuHeUserInfo.getInstance();
                            info.setCode("0");
                            info.setMsg(obj.optString("msg"));
                            info.setChannel_userid(user.getChannel_userid());
                            info.setChannel_id(data.getString("channel_id"));
                            info.setChannel_name(data.optString("channel_name"));
                            info.setJuhe_userid(data.getString("userid"));
                            info.setJuhe_username(data.getString("username"));
                            info.setJuhe_nickname(data.optString("nickname"));
                            info.setJuhe_token(data.getString("token"));
                            // Only a user the server marks is_new triggers the register ad report,
                            // keyed by the JuHe user id.
                            if (data.optBoolean("is_new")) JuHeAdCtrl.instance().doNewAdRegister(activity, info.getJuhe_userid());
                            cb.onLoginSuccess(info);
                        } catch (JSONException e) {
                            cb.onLoginFailed("-1", "bad login check answer", res);
                        }
                    }
                }, "package_id", packageId, "app_id", appId, "channel_userid", user.getChannel_userid(),
                        "channel_username", user.getChannel_username(), "channel_token", user.getChannel_token(),
                        "channel_deviceid", user.getChannel_deviceid(), "time", String.valueOf(System.currentTimeMillis() / 1000));
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
                cb.onLoginFailed(errorCode, errorMsg, errorExt);
            }

            @Override
            public void onLogoutSuccess(String msg) {
                cb.onLogoutSuccess(msg);
            }
        });
    }

    public void doJuHeLogout(OnLogoutCallBack cb) {
        // Logout, exit and game center do nothing when no container exists, and the game's
        // callback is then never called.
        if (container != null) container.doChannelLogout(cb);
    }

    public void doJuHeAppExit(OnAppExitCallBack cb) {
        if (container != null) container.doChannelAppExit(cb);
    }

    public void doJuHeShowGameCenter() {
        if (container != null) container.doChannelShowGameCenter();
    }

    /** The JuHe server creates the order; its id goes into the pay info, then the container pays. */
    public void doJuHePay(final JuHePayInfo payInfo, final OnPayCallBack cb) {
        if (container == null) {
            cb.onPayFailed("-1", "no channel container", "");
            return;
        }
        // The order is tied to the user stored by the last successful login check.
        JuHeUserInfo user = JuHeUserInfo.getInstance();
        post("api/order/create", new JuHeWebResult() {
            @Override
            public void result(String res) {
                try {
                    JSONObject obj = new JSONObject(res);
                    if (obj.optInt("code", -1) != 0) {
                        cb.onPayFailed(String.valueOf(obj.optInt("code", -1)), obj.optString("msg"), res);
                        return;
                    }
                    // The order id is written into the game's own payInfo object, so the game can
                    // read it after the channel pays.
                    payInfo.setJuHeOrderId(obj.getJSONObject("data").getString("order_id"));
                } catch (JSONException e) {
                    cb.onPayFailed("-1", "bad order answer", res);
                    return;
                }
                // Channel payment starts only once the order exists. The game's callback is passed
                // on unchanged for the channel's result.
                container.doChannelPay(payInfo, cb);
            }
        }, "package_id", packageId, "app_id", appId, "juhe_userid", user.getJuhe_userid(), "juhe_token", user.getJuhe_token(),
                "cp_order_id", payInfo.getCpOrderId(), "product_id", payInfo.getProductId(),
                "product_name", payInfo.getProductName(), "product_desc", payInfo.getProductDesc(),
                "product_price", payInfo.getProductPrice(), "product_number", payInfo.getProductNumber(),
                "extra", payInfo.getExtra(), "role_id", payInfo.getRoleId(), "role_name", payInfo.getRoleName(),
                "role_level", payInfo.getRoleLevel(), "server_id", payInfo.getServerId(), "server_name", payInfo.getServerName(),
                "time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** Hands the data to the container; role login and level up also go to the ad reports. */
    public void doJuHeSubmitGameData(JuHeGameData gameData, String type) {
        // The container gets every type, but the ad reports get only role login and level up, so
        // createRole reaches the container alone.
        if (container != null) container.doChannelSubmitGameData(gameData, type);
        // User id from the last login check. The report also uses the stored Activity, which
        // onCreate, init or onResume must have set.
        String userid = JuHeUserInfo.getInstance().getJuhe_userid();
        if (JuHeConstants.JUHE_DATA_ROLE_LOGIN.equals(type)) {
            JuHeAdCtrl.instance().doNewAdRoleLogin(activity, userid, gameData.getServerId(), gameData.getServerName(),
                    gameData.getRoleId(), gameData.getRoleName(), "");
        } else if (JuHeConstants.JUHE_DATA_ROLE_LEVELUP.equals(type)) {
            JuHeAdCtrl.instance().doNewAdLevelUp(activity, userid, gameData.getRoleId(), gameData.getServerId(), gameData.getRoleLevel());
        }
    }

    /** Told at once when the launching intent (or a new one) says the game came from the box app. */
    public void setJuHeBoxOpenListener(OnBoxOpenListener listener) {
        boxOpenListener = listener;
        // Checks the current Activity's intent at once, so a listener set after launch still
        // learns the game came from the box.
        if (activity != null) checkBoxOpen(activity.getIntent());
    }

    private void checkBoxOpen(Intent intent) {
        // The extra must be present and true, since a missing extra defaults to false.
        if (boxOpenListener != null && intent != null && intent.getBooleanExtra(EXTRA_FROM_BOX, false)) boxOpenListener.openFromBox();
    }

    /**
     * POSTs key/value pairs (URL-encoded) to the JuHe server with
     * sign = SHA-256 of "k1=v1&amp;k2=v2…" (values not encoded) + the app secret.
     */
    private void post(String path, JuHeWebResult cb, String... kv) {
        // raw is the text that gets signed and body is the text that gets sent. Both list the same
        // pairs in the same order.
        StringBuilder raw = new StringBuilder();
        StringBuilder body = new StringBuilder();
        // kv alternates key and value and must have an even length. With an odd length, reading
        // the last key's value throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            // A null value is sent and signed as an empty string.
            String v = kv[i + 1] == null ? "" : kv[i + 1];
            String sep = i == 0 ? "" : "&";
            raw.append(sep).append(kv[i]).append('=').append(v);
            // Only values are URL-encoded, and only in the body. For example, name "a b" is signed
            // as name=a b but sent as name=a%20b.
            body.append(sep).append(kv[i]).append('=').append(Uri.encode(v));
        }
        // sign hashes the raw text followed directly by the secret, with no separator. It is
        // appended last and is not part of the signed text.
        body.append("&sign=").append(JuHeSHA256.shaEncrypt(raw + appSecret));
        // path is appended to JUHE_SERVER, which ends with a slash, so api/order/create needs no
        // leading slash.
        JuHeWebAction.getInstance().doPostAction(JuHeConstants.JUHE_SERVER + path, body.toString(), cb);
    }

    public void onNewIntent(Intent intent) {
        // The box check runs before the container sees the new intent.
        checkBoxOpen(intent);
        if (container != null) container.onNewIntent(intent);
    }

    public void onStart(Activity activity) {
        // These lifecycle forwards never create the container, so they do nothing until onCreate
        // or init has built it.
        if (container != null) container.onStart(activity);
    }

    public void onResume(Activity activity) {
        // Only onCreate, init and onResume update the stored Activity.
        this.activity = activity;
        if (container != null) container.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (container != null) container.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (container != null) container.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (container != null) container.onDestroy(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (container != null) container.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        if (container != null) container.onRestart(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (container != null) container.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        if (container != null) container.onBackPressed(activity);
    }
}
