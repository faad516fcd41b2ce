package calnolor.mobends.core.kumo.state.template;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;

import java.util.List;

/**
 * One branch: a condition, then a {@code "target"} or further
 * {@code "branches"}.
 */
public class BranchTemplate
{
    public ExpressionTemplate when;
    public String target;
    public List<BranchTemplate> branches;
    /**
     * Boxed, so an absent value stays null and not 0.
     */
    public Float transitionDuration;
    /**
     * Null when absent, unlike ConnectionTemplate, which has a default.
     */
    public ConnectionTemplate.Easing transitionEasing;
    public List<StatementTemplate> run;
}
