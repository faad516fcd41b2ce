package calnolor.mobends.core.kumo.driver;

import calnolor.mobends.core.kumo.api.DriverBindArgs;
import calnolor.mobends.core.kumo.api.DriverEvaluator;
import calnolor.mobends.core.kumo.api.KumoDriver;
import calnolor.mobends.core.kumo.api.NumberInput;
import calnolor.mobends.core.kumo.pose.Pose;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.kumo.state.template.pose.RotateTemplate;
import calnolor.mobends.core.math.Quaternion;

/**
 * Turns one bone by per-axis angles in degrees, read from expressions each frame and applied in the
 * order of the game's model parts (z, then y, then x), composed in the given space ({@code PRE} by
 * default). An axis not given stays at 0.
 */
public final class RotateDriver {

    public static final KumoDriver<RotateTemplate> DRIVER =
            KumoDriver.of("core:rotate", RotateTemplate.class, RotateDriver::bind);

    private RotateDriver() {
    }

    private static DriverEvaluator bind(RotateTemplate template, DriverBindArgs args)
            throws MalformedKumoTemplateException {
        int bone = args.bone("bone", template.bone);
        NumberInput x = args.number("x", template.x, 0);
        NumberInput y = args.number("y", template.y, 0);
        NumberInput z = args.number("z", template.z, 0);
        Pose.Space space = template.space != null ? template.space : Pose.Space.PRE;
        Quaternion rotation = new Quaternion();
        Quaternion axis = new Quaternion();
        return (ctx, writer) -> {
            rotation.setFromAxisAngle(0, 0, 1, (float) Math.toRadians(z.get(ctx)));
            Quaternion.mul(rotation, axis.setFromAxisAngle(0, 1, 0, (float) Math.toRadians(y.get(ctx))), rotation);
            Quaternion.mul(rotation, axis.setFromAxisAngle(1, 0, 0, (float) Math.toRadians(x.get(ctx))), rotation);
            writer.rotate(bone, rotation, space);
        };
    }
}
