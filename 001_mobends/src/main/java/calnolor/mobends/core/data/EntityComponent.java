package calnolor.mobends.core.data;

/// Behaviour that can be attached to an entity's data and updated with it.
public interface EntityComponent
{
	public void update(float deltaTime);

	/**
	 * Optional client-side hook that does nothing unless overridden.
	 */
	public default void updateClient()
	{
	}
}
