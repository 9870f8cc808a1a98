/*
 * Handles account actions other than login: unregistering, the customer-service page, and changes
 * to avatar, gender and nickname. Each server action reports its call and then goes through post.
 * post adds the saved login uid, shows a loading view, and hands the response's data object to a
 * DataHandler only when code is 0. Any failure shows a toast and runs no callback. A custom avatar
 * takes two steps: modifyCustomAvatar opens an image picker and keeps the callback, and the
 * activity's onActivityResult must be forwarded here so the chosen image gets uploaded.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.page.DLPage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

// 账号自身的操作：失败时只提示，不回调
public class DLAccount {

    /**
     * Marks the picker result as belonging to this class; onActivityResult ignores every other
     * request code.
     */
    private static final int REQUEST_CODE_CUSTOM_AVATAR = 0x4A11;

    /**
     * Kept from modifyCustomAvatar until the picker returns. A second pick started before then
     * replaces it, so the upload result goes to the newer callback.
     */
    private OnAvatarCallback customAvatarCallback;

    /**
     * Called only on code 0. post passes an empty object when the response has no data, so
     * handlers never receive null.
     */
    private interface DataHandler {
        void onData(JSONObject data);
    }

    // 确认后注销，成功后清除本地登录记录
    public void unregister() {
        report("注销账号接口-调用", "");
        final Activity activity = PlatformSdk.getActivity();
        new AlertDialog.Builder(activity)
                .setTitle("注销账号")
                .setMessage("注销后账号数据将无法恢复，确定要注销当前账号吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The params map starts empty, and post adds the userid of the account
                        // being removed.
                        post("/sdk/account/unregister", "注销账号接口", new HashMap<String, Object>(), new DataHandler() {
                            @Override
                            public void onData(JSONObject data) {
                                // Clearing the saved uid means later posts send an empty userid
                                // until a new login saves one again.
                                PlatformSharedUtils.setLoginUid(activity, "");
                                PlatformUtils.showToast(activity, "账号已注销");
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // 在 SDK 页面中打开客服网页会话
    public void feedback() {
        // The web session address is built from the configured domain and app id, and that address
        // is also sent with the report.
        String url = "https://" + PlatformSdk.config().getUdeskDomain() + "/im_client/?web_plugin_id="
                + PlatformSdk.config().getUdeskAppId();
        report("客服接口-调用", url);
        DLPage.sharedInstance().openPage(PlatformSdk.getActivity(), url, true, false, null);
    }

    public void modifySystemAvatar(String avatarId, OnAvatarCallback callback) {
        report("修改系统头像接口-调用", "avatar=" + avatarId);
        HashMap<String, Object> params = new HashMap<>();
        params.put("avatar", avatarId);
        post("/sdk/account/avatar", "修改系统头像接口", params, avatarHandler(callback));
    }

    public void modifyUserGender(final int gender, final OnGenderCallback callback) {
        report("修改性别接口-调用", "gender=" + gender);
        HashMap<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        post("/sdk/account/gender", "修改性别接口", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                // Uses the server's gender, but falls back to the requested value when the
                // response omits it.
                callback.onResult(data.optInt("gender", gender));
            }
        });
    }

    // 选择图片，结果在 onActivityResult 中上传
    public void modifyCustomAvatar(OnAvatarCallback callback) {
        report("自定义头像接口-调用", "");
        customAvatarCallback = callback;
        // GET_CONTENT with the openable category asks for an image that can be read as a stream,
        // which readBytes needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        PlatformSdk.getActivity().startActivityForResult(intent, REQUEST_CODE_CUSTOM_AVATAR);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CUSTOM_AVATAR) {
            return;
        }
        // On cancel only a report is made, and the stored callback is never called.
        if (resultCode != Activity.RESULT_OK) {
            report("自定义头像-取消选择", "");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The whole image is read into memory and Base64-encoded on one line. If reading fails,
        // readBytes gives an empty array, so an empty string is sent.
        params.put("image", Base64.encodeToString(readBytes(data.getData()), Base64.NO_WRAP));
        post("/sdk/account/avatar/upload", "上传头像接口", params, avatarHandler(customAvatarCallback));
    }

    // 弹框输入昵称（需要时还有短信验证码），昵称为空时提示且弹框不关闭
    public void modifyUserNick(final boolean needSms, final OnNickCallback callback) {
        report("修改昵称接口-调用", "needSms=" + needSms);
        final Activity activity = PlatformSdk.getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText nickEdit = new EditText(activity);
        nickEdit.setHint("请输入昵称");
        layout.addView(nickEdit);
        final EditText smsEdit = new EditText(activity);
        smsEdit.setHint("请输入短信验证码");
        if (needSms) {
            layout.addView(smsEdit);
        }
        // The buttons get null listeners here because a DialogInterface listener would always
        // close the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("修改昵称")
                .setView(layout)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .show();
        // getButton only returns the button after show. Replacing its click listener lets an empty
        // nickname keep the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = nickEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    PlatformUtils.showToast(activity, "昵称不能为空");
                    return;
                }
                dialog.dismiss();
                HashMap<String, Object> params = new HashMap<>();
                params.put("nick", nick);
                if (needSms) {
                    // The code is sent only when the SMS field was added to the layout.
                    params.put("smscode", smsEdit.getText().toString().trim());
                }
                post("/sdk/account/nick", "修改昵称接口", params, new DataHandler() {
                    @Override
                    public void onData(JSONObject data) {
                        // Missing fields arrive as an empty string or 0.
                        callback.onResult(data.optString("nick"), data.optLong("time"),
                                data.optLong("cost"), data.optLong("coin"));
                    }
                });
            }
        });
    }

    private void report(String event, String detail) {
        PlatformDataReport.sharedInstance().i(event, detail);
        PlatformLog.i(event + " " + detail);
    }

    /**
     * Shared by system and custom avatar changes. Missing avatar or avatarurl fields become empty
     * strings.
     */
    private DataHandler avatarHandler(final OnAvatarCallback callback) {
        return new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                callback.onResult(data.optString("avatar"), data.optString("avatarurl"));
            }
        };
    }

    // 带上登录 uid POST 到后台：code 为 0 时把 data 交给 handler，其余情况提示
    private void post(String path, final String event, HashMap<String, Object> params, final DataHandler handler) {
        final Activity activity = PlatformSdk.getActivity();
        // Writes into the caller's map, and reads the uid at send time, so it reflects the latest
        // saved login.
        params.put("userid", PlatformSharedUtils.getLoginUid(activity));
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid");
        String url = HttpRequest.getInstance().getBaseUrl() + path;
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        PlatformDataReport.sharedInstance().sdkEventRequest(event + "-请求", url, params.toString(), headers.toString());
        // Paired with dismissLoading in onFinish, which HttpRequest is expected to call after
        // success or failure.
        PlatformSdk.showLoading(activity);
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                PlatformDataReport.sharedInstance().sdkEventResponse(event + "-响应", response);
                // If parsing fails, json stays empty and optInt returns -1, so the failure branch
                // runs. For example, {"code":3,"msg":"x"} shows x, while text that is not JSON
                // shows the default message.
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    PlatformLog.e(event + " 数据解析异常:" + e);
                }
                if (json.optInt("code", -1) != 0) {
                    PlatformLog.e(event + " 失败:" + response);
                    PlatformUtils.showToast(activity, json.optString("msg", "请求失败，请稍后重试"));
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                handler.onData(data == null ? new JSONObject() : data);
            }

            @Override
            public void onFailed(int code, String error) {
                PlatformDataReport.sharedInstance().e(event + "-响应失败", "errorCode:" + code + ",message:" + error);
                PlatformUtils.showToast(activity, "网络异常，请稍后重试");
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    // 读取所选图片，失败时为空（后台会拒绝空图片）
    private byte[] readBytes(Uri uri) {
        // Copies the stream into memory in 8 KB chunks. Any exception is logged and ends the copy.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = PlatformSdk.getActivity().getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            PlatformLog.e("读取头像图片失败:" + e);
        }
        return out.toByteArray();
    }

    /**
     * While the holder is still initialising, sharedInstance() returns null, so only that first
     * construction passes. Any later construction, for example by reflection, throws.
     */
    private DLAccount() {
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLAccount 对象!");
        }
    }

    private static class SingleHolder {
        private static final DLAccount INSTANCE = new DLAccount();
    }

    public static DLAccount sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
