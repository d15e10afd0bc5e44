/*
 * Issues, checks and reads HMAC-SHA256 JSON Web Tokens whose key is the configured sign string (or
 * a default when it is empty) joined with the owner. sign stores the owner as both subject and a
 * claim, plus userId, a random ID, and issue and expiry times. verify rebuilds the key from the
 * owner claim read out of the token itself, so both methods must derive the key the same way. The
 * other readers decode without checking the signature, and getCurrentOwner pulls the token from
 * the current request's Authorization header.
 */
package com.garralin.vision.shiro.util;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.JWTVerifier;
import com.garralin.vision.shiro.config.AtlasShiroConfig;
import com.garralin.vision.util.SpringContextTool;
import com.garralin.vision.shiro.constant.ShiroConstant;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class JwtUtils {

    /**
     * Looked up once when the class loads, so the Spring context must already hold the
     * "atlasShiroConfig" bean before any method here is first called.
     */
    private static final AtlasShiroConfig atlasShiroConfig = SpringContextTool.getBean("atlasShiroConfig", AtlasShiroConfig.class);

    /**
     * 生成签名，过期时间由配置的分钟数决定
     *
     * @param userId
     * @param owner
     * @return
     */
    public static String sign(String userId, String owner) {
        // Expiry is now plus minutes times 60,000 ms; for example, 30 minutes puts it 1,800,000 ms
        // ahead.
        Date date = new Date(System.currentTimeMillis() + atlasShiroConfig.getTokenExpireMinutes() * 1000 * 60);
        String sign = ObjectUtil.isEmpty(atlasShiroConfig.getTokenSign()) ? ShiroConstant.TOKEN_SIGN_DEFAULT : atlasShiroConfig.getTokenSign();
        // Adding the owner makes the key differ per owner, so a token signed for one owner fails
        // verification under another owner's key.
        Algorithm algorithm = Algorithm.HMAC256(sign + owner);

        return JWT.create()
                // 将owner保存到token里面
                .withSubject(owner)
                .withExpiresAt(date)
                //签发时间
                .withIssuedAt(new Date())
                //Payload（负载） 存放有效信息的地方
                .withJWTId(IdUtil.nanoId())
                .withClaim(ShiroConstant.TOKEN_USER_KEY, owner)
                .withClaim("userId", userId)
                // 加密
                .sign(algorithm);
    }

    /**
     * 判断令牌是否过期
     *
     * @param token
     * @return
     */
    public static boolean isTokenExpired(String token) {
        Date now = Calendar.getInstance().getTime();
        // A malformed token makes decode throw JWTDecodeException instead of returning a value.
        DecodedJWT jwt = JWT.decode(token);
        return jwt.getExpiresAt().before(now);
    }

    /**
     * 验证Token
     *
     * @param token
     * @return
     */
    public static boolean verify(String token) {
        try {
            // The owner is read from the unverified payload only to rebuild the key; a decode
            // failure throws JWTDecodeException, a subclass of JWTVerificationException, so it
            // also ends in false.
            String owner = getClaim(token, ShiroConstant.TOKEN_USER_KEY).asString();
            // 与签发时使用相同的密钥
            String sign = ObjectUtil.isEmpty(atlasShiroConfig.getTokenSign()) ? ShiroConstant.TOKEN_SIGN_DEFAULT : atlasShiroConfig.getTokenSign();
            Algorithm algorithm = Algorithm.HMAC256(sign + owner);
            JWTVerifier verifier = JWT.require(algorithm)
                    .withSubject(owner)
                    .build();

            // Throws if the signature, the subject or the expiry time does not check out.
            verifier.verify(token);
            return true;
        } catch (JWTVerificationException e) {
            return false;
        }
    }

    /**
     * 获取Token中的信息无需secret解密也能获得
     *
     * @param token
     * @param claimName
     * @return
     */
    public static Claim getClaim(String token, String claimName) {
        return JWT.decode(token).getClaim(claimName);
    }

    /***
     * 获取签发对象
     * @param token
     * @return
     */
    public static String getOwner(String token) {
        return getClaim(token, ShiroConstant.TOKEN_USER_KEY).asString();
    }

    /**
     * 获取userId
     *
     * @param token
     * @return
     */
    public static String getUserId(String token) {
        return getClaim(token, "userId").asString();
    }

    /**
     * 获得Token中的信息无需secret解密也能获得
     *
     * @param token
     * @return
     */
    public static Date getIssuedAt(String token) {
        try {
            DecodedJWT jwt = JWT.decode(token);
            return jwt.getIssuedAt();
        } catch (JWTDecodeException e) {
            // Returns null for a malformed token, whereas getClaim lets the decode exception
            // escape.
            return null;
        }
    }

    /**
     * 获取当前请求中的token
     *
     * @return
     */
    public static String getCurrentToken() {
        // 获取当前Token信息
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        // Returns the raw header value with nothing stripped, or null when the header is absent.
        return request.getHeader("Authorization");
    }

    /**
     * 获取当前请求Token中保存的用户信息
     *
     * @return
     */
    public static String getCurrentOwner() {
        // Works only on a thread bound to a servlet request, because getCurrentToken reads the
        // request from RequestContextHolder.
        String token = JwtUtils.getCurrentToken();
        return JwtUtils.getOwner(token);
    }
}
