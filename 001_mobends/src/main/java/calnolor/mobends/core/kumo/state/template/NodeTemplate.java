package calnolor.mobends.core.kumo.state.template;

import java.util.List;

/**
 * One node of a state machine; its {@code "kind"} picks the subclass.
 */
public class NodeTemplate
{
    public List<ConnectionTemplate> connections;
    public List<BranchTemplate> branches;
    /**
     * Ticks only, like a layer's.
     */
    public SmoothingTemplate smoothing;

    /**
     * Nothing to check for a plain node; a kind with rules of its own overrides this.
     */
    public void validate() throws MalformedKumoTemplateException
    {
    }

    /**
     * For kinds that pose nothing of their own, so have nothing to smooth.
     */
    protected void requirePosesNothing(String kind) throws MalformedKumoTemplateException
    {
        if (this.smoothing != null)
            throw new MalformedKumoTemplateException("A " + kind + " node poses nothing, so it takes no \"smoothing\".");
    }
}
