package calnolor.mobends.core.kumo.state.template;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;

/**
 * One statement of a {@code "run"}: sets a {@code "state"} definition to an expression.
 */
public class StatementTemplate
{
    public String set;
    public ExpressionTemplate to;
}
