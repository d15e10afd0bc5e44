/*
 * Unwraps a PostgreSQL driver PgArray into the Java array returned by JDBC getArray, so callers
 * get a plain array; any other value, null included, is returned unchanged.
 */
package com.garralin.vision.dto.geometry;

import org.postgresql.jdbc.PgArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArrayDataHandler extends GeneralDataHandler {
    private static final Logger log = LoggerFactory.getLogger(ArrayDataHandler.class);

    @Override
    public Object transfer(Object data) {
        log.debug("调用ArrayDataHandler -> {}", data);
        if (data instanceof PgArray) {
            PgArray array = (PgArray) data;
            try {
                return array.getArray();
            } catch (Exception e) {
                log.error("调用ArrayDataHandler异常。", e);
                return null;
            }
        }
        return data;
    }
}
