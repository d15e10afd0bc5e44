/*
 * Extends the base reply with an arbitrary data payload. The ok factory fills the data, sets the
 * ok status and returns HTTP 200, leaving the message null rather than empty.
 */
package com.garralin.vision.dto.response;

import org.springframework.http.ResponseEntity;

public class ObjectResponse extends BaseResponse {

    public static ResponseEntity<BaseResponse> ok(Object data) {
        ObjectResponse response = new ObjectResponse();
        response.setData(data);
        response.setStatus(OK);
        return ResponseEntity.ok(response);
    }

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
