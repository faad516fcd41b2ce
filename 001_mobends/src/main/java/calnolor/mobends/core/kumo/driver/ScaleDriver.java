package calnolor.mobends.core.kumo.driver;

import calnolor.mobends.core.kumo.expr.Expression;
import calnolor.mobends.core.kumo.expr.ExpressionScope;
import calnolor.mobends.core.kumo.pose.IPoseItem;
import calnolor.mobends.core.kumo.pose.Pose;
import calnolor.mobends.core.kumo.pose.Skeleton;
import calnolor.mobends.core.kumo.state.IKumoContext;
import calnolor.mobends.core.kumo.state.IKumoInstancingContext;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.kumo.state.template.pose.ScaleTemplate;

/**
 * Scales one part of the skeleton by per-axis expressions, composed in the given space
 * ({@code PRE} by default). The entity's own bones can't be scaled.
 */
public class ScaleDriver implements IPoseItem {

    /**
     * Marks an axis this item leaves unwritten under OVERRIDE, as the fallback below explains.
     */
    private static final Expression UNWRITTEN = Expression.constant(Float.NaN);

    private final int slot;
    private final Expression x;
    private final Expression y;
    private final Expression z;
    private final Pose.Space space;

    /**
     * Takes compiled expressions as given; create is the path that checks the template.
     */
    public ScaleDriver(int slot, Expression x, Expression y, Expression z, Pose.Space space) {
        this.slot = slot;
        this.x = x;
        this.y = y;
        this.z = z;
        this.space = space;
    }

    public static IPoseItem create(IKumoInstancingContext context, Skeleton skeleton,
            ScaleTemplate instance) throws MalformedKumoTemplateException {

        if (instance.bone == null) {
            throw new MalformedKumoTemplateException("core:scale needs a 'bone'.");
        }
        // Checked by name before the bone is resolved to a slot.
        if (Skeleton.isEntityBone(instance.bone)) {
            throw new MalformedKumoTemplateException("core:scale scales parts; '" + instance.bone
                    + "' is one of the entity's own bones, which can't be scaled.");
        }
        // options this item doesn't support are rejected rather than ignored
        if (instance.smoothing != null || instance.vectorModes != null || instance.snap) {
            throw new MalformedKumoTemplateException("core:scale isn't smoothed: it takes no "
                    + "'@smoothing', '@vectorModes' or '@snap'.");
        }

        // Defaults to PRE, which also decides whether an axis that isn't given falls back to NaN
        // or 1.
        Pose.Space space = instance.space != null ? instance.space : Pose.Space.PRE;
        ExpressionScope scope = context.getExpressionScope();

        // an axis that isn't given falls back to 'all'; without that, it is marked unwritten
        // (NaN) under OVERRIDE, and 1 otherwise
        Expression fallback = space == Pose.Space.OVERRIDE ? UNWRITTEN : Expression.ONE;
        Expression all = Expression.compile(instance.all, scope, fallback);

        return new ScaleDriver(
                skeleton.indexOf(instance.bone),
                Expression.compile(instance.x, scope, all),
                Expression.compile(instance.y, scope, all),
                Expression.compile(instance.z, scope, all),
                space
        );
    }

    @Override
    public void apply(Pose pose, IKumoContext context, float alpha)
            throws MalformedKumoTemplateException {
        // The expressions are read fresh on every apply, which is why the item keeps no state
        // between calls.
        pose.composeScale(this.slot,
                this.x.get(context),
                this.y.get(context),
                this.z.get(context),
                this.space
        );
    }

    @Override
    public void onNodeStarted(IKumoContext context) {
        // keeps no state across node restarts.
    }

    @Override
    public void advance(IKumoContext context, float deltaTime) {
        // keeps no state across ticks.
    }
}
