package com.zenlaro.maf.bo.mappings.movelet;

public class MAFParameterDescriptor {
    /**
     * Expression value
     */
    private String paramExpression;
    /**
     * Key will be available under this key in the Inline Movelet
     */
    private String parameterKey;
    /**
     * Defines the Expression parameter data type: 0: Expression with unknown data type / 1: Birt formatted date /  2: long value date in milliseconds /  3: plain text without expression /  4: evaluate to double
     */
    private Byte parameterType;

    /**
     * Expression value
     */
    public String getParamExpression() {
        return paramExpression;
    }

    /**
     * Expression value
     */
    public void setParamExpression(String paramExpression) {
        this.paramExpression = paramExpression;
    }

    /**
     * Key will be available under this key in the Inline Movelet
     */
    public String getParameterKey() {
        return parameterKey;
    }

    /**
     * Key will be available under this key in the Inline Movelet
     */
    public void setParameterKey(String parameterKey) {
        this.parameterKey = parameterKey;
    }

    /**
     * Defines the Expression parameter data type: 0: Expression with unknown data type / 1: Birt formatted date /  2: long value date in milliseconds /  3: plain text without expression /  4: evaluate to double
     */
    public Byte getParameterType() {
        return parameterType;
    }

    /**
     * Defines the Expression parameter data type: 0: Expression with unknown data type / 1: Birt formatted date /  2: long value date in milliseconds /  3: plain text without expression /  4: evaluate to double
     */
    public void setParameterType(Byte parameterType) {
        this.parameterType = parameterType;
    }
}
