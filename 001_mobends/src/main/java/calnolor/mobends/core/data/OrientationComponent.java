package calnolor.mobends.core.data;

import calnolor.mobends.core.math.SmoothOrientation;

/**
 * Smoothed orientational data asociated with an entity.
 */
public class OrientationComponent extends SmoothOrientation implements EntityComponent
{

}
