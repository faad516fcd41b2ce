package calnolor.mobends.core.kumo.bind;

/**
 * A bone target, viewed as a rotation sink and/or a vector sink.
 */
public interface IBoneSink {

    /**
     * An implementation can return itself for both views, as EntityBone does.
     */
    IRotationSink asRotation();

    IVectorSink asVector();

}
