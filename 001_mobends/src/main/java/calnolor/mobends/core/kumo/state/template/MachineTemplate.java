package calnolor.mobends.core.kumo.state.template;

import java.util.Map;

/**
 * A state machine: its nodes by name, in file order. The first node is where it starts.
 */
public class MachineTemplate
{
    public Map<String, NodeTemplate> nodes;
}
