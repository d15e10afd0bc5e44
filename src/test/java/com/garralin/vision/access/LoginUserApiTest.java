/*
 * Exercises the account endpoints end to end over HTTP against the running application: password
 * login, token checks on the user-admin path, logout, and a full user lifecycle. Requests go
 * through the shared rest client and the support class's json, call and token helpers. Refusals
 * are mostly asserted by message text in the body rather than by status. Every user created here
 * has an owner starting with accesstest_, and such rows are removed after each test, so the prefix
 * search in the lifecycle test sees only the one user it created.
 */
package com.garralin.vision.access;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.garralin.vision.ApiTestSupport;

import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 登录、登出、令牌校验与用户管理
 */
class LoginUserApiTest extends ApiTestSupport {

    private static final String USERS = "/api/users/v1/admin";

    @AfterEach
    void clean() {
        // Runs after every test, failed ones included, so a half-finished lifecycle does not leave
        // an active accesstest_ user behind for the next run.
        jdbcTemplate.update("DELETE FROM users WHERE owner LIKE 'accesstest_%'");
    }

    private ResponseEntity<String> login(String accountName, String password) {
        JSONObject body = new JSONObject();
        body.put("accountName", accountName);
        body.put("password", password);
        // No token is passed because login is what issues one. The raw response is returned so
        // callers can read either the token or the refusal message.
        return rest.postForEntity("/api/login", json(body, null), String.class);
    }

    private String get(String url, String token) {
        // Only the body is returned and the status is dropped, which is why refusals are checked
        // by their message text.
        return rest.exchange(url, HttpMethod.GET, json(null, token), String.class).getBody();
    }

    @Test
    void loginAnswersTokenOrRefuses() {
        JSONObject ok = JSON.parseObject(login("admin", "Atlas@2026").getBody());
        assertThat(ok.getString("owner")).isEqualTo("admin");
        assertThat(ok.getString("token")).isNotEmpty();
        // Wrong password, empty password and an unknown account each get their own message. The
        // unknown account is answered with the same text as a disabled user.
        assertThat(login("admin", "wrong").getBody()).contains("密码错误");
        assertThat(login("admin", "").getBody()).contains("用户名或密码为空");
        assertThat(login("accesstest_nobody", "x").getBody()).contains("用户未激活或被禁用");
    }

    @Test
    void apiRefusesMissingOrForgedToken() {
        assertThat(get(USERS, null)).contains("token错误");
        // The claims are the same as a real admin token's, but the token is signed with a
        // different HMAC key, so its refusal shows the signature is checked and not only the
        // claims.
        String forged = JWT.create().withSubject("admin").withClaim("owner", "admin").withClaim("userId", "admin")
                .withIssuedAt(new Date()).withExpiresAt(new Date(System.currentTimeMillis() + 600000))
                .sign(Algorithm.HMAC256("another-keyadmin"));
        assertThat(get(USERS, forged)).contains("token错误");
        // 拒绝时原样回写跨域的来源和请求头
        HttpHeaders cors = new HttpHeaders();
        cors.setOrigin("http://localhost:3000");
        cors.set(HttpHeaders.ACCESS_CONTROL_REQUEST_HEADERS, "Authorization, Content-Type");
        // This request carries no token, so it is refused, yet the refusal still echoes back the
        // Origin and the requested headers.
        HttpHeaders denied = rest.exchange(USERS, HttpMethod.GET, new HttpEntity<>(cors), String.class).getHeaders();
        assertThat(denied.getAccessControlAllowOrigin()).isEqualTo("http://localhost:3000");
        assertThat(denied.getFirst(HttpHeaders.ACCESS_CONTROL_ALLOW_HEADERS)).isEqualTo("Authorization, Content-Type");
        // A genuine token from the support class passes the same check, so the refusals above were
        // about the token.
        assertThat(get(USERS, token())).contains("\"owner\":\"admin\"");
    }

    @Test
    void tokenNotExpiredAndLogout() {
        assertThat(JSON.parseObject(get("/api/isTokenExpired", token())).getBoolean("isTokenExpired")).isFalse();
        ResponseEntity<String> res = rest.exchange("/api/logout", HttpMethod.GET, json(null, token()), String.class);
        assertThat(res.getStatusCodeValue()).isEqualTo(200);
    }

    @Test
    void userLifecycle() {
        JSONObject user = new JSONObject();
        user.put("owner", "accesstest_u1");
        user.put("name", "测试用户");
        user.put("password", "Pw@111");
        JSONObject created = JSON.parseObject(call(HttpMethod.POST, USERS, user).getBody());
        String userId = created.getString("userId");
        // The create response must not expose the stored password.
        assertThat(created.containsKey("password")).isFalse();

        String t1 = JSON.parseObject(login("accesstest_u1", "Pw@111").getBody()).getString("token");
        assertThat(t1).isNotEmpty();
        assertThat(JSON.parseObject(get(USERS + "/" + userId, t1)).getString("owner")).isEqualTo("accesstest_u1");
        // Without paging parameters the search answers a bare array. With pageNum and pageSize, as
        // on the next line, it answers an object holding list.
        JSONArray found = JSON.parseArray(get(USERS + "?accountName=accesstest_", t1));
        assertThat(found).hasSize(1);
        assertThat(JSON.parseObject(get(USERS + "?pageNum=1&pageSize=1", t1)).getJSONArray("list")).hasSize(1);

        // 修改用户不改密码
        user.put("name", "改名");
        // The password sent with a PATCH is dropped: the check further down still accepts the
        // original password.
        user.put("password", "ignored");
        call(HttpMethod.PATCH, USERS + "/" + userId, user);
        assertThat(JSON.parseObject(get(USERS + "/" + userId, t1)).getString("name")).isEqualTo("改名");

        String self = "/api/users/v1/accesstest_u1";
        // Self-service paths use the account name rather than the userId, and they accept the
        // user's own token.
        assertThat(rest.exchange(self + "/check/password?password=Pw@111", HttpMethod.POST, json(null, t1), String.class)
                .getBody()).contains("\"ok\"");
        assertThat(rest.exchange(self + "/check/password?password=bad", HttpMethod.POST, json(null, t1), String.class)
                .getBody()).contains("密码错误");
        rest.exchange(self + "/password?password=New@222", HttpMethod.PATCH, json(null, t1), String.class);
        // After the change the old password is refused and the new one logs in.
        assertThat(login("accesstest_u1", "Pw@111").getBody()).contains("密码错误");
        assertThat(login("accesstest_u1", "New@222").getBody()).contains("token");

        // 禁用的用户不能登录
        JSONObject disable = new JSONObject();
        disable.put("enable", 0);
        // The body holds only enable, so this is a partial update. The login that follows uses the
        // current password, so its refusal comes from the disabled state.
        call(HttpMethod.PATCH, USERS + "/" + userId, disable);
        assertThat(login("accesstest_u1", "New@222").getBody()).contains("用户未激活或被禁用");

        assertThat(call(HttpMethod.DELETE, USERS + "/" + userId, null).getBody()).contains("\"ok\"");
        assertThat(get(USERS + "/" + userId, token())).doesNotContain("accesstest_u1");
        // The token issued before deletion is refused once the user is gone, even though it has
        // not expired.
        assertThat(get(USERS, t1)).contains("token错误");
    }
}
