/*
 * Holds a statistical analysis model as a mutable bean. It carries an identifier, a resource type
 * string preset from ResourceType.MODEL, a version that defaults to the string "1.0", and untyped
 * payloads for parameters, referenced tables and operators, plus an output table name. Values pass
 * through getters and setters unchecked. equals, hashCode and toString are written by hand over
 * the seven fields declared here and ignore anything inherited from BaseInfo.
 */
package com.garralin.vision.entity;

import com.garralin.vision.enmus.ResourceType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 统计分析模型基础信息实体
 */
@ApiModel(value = "统计分析模型基础信息实体")
public class ModelInfo extends BaseInfo {
    /**
     * 主键标识
     */
    @ApiModelProperty(value = "主键标识")
    private String modelId;

    /**
     * 资源类型
     */
    @ApiModelProperty(value = "资源类型")
    private String type = ResourceType.MODEL.getType();

    /**
     * 统计分析模型的版本
     */
    @ApiModelProperty(value = "统计分析模型的版本")
    private Object version = "1.0";

    /**
     * 统计分析模型的输入参数列表
     */
    @ApiModelProperty(value = "统计分析模型的输入参数列表")
    private Object parameters;

    /**
     * 统计分析模型的所引用的数据表
     */
    @ApiModelProperty(value = "统计分析模型的所引用的数据表")
    private Object tables;

    /**
     * 构成统计分析模型的算子
     */
    @ApiModelProperty(value = "构成统计分析模型的算子")
    private Object operators;

    /**
     * 统计分析模型的输出表
     */
    @ApiModelProperty(value = "统计分析模型的输出表")
    private String output;

    public String getModelId() {
        return modelId;
    }

    public String getType() {
        return type;
    }

    /**
     * version is typed Object, so the value returned is whatever was last set; by default it is
     * the String "1.0".
     */
    public Object getVersion() {
        return version;
    }

    public Object getParameters() {
        return parameters;
    }

    public Object getTables() {
        return tables;
    }

    public Object getOperators() {
        return operators;
    }

    public String getOutput() {
        return output;
    }

    public void setModelId(final String modelId) {
        this.modelId = modelId;
    }

    /**
     * Overwrites the preset type with any string, null included.
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Any object is accepted. A Double 1.0 stored here is not equal to the default String "1.0"
     * under equals, so two otherwise identical models would then compare unequal.
     */
    public void setVersion(final Object version) {
        this.version = version;
    }

    /**
     * parameters, tables and operators take any object unchanged; whatever is stored decides how
     * equals and hashCode treat it.
     */
    public void setParameters(final Object parameters) {
        this.parameters = parameters;
    }

    public void setTables(final Object tables) {
        this.tables = tables;
    }

    public void setOperators(final Object operators) {
        this.operators = operators;
    }

    public void setOutput(final String output) {
        this.output = output;
    }

    /**
     * Compares the seven fields declared here in a fixed order and returns false at the first
     * mismatch; the order changes only which check fails first, not the outcome.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ModelInfo))
            return false;
        final ModelInfo other = (ModelInfo) o;
        // The reverse canEqual call keeps equals symmetric if a subclass narrows what it accepts.
        if (!other.canEqual(this))
            return false;
        final Object this$modelId = this.getModelId();
        final Object other$modelId = other.getModelId();
        // Null-safe comparison: two nulls match, one null does not.
        if (this$modelId == null ? other$modelId != null : !this$modelId.equals(other$modelId))
            return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type))
            return false;
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        // Equality of version follows the stored object's runtime class, for example String
        // against String compares text.
        if (this$version == null ? other$version != null : !this$version.equals(other$version))
            return false;
        final Object this$parameters = this.getParameters();
        final Object other$parameters = other.getParameters();
        if (this$parameters == null ? other$parameters != null : !this$parameters.equals(other$parameters))
            return false;
        final Object this$tables = this.getTables();
        final Object other$tables = other.getTables();
        if (this$tables == null ? other$tables != null : !this$tables.equals(other$tables))
            return false;
        final Object this$operators = this.getOperators();
        final Object other$operators = other.getOperators();
        if (this$operators == null ? other$operators != null : !this$operators.equals(other$operators))
            return false;
        final Object this$output = this.getOutput();
        final Object other$output = other.getOutput();
        if (this$output == null ? other$output != null : !this$output.equals(other$output))
            return false;
        return true;
    }

    /**
     * Overrides the BaseInfo hook so equals accepts only ModelInfo instances or subclasses.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof ModelInfo;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result*59 + hash, with 43 standing for null; a null modelId gives
        // 1*59+43 = 102 after the first step. int overflow wraps silently.
        final int PRIME = 59;
        int result = 1;
        final Object $modelId = this.getModelId();
        result = result * PRIME + ($modelId == null ? 43 : $modelId.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        final Object $parameters = this.getParameters();
        result = result * PRIME + ($parameters == null ? 43 : $parameters.hashCode());
        final Object $tables = this.getTables();
        result = result * PRIME + ($tables == null ? 43 : $tables.hashCode());
        final Object $operators = this.getOperators();
        result = result * PRIME + ($operators == null ? 43 : $operators.hashCode());
        final Object $output = this.getOutput();
        result = result * PRIME + ($output == null ? 43 : $output.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints every declared field through its own toString; payload objects that do not
        // override it print their class name and hash.
        return "ModelInfo(modelId=" + this.getModelId() + ", type=" + this.getType() + ", version="
                + this.getVersion() + ", parameters=" + this.getParameters() + ", tables=" + this.getTables()
                + ", operators=" + this.getOperators() + ", output=" + this.getOutput() + ")";
    }

}
