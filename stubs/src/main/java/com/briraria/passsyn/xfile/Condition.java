package com.briraria.passsyn.xfile;

/**
 * Stand-in for the platform's record condition: an expression over a record's field ids, such as
 * "(orderAmountXyz>100)".
 */
public class Condition {
    private String expression;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
