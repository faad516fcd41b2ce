package calnolor.mobends.core.kumo.state.template;

/**
 * A node that poses nothing of its own, standing for the vanilla pose.
 */
public class VanillaNodeTemplate extends NodeTemplate
{
    public void validate() throws MalformedKumoTemplateException
    {
        // The check fails with MalformedKumoTemplateException; "vanilla" names the kind.
        this.requirePosesNothing("vanilla");
    }
}
