/*
 * Drives the real login request through HttpUtils with ErrorInterceptor added, against a local
 * server whose status code and body are set per call, and records which callback fired. call
 * clears both results, starts the request, then idles the main looper in 10 ms steps until one
 * callback has written its field. The tests map statuses 500, 429, 404, 403, 400 and 418 to
 * failure messages, and 200 and 201 to success.
 */
package com.bellalor.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bellalor.common.http.utils.LoginUtil;
import com.gardalix.rxhttputils.http.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import kotlin.Unit;

import static org.robolectric.Shadows.shadowOf;

/** What a failed call reports to the app, per HTTP status, through the real HttpUtils client. */
@RunWith(RobolectricTestRunner.class)
public class ErrorInterceptorTest {
    private HttpServer server;
    private int code;
    private String body;
    private String failure;
    private String success;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer, a length of -1 means no body, while 0 would mean a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        HttpUtils.init(RuntimeEnvironment.getApplication());
        HttpUtils.getInstance().ConfigGlobalHttpUtils().getOkHttpClientBuilder().addInterceptor(new ErrorInterceptor());
        HttpUtils.getInstance().ConfigGlobalHttpUtils().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void call(int code, String body) throws InterruptedException {
        this.code = code;
        this.body = body;
        failure = null;
        success = null;
        // The last two lambdas receive the success response and the failure message. A null
        // response is recorded as an empty string so the loop below still sees a result.
        InlineKt.observableTransformer(LoginUtil.INSTANCE.login("13800000000", "secret"),
                () -> Unit.INSTANCE, () -> Unit.INSTANCE,
                response -> { success = response == null ? "" : String.valueOf(response.getMessage()); return Unit.INSTANCE; },
                message -> { failure = message; return Unit.INSTANCE; });
        // At most 3000 rounds of 10 ms, about 30 s; idling the main looper lets callbacks posted
        // to it run.
        for (int i = 0; i < 3000 && failure == null && success == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void statusCodesBecomeTheMessagesTheUserSees() throws Exception {
        call(500, "{\"message\":\"密码错误\",\"status\":500}");
        assertEquals("the server's own message wins", "密码错误", failure);
        call(429, "");
        assertEquals("接口流控，一分钟后重试", failure);
        // An HTML body cannot be read as JSON, so the 404's fixed text is expected instead of a
        // server message.
        call(404, "<html>not found</html>");
        assertEquals("an unreadable body falls back to the code's text", "路由错误", failure);
        call(403, "");
        assertEquals("访问禁止", failure);
        call(400, "");
        assertEquals("请求错误", failure);
        call(418, "");
        assertEquals("未知错误", failure);
    }

    @Test
    public void successCodesPassAndAnEmpty201GetsTheSuccessText() throws Exception {
        call(200, "{\"message\":\"ok\",\"result\":{\"access_token\":\"t\"}}");
        assertNull(failure);
        assertEquals("ok", success);
        // An empty 201 must still reach the success callback, carrying the default success text.
        call(201, "");
        assertNull(failure);
        assertEquals("操作成功", success);
    }
}
