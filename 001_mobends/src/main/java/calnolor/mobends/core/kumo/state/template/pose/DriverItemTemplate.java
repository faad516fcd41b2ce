package calnolor.mobends.core.kumo.state.template.pose;

/**
 * A pose item that a driver makes.
 */
public class DriverItemTemplate extends PoseItemTemplate
{
}
