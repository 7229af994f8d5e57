// Stand-in for the Tencent IM SDK (com.tencent.imsdk, native and server-bound, not served): an in-process IM whose messages, profiles and unread counts live in one static store; callbacks run on the main looper; each sent message is posted to the app's backend as the IM cloud's after-send callback.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every message, profile and unread count of all users in this one in-process object instead
 * of talking to the SDK's server, so a message reaches the listeners only when its receiver is the
 * logged-in user, and login checks only that userID and userSig are non-empty, where the real SDK
 * has its server verify the signature. Unlike the SDK, sendMessage also posts a JSON body shaped
 * like the cloud's after-send callback from the device itself to api/message/im_callback under the
 * api.base.url system property; it skips the post when that property is unset and ignores any
 * failure.
 */
public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMOfflinePushManager PUSH = new V2TIMOfflinePushManager();
    private static final int ERR_INVALID_PARAMETERS = 6017, ERR_NOT_LOGGED_IN = 6014;

    private final List<V2TIMMessage> messages = new ArrayList<>();
    private final Map<String, Map<String, Integer>> unread = new HashMap<>();
    private final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return PUSH;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void fail(V2TIMCallback cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    private static void ok(V2TIMCallback cb) {
        if (cb != null) post(cb::onSuccess);
    }

    private static <T> boolean check(V2TIMValueCallback<T> cb, boolean good, int code, String desc) {
        if (!good && cb != null) post(() -> cb.onError(code, desc));
        return good;
    }

    private static <T> void ok(V2TIMValueCallback<T> cb, T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    public String getVersion() {
        return "5.1.62";
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** Switches such as "setTestEnvironment" choose a server; this in-process IM has one, so they only answer. */
    public void callExperimentalAPI(String api, Object param, V2TIMValueCallback<Object> callback) {
        if (check(callback, !TextUtils.isEmpty(api), ERR_INVALID_PARAMETERS, "api is empty")) ok(callback, null);
    }

    public synchronized void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            fail(callback, ERR_INVALID_PARAMETERS, TextUtils.isEmpty(userID) ? "userID is empty" : "userSig is empty");
            return;
        }
        loginUser = userID;
        ok(callback);
    }

    public synchronized void logout(V2TIMCallback callback) {
        loginUser = null;
        ok(callback);
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (!check(callback, loginUser != null, ERR_NOT_LOGGED_IN, "not logged in")) return;
        if (!check(callback, userIDList != null && !userIDList.contains(null), ERR_INVALID_PARAMETERS, "invalid userID")) return;
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String id : userIDList) result.add(new V2TIMUserFullInfo(id, profiles.get(id)));
        ok(callback, result);
    }

    public synchronized void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null || info == null) {
            fail(callback, loginUser == null ? ERR_NOT_LOGGED_IN : ERR_INVALID_PARAMETERS, loginUser == null ? "not logged in" : "info is null");
            return;
        }
        profiles.put(loginUser, new V2TIMUserFullInfo(loginUser, info));
        ok(callback);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text), null, loginUser);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        return new V2TIMMessage(null, new V2TIMCustomElem(data, description, extension), loginUser);
    }

    /** Stores the message for the conversation of its sender and receiver and raises the receiver's unread count. */
    public synchronized void sendMessage(V2TIMMessage msg, String receiver, V2TIMValueCallback<V2TIMMessage> callback) {
        if (!check(callback, loginUser != null, ERR_NOT_LOGGED_IN, "not logged in")) return;
        if (!check(callback, msg != null && !TextUtils.isEmpty(receiver), ERR_INVALID_PARAMETERS, "invalid message or receiver")) return;
        msg.sender = loginUser;
        msg.receiver = receiver;
        messages.add(msg);
        Map<String, Integer> counts = unread.computeIfAbsent(receiver, k -> new HashMap<>());
        counts.merge(loginUser, 1, Integer::sum);
        if (receiver.equals(loginUser)) {
            post(() -> {
                for (V2TIMAdvancedMsgListener l : listeners) l.onRecvNewMessage(msg);
            });
        }
        afterSend(msg);
        ok(callback, msg);
    }

    /**
     * The IM cloud's after-send callback to the app's backend (C2C.CallbackAfterSendMsg), on a worker thread;
     * the backend here is the one the app's api.base.url setting names.
     */
    private static void afterSend(V2TIMMessage msg) {
        String base = System.getProperty("api.base.url");
        if (base == null) return;
        JsonObject content = new JsonObject(), elem = new JsonObject(), body = new JsonObject();
        if (msg.getTextElem() != null) {
            content.addProperty("Text", msg.getTextElem().getText());
        } else {
            content.addProperty("Data", new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8));
            content.addProperty("Desc", msg.getCustomElem().getDescription());
        }
        elem.addProperty("MsgType", msg.getTextElem() != null ? "TIMTextElem" : "TIMCustomElem");
        elem.add("MsgContent", content);
        body.addProperty("CallbackCommand", "C2C.CallbackAfterSendMsg");
        body.addProperty("From_Account", msg.sender);
        body.addProperty("To_Account", msg.receiver);
        body.add("MsgBody", new JsonArray());
        body.getAsJsonArray("MsgBody").add(elem);
        new Thread(() -> {
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(base + "api/message/im_callback").openConnection();
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                http.getResponseCode();
                http.disconnect();
            } catch (IOException ignored) {
                // the cloud drops a callback its backend does not take
            }
        }).start();
    }

    /** The logged-in user's messages with userID, oldest first. */
    public synchronized void getC2CHistoryMessageList(String userID, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (!check(callback, loginUser != null, ERR_NOT_LOGGED_IN, "not logged in")) return;
        List<V2TIMMessage> result = new ArrayList<>();
        // Collects the whole conversation at once, since unlike the SDK's history call there is no
        // count or starting message to page by.
        for (V2TIMMessage m : messages) {
            if (m.sender.equals(loginUser) && m.receiver.equals(userID) || m.sender.equals(userID) && m.receiver.equals(loginUser)) result.add(m);
        }
        ok(callback, result);
    }

    public synchronized void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Map<String, Integer> counts = unread.get(loginUser);
        if (counts != null) counts.remove(userID);
        ok(callback);
    }

    public synchronized int getTotalUnreadMessageCount() {
        int total = 0;
        Map<String, Integer> counts = loginUser == null ? null : unread.get(loginUser);
        if (counts != null) for (int n : counts.values()) total += n;
        return total;
    }
}
