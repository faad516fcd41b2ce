/*
 * Sets up the client side once at startup and throws away derived state when resources reload.
 * init first loads the modules that read the platform config directory, then starts the
 * network-bound supporter and asset work, hooks the server rules and animation limits to the
 * animation policy, installs Kumo operations and vanilla entity fields, and registers addons last.
 * reloadAnimation clears caches across pack trust, the policy, definitions, entity types,
 * animators and the entity database, then notifies addons.
 */
package calnolor.mobends.core;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.addon.Addons;
import calnolor.mobends.core.asset.AssetsModule;
import calnolor.mobends.core.client.AnimationPolicy;
import calnolor.mobends.core.client.PackTrust;
import calnolor.mobends.core.client.definition.DefinedEntities;
import calnolor.mobends.core.client.definition.DefinedLayers;
import calnolor.mobends.core.client.definition.DefinedModel;
import calnolor.mobends.core.configuration.ClientConfig;
import calnolor.mobends.core.connection.ConnectionManager;
import calnolor.mobends.core.connection.MoBendsAccount;
import calnolor.mobends.core.data.EntityDatabase;
import calnolor.mobends.core.definition.ModelDefinitions;
import calnolor.mobends.core.env.EnvironmentModule;
import calnolor.mobends.core.kumo.AnimationLimits;
import calnolor.mobends.core.kumo.AnimatorResources;
import calnolor.mobends.core.kumo.KumoAnimatorController;
import calnolor.mobends.core.kumo.MinecraftKumoOperations;
import calnolor.mobends.core.kumo.expr.EntityFields;
import calnolor.mobends.core.supporters.SupporterContent;
import calnolor.mobends.core.types.EntityTypeRegistry;
import calnolor.mobends.core.vanilla.VanillaEntityFields;
import calnolor.mobends.standard.DefaultAddon;

/**
 * Client-only initialization. The caller guards the call with {@code Platform#isClient()}.
 */
public final class CoreClient
{
    public static void init()
    {
        // Each of these modules reads from the same platform config directory; the connection
        // manager is given the mod file instead.
        ClientConfig.INSTANCE.load(MoBends.platform().configDir());
        EnvironmentModule.load(MoBends.platform().configDir());
        MoBendsAccount.init(MoBends.platform().configDir());
        AssetsModule.init(MoBends.platform().configDir());
        ConnectionManager.init(MoBends.platform().modFile());
        // Kick off the supporter details request on its own
        SupporterContent.fetchAccessoryDetails();
        // May download assets over the network, so it must not block startup
        AssetsModule.updateInBackground();

        // Both hooks go to the single AnimationPolicy instance: incoming server rules are passed
        // to it, and animation limits are asked of it.
        MoBends.platform().registerServerRules(AnimationPolicy.INSTANCE::onServerRules);
        AnimationLimits.setProvider(AnimationPolicy.INSTANCE::limits);

        MinecraftKumoOperations.register();
        EntityFields.install(new VanillaEntityFields());

        // The built-in addon is registered under "mobends" before the platform's discovered
        // addons, and onClientCoreCreated is only called once both have been registered.
        Addons.registerAddon("mobends", new DefaultAddon());
        MoBends.platform().findAddons(Addons::registerAddon);
        Addons.onClientCoreCreated();
    }

    /// Discards everything that was derived from loaded resources.
    public static void reloadAnimation()
    {
        PackTrust.clearCache();
        AnimationPolicy.INSTANCE.onContentReloaded();
        ModelDefinitions.INSTANCE.clearCache();
        DefinedEntities.clearCache();
        DefinedModel.clearCache();
        DefinedLayers.clearCache();
        // Entity types are only marked stale here rather than cleared, unlike the caches around
        // it.
        EntityTypeRegistry.INSTANCE.markStale();
        AnimatorResources.INSTANCE.clearCache();
        KumoAnimatorController.clearCaches();
        EntityDatabase.instance.refresh();
        Addons.onRefresh();
    }

    private CoreClient() {}
}
