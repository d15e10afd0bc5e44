/*
 * Builds the reply body for HTTP endpoints, pairing a status word with a message and wrapping it
 * in a Spring ResponseEntity. The ok factory gives HTTP 200 with an empty message. The error
 * factories give HTTP 500, or a status the caller picks.
 */
package com.garralin.vision.dto.response;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * 响应内容
 *
 */
public class BaseResponse {
    /**
     * Package-private so subclasses in this package, such as the data-carrying reply, can set the
     * same status words.
     */
    static final String OK = "ok";
    static final String ERROR = "error";

    private String status;
    private String message;

    public static ResponseEntity<BaseResponse> ok() {
        return ResponseEntity.ok(new BaseResponse(OK, ""));
    }

    public static ResponseEntity<BaseResponse> error(String message) {
        return new ResponseEntity<>(new BaseResponse(ERROR, message), HttpStatus.INTERNAL_SERVER_ERROR);
    }

    public static ResponseEntity<BaseResponse> error(String message, HttpStatus httpStatus) {
        return new ResponseEntity<>(new BaseResponse(ERROR, message), httpStatus);
    }

    public BaseResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public BaseResponse() {

    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
