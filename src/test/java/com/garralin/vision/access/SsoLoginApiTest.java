/*
 * Runs the application on a random port with single sign-on switched on and its authorize address
 * pointed back at the app's own loginProcessing endpoint with a fixed code, so the whole sign-in
 * round trip stays inside this server. A JDK HttpClient keeps cookies in one CookieManager across
 * calls and never follows redirects, so each 302 hop can be checked. The session registry in
 * WebHttpSessionListener is read directly, which works because the server runs in the same JVM as
 * the test.
 */
package com.garralin.vision.access;

import static org.assertj.core.api.Assertions.assertThat;

import com.garralin.landteam.gac.oauth2.mini.sub.GacOauth2UserInfo;
import com.garralin.vision.access.oauth.WebHttpSessionListener;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;

/**
 * 统一认证登录模式（gac.oauth2.enable=true）：会话登录、ownerId cookie、被动登出、跳转地址限制
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"gac.oauth2.enable=true",
        "gac.oauth2.authorize-uri=http://127.0.0.1:${local.server.port}/api/auth/user/v1/loginProcessing?code=accesstest_user"})
class SsoLoginApiTest {

    @LocalServerPort
    private int port;

    private final CookieManager cookies = new CookieManager();

    private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies)
            .followRedirects(HttpClient.Redirect.NEVER).build();

    private HttpResponse<String> send(String method, String url) throws Exception {
        // Relative paths are resolved against the random local port. Absolute Location values
        // taken from redirects are used as they are.
        URI uri = URI.create(url.startsWith("http") ? url : "http://127.0.0.1:" + port + url);
        HttpRequest request = HttpRequest.newBuilder(uri).method(method, HttpRequest.BodyPublishers.noBody()).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    private String location(HttpResponse<String> res) {
        assertThat(res.statusCode()).isEqualTo(302);
        // The 302 is asserted first, so an empty string only comes back when a redirect lacks a
        // Location header.
        return res.headers().firstValue("Location").orElse("");
    }

    @Test
    void signInThenNotifyLogout() throws Exception {
        String api = "/api/dicts/v1/types";
        HttpResponse<String> refused = send("GET", api);
        assertThat(refused.statusCode()).isEqualTo(401);
        assertThat(refused.body()).contains("未认证");

        // The login endpoint redirects to the configured authorize address with a state parameter
        // added. Following that lands back on the original redirect_url as an absolute address.
        String authorize = location(send("GET", "/api/auth/user/v1/login?redirect_url=" + api));
        assertThat(authorize).startsWith("http://127.0.0.1:" + port + "/api/auth/user/v1/loginProcessing").contains("state=");
        assertThat(location(send("GET", authorize))).isEqualTo("http://127.0.0.1:" + port + api);
        // The ownerId cookie carries the sign-in code prefixed with org-.
        assertThat(cookies.getCookieStore().getCookies()).anyMatch(c -> c.getName().equals("ownerId") && c.getValue().equals("org-accesstest_user"));
        assertThat(send("GET", api).statusCode()).isEqualTo(200);

        // 认证服务推送的是本会话用户的访问令牌
        String sessionId = cookies.getCookieStore().getCookies().stream()
                .filter(c -> c.getName().equals("JSESSIONID")).findFirst().orElseThrow().getValue();
        // The user info is stored on the session under its class's simple name. Its access token
        // is the one notifyLogout is called with.
        GacOauth2UserInfo user = (GacOauth2UserInfo) WebHttpSessionListener.getSessionBySessionId(sessionId)
                .getAttribute(GacOauth2UserInfo.class.getSimpleName());
        String token = user.getAccessToken();
        assertThat(send("POST", "/api/auth/user/v1/notifyLogout?access_token=" + token).body()).isEqualTo("OK");
        // After notifyLogout the same session cookie no longer authenticates.
        assertThat(send("GET", api).statusCode()).isEqualTo(401);
    }

    @Test
    void offSiteRedirectNotFollowed() throws Exception {
        // An off-site redirect_url is not followed after sign-in; the final redirect goes to the
        // local doc.html page instead.
        String authorize = location(send("GET", "/api/auth/user/v1/login?redirect_url=http://evil.example.com/x"));
        String target = location(send("GET", authorize));
        assertThat(target).doesNotContain("evil.example.com").endsWith("/doc.html");
    }
}
