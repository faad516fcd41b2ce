package calnolor.mobends.core.kumo.state.template;

import calnolor.mobends.core.kumo.state.template.pose.PoseItemTemplate;

import java.util.List;

/**
 * A node with a {@code "pose"}: a list of pose items.
 */
public class PoseNodeTemplate extends NodeTemplate
{
    /**
     * Each item is read as a PoseItemTemplate.
     */
    public List<PoseItemTemplate> pose;
}
