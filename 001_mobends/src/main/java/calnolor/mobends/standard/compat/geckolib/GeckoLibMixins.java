/*
 * Mixin config plugin that applies the GeckoLib mixins only when GeckoLib's armour renderer class
 * file is on the classpath. onLoad asks the class loader for that file once and stores the result
 * in present. getMixins and shouldApplyMixin both read that flag, so they depend on onLoad having
 * run first.
 */
package calnolor.mobends.standard.compat.geckolib;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies the GeckoLib mixins only when GeckoLib's armour renderer is on the classpath.
 */
public final class GeckoLibMixins implements IMixinConfigPlugin {

    private static final String ARMOR_RENDERER = "com/geckolib/renderer/GeoArmorRenderer.class";

    private static final List<String> MIXINS = List.of("GeoArmorRendererMixin", "GeoBoneMixin");

    private boolean present;

    @Override
    public void onLoad(String mixinPackage) {
        // getResource looks up the class file without loading the class, so the probe works when
        // GeckoLib is absent.
        present = GeckoLibMixins.class.getClassLoader().getResource(ARMOR_RENDERER) != null;
    }

    @Override
    public List<String> getMixins() {
        // When GeckoLib is absent, no mixins are listed.
        return present ? MIXINS : Collections.emptyList();
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return present;
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
