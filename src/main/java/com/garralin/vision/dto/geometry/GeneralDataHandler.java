/*
 * Contract for value converters: transfer maps one database value to another.
 */
package com.garralin.vision.dto.geometry;

public abstract class GeneralDataHandler {
    public abstract Object transfer(Object data);
}
