package com.nortator.games.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.InputType;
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

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号自身的操作：注销、客服、头像、性别、昵称。
 * 失败时只提示，不回调。
 */
public class DLAccount {

    /**
     * 选择自定义头像的请求码
     */
    public static final int REQUEST_CODE_CUSTOM_AVATAR = 0x4A11;

    /**
     * 自定义头像的大小上限
     */
    private static final int MAX_AVATAR_BYTES = 5 * 1024 * 1024;

    private static final String URL_UNREGISTER = "/sdk/account/unregister";
    private static final String URL_AVATAR = "/sdk/account/avatar";
    private static final String URL_AVATAR_UPLOAD = "/sdk/account/avatar/upload";
    private static final String URL_GENDER = "/sdk/account/gender";
    private static final String URL_NICK = "/sdk/account/nick";

    private static final String NETWORK_FAILED = "网络异常，请稍后重试";

    private OnAvatarCallback customAvatarCallback;

    /**
     * 成功响应中 data 的处理
     */
    private interface DataHandler {
        void onData(JSONObject data);
    }

    /**
     * 注销账号：确认后请求注销，成功后清除本地登录记录
     */
    public void unregister() {
        PlatformDataReport.sharedInstance().i("注销账号接口-调用");
        PlatformLog.i("注销账号");
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("注销账号")
                .setMessage("注销后账号数据将无法恢复，确定要注销当前账号吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformDataReport.sharedInstance().i("注销账号-确认");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("userid", PlatformSharedUtils.getLoginUid(activity));
                        params.put("deviceid", PlatformSdk.config().deviceId());
                        post(activity, URL_UNREGISTER, "注销账号接口", params, new DataHandler() {
                            @Override
                            public void onData(JSONObject data) {
                                PlatformSharedUtils.setLoginUid(activity, "");
                                PlatformUtils.showToast(activity, "账号已注销");
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformDataReport.sharedInstance().i("注销账号-取消");
                    }
                })
                .show();
    }

    /**
     * 客服：在 SDK 页面中打开客服网页会话
     */
    public void feedback() {
        PlatformDataReport.sharedInstance().i("客服接口-调用");
        PlatformLog.i("打开客服");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String domain = PlatformSdk.config().getUdeskDomain();
        String appId = PlatformSdk.config().getUdeskAppId();
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)) {
            PlatformDataReport.sharedInstance().e("客服接口-失败", "客服未配置");
            PlatformUtils.showToast(activity, "客服暂未开放");
            return;
        }
        String url = "https://" + domain + "/im_client/?web_plugin_id=" + appId;
        boolean landscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        PlatformLog.i("客服地址:" + url);
        DLPage.sharedInstance().openPage(activity, url, landscape, false, null);
    }

    /**
     * 修改为系统头像
     */
    public void modifySystemAvatar(String avatarId, final OnAvatarCallback callback) {
        PlatformDataReport.sharedInstance().i("修改系统头像接口-调用", "avatar=" + avatarId);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", PlatformSharedUtils.getLoginUid(activity));
        params.put("avatar", avatarId);
        post(activity, URL_AVATAR, "修改系统头像接口", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                if (callback != null) {
                    callback.onResult(data.optString("avatar"), data.optString("avatarurl"));
                }
            }
        });
    }

    /**
     * 修改性别
     */
    public void modifyUserGender(final int gender, final OnGenderCallback callback) {
        PlatformDataReport.sharedInstance().i("修改性别接口-调用", "gender=" + gender);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", PlatformSharedUtils.getLoginUid(activity));
        params.put("gender", gender);
        post(activity, URL_GENDER, "修改性别接口", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                if (callback != null) {
                    callback.onResult(data.optInt("gender", gender));
                }
            }
        });
    }

    /**
     * 自定义头像：选择图片，结果在 onActivityResult 中上传
     */
    public void modifyCustomAvatar(OnAvatarCallback callback) {
        PlatformDataReport.sharedInstance().i("自定义头像接口-调用");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        customAvatarCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CUSTOM_AVATAR);
        } catch (ActivityNotFoundException e) {
            customAvatarCallback = null;
            PlatformDataReport.sharedInstance().e("自定义头像-失败", "没有可选择图片的应用");
            PlatformUtils.showToast(activity, "没有可选择图片的应用");
        }
    }

    /**
     * 页面结果：只处理自定义头像的请求码
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CUSTOM_AVATAR) {
            return;
        }
        final OnAvatarCallback callback = customAvatarCallback;
        customAvatarCallback = null;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            PlatformDataReport.sharedInstance().i("自定义头像-取消选择");
            PlatformLog.i("取消选择头像图片");
            return;
        }
        byte[] bytes = readBytes(activity, uri);
        if (bytes == null || bytes.length == 0) {
            PlatformUtils.showToast(activity, "图片读取失败");
            return;
        }
        if (bytes.length > MAX_AVATAR_BYTES) {
            PlatformUtils.showToast(activity, "图片过大，请选择5M以内的图片");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", PlatformSharedUtils.getLoginUid(activity));
        params.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP));
        post(activity, URL_AVATAR_UPLOAD, "上传头像接口", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                if (callback != null) {
                    callback.onResult(data.optString("avatar"), data.optString("avatarurl"));
                }
            }
        });
    }

    /**
     * 修改昵称：弹框输入昵称（需要时还有短信验证码）
     */
    public void modifyUserNick(final boolean needSms, final OnNickCallback callback) {
        PlatformDataReport.sharedInstance().i("修改昵称接口-调用", "needSms=" + needSms);
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, 0);

        final EditText nickEdit = new EditText(activity);
        nickEdit.setHint("请输入昵称");
        nickEdit.setSingleLine(true);
        nickEdit.setTag("nick");
        layout.addView(nickEdit);

        final EditText smsEdit = new EditText(activity);
        if (needSms) {
            smsEdit.setHint("请输入短信验证码");
            smsEdit.setSingleLine(true);
            smsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            smsEdit.setTag("smscode");
            layout.addView(smsEdit);
        }

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("修改昵称")
                .setView(layout)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        // 替换确定按钮的点击，昵称为空时不关闭弹框
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = nickEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    PlatformUtils.showToast(activity, "昵称不能为空");
                    return;
                }
                dialog.dismiss();
                final String newNick = nick;
                HashMap<String, Object> params = new HashMap<>();
                params.put("userid", PlatformSharedUtils.getLoginUid(activity));
                params.put("nick", newNick);
                if (needSms) {
                    params.put("smscode", smsEdit.getText().toString().trim());
                }
                post(activity, URL_NICK, "修改昵称接口", params, new DataHandler() {
                    @Override
                    public void onData(JSONObject data) {
                        if (callback != null) {
                            callback.onResult(data.optString("nick", newNick), data.optLong("time"),
                                    data.optLong("cost"), data.optLong("coin"));
                        }
                    }
                });
            }
        });
    }

    /**
     * POST 到后台，code 为 0 时把 data 交给 handler，其余情况提示
     */
    private void post(final Activity activity, String path, final String event,
                      HashMap<String, Object> params, final DataHandler handler) {
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String url = HttpRequest.getInstance().getBaseUrl() + path;
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        PlatformDataReport.sharedInstance().sdkEventRequest(event + "-请求", url, params.toString(), headers.toString());
        PlatformSdk.showLoading(activity);
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                PlatformDataReport.sharedInstance().sdkEventResponse(event + "-响应", response);
                int code;
                String msg;
                JSONObject data;
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optInt("code", -1);
                    msg = json.optString("msg", "");
                    data = json.optJSONObject("data");
                } catch (Exception e) {
                    PlatformLog.e(event + " 数据解析异常:" + e);
                    PlatformUtils.showToast(activity, "数据解析异常，请稍后重试");
                    return;
                }
                if (code != 0) {
                    PlatformLog.e(event + " 失败 code:" + code + ",msg:" + msg);
                    PlatformUtils.showToast(activity, TextUtils.isEmpty(msg) ? "请求失败(" + code + ")" : msg);
                    return;
                }
                handler.onData(data == null ? new JSONObject() : data);
            }

            @Override
            public void onFailed(int code, String error) {
                PlatformDataReport.sharedInstance().e(event + "-响应失败", "errorCode:" + code + ",message:" + error);
                PlatformLog.e(event + " 网络失败 code:" + code + ",error:" + error);
                PlatformUtils.showToast(activity, NETWORK_FAILED);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 读取所选图片的内容，超过上限即停止读取
     */
    private byte[] readBytes(Activity activity, Uri uri) {
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                if (out.size() > MAX_AVATAR_BYTES) {
                    break;
                }
            }
            return out.toByteArray();
        } catch (Exception e) {
            PlatformLog.e("读取头像图片失败:" + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private Activity getActivity() {
        Activity activity = PlatformSdk.getActivity();
        if (activity == null) {
            PlatformLog.e("activity 为 null，请初始化完成后调用");
        }
        return activity;
    }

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
