package calnolor.mobends.core.kumo.state.template;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;

import java.util.List;

/**
 * One of {@code "@functions"}: its argument names and the expression it gives.
 */
public class FunctionTemplate
{
    public List<String> args;
    public ExpressionTemplate body;
}
