package com.sap.it.rt.adapter.as4.component;

import org.apache.camel.Exchange;
import org.apache.camel.Expression;
import org.apache.camel.spi.Language;

/**
 * Evaluates expression used in Producer endpoint.
 */
public class ExpressionEvaluator {

    /**
     * Resolves endpoint option values against the current exchange.
     */
    private final Language language;
    private final Exchange exchange;

    public ExpressionEvaluator(Exchange exchange, Language language) {
        this.exchange = exchange;
        this.language = language;
    }

    /**
     * Evaluate given string value. The String will be considered as <code>Expression</code>
     * if it starts with ${property. or ${header. and ends with }.
     *
     * @param value String value
     * @return Evaluated String value, trimmed, or null
     */
    public String getEvaluatedString(String value) {
        String evaluatedValue = value;
        if (isExpression(value)) {
            Expression expression = language.createExpression(value);
            evaluatedValue = expression.evaluate(exchange, String.class);

        }
        // A string that is not an expression comes back trimmed. A null input, or an expression
        // that evaluates to null, returns null.
        return evaluatedValue != null ? evaluatedValue.trim() : null;
    }

    /**
     * Evaluate given String as boolean value. The String is expected to be <code>Expression</code>.
     *
     * @param expression expression to evaluate
     * @return evaluated Boolean value
     */
    public Boolean getEvaluatedBoolean(String expression) {
        // This method never checks the expression prefix, so any string is evaluated as an
        // expression.
        return language.createExpression(expression).evaluate(exchange, Boolean.class);
    }

    /**
     * Evaluate given String as object value. The String is expected to be <code>Expression</code>.
     *
     * @param expression expression to evaluate
     * @return evaluated object
     */
    public Object getEvaluatedObject(String expression) {
        return language.createExpression(expression).evaluate(exchange, Object.class);
    }

    /**
     * For example, "${header.X}" and "${property.Y}" match, but "${body}" and "${header.X} suffix"
     * do not and are returned as they are.
     */
    private boolean isExpression(String expression) {
        return expression != null && (expression.startsWith("${property.") || expression.startsWith("${header.")) &&
                expression.endsWith("}");
    }

}
