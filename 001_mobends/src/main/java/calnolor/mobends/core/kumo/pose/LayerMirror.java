package calnolor.mobends.core.kumo.pose;

import calnolor.mobends.core.kumo.expr.Expression;
import calnolor.mobends.core.kumo.expr.ExpressionScope;
import calnolor.mobends.core.kumo.state.IKumoContext;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.kumo.state.template.MirrorTemplate;

import java.util.List;

/**
 * A layer's {@code "mirror"}: while its {@code when} holds, the layer's items run on the other side, each bone
 * trading places with its pair.
 */
public class LayerMirror
{
    private final Expression when;
    private final int[] pairing;

    public LayerMirror(MirrorTemplate template, ExpressionScope scope, Skeleton skeleton)
            throws MalformedKumoTemplateException
    {
        this.when = Expression.compile(template.when, scope, Expression.ONE);
        this.pairing = new int[skeleton.size()];
        for (int i = 0; i < pairing.length; i++)
        {
            pairing[i] = i;
        }
        if (template.pairs != null)
        {
            for (List<String> pair : template.pairs)
            {
                if (pair == null || pair.size() != 2)
                {
                    throw new MalformedKumoTemplateException("A mirror's 'pairs' are pairs of bone names, like [\"leftArm\", \"rightArm\"], not " + pair + ".");
                }
                int a = skeleton.indexOf(pair.get(0));
                int b = skeleton.indexOf(pair.get(1));
                pairing[a] = b;
                pairing[b] = a;
            }
        }
    }

    public boolean isActive(IKumoContext context)
    {
        return when.test(context);
    }

    /** For each slot, the slot it trades places with; itself when unpaired. */
    public int[] pairing()
    {
        return pairing;
    }
}
