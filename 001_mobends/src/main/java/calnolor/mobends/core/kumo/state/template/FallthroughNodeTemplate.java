package calnolor.mobends.core.kumo.state.template;

/**
 * A node that poses nothing of its own.
 */
public class FallthroughNodeTemplate extends NodeTemplate
{
    /**
     * The check fails with MalformedKumoTemplateException; "fallthrough" names the kind.
     */
    public void validate() throws MalformedKumoTemplateException
    {
        this.requirePosesNothing("fallthrough");
    }
}
