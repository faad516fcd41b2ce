package calnolor.mobends.core.kumo.state.template;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The {@code "@on"} block: the statements to run, by event name.
 */
public class OnTemplate extends LinkedHashMap<String, List<StatementTemplate>>
{
}
