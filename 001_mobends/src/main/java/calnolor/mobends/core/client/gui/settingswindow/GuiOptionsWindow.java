/*
 * Collects the options of a defined entity from up to three places, each tagged with a translated
 * source: the model definition, each entity type, and each extension. The window shows one
 * GuiOptionEntry per collected option. reset() goes through the same list, and every row reads its
 * option when drawn, so reset values appear in the rows.
 */
package calnolor.mobends.core.client.gui.settingswindow;

import calnolor.mobends.core.client.definition.DefinedEntities;
import calnolor.mobends.core.kumo.option.KumoOption;
import calnolor.mobends.core.kumo.option.OptionSet;
import calnolor.mobends.core.types.EntityType;
import calnolor.mobends.core.types.EntityTypeRegistry;
import calnolor.mobends.core.types.Extension;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Every tunable of a model, every type it runs, and every extension on it.
 */
public class GuiOptionsWindow extends GuiEntryWindow<GuiOptionEntry>
{
    /**
     * Pairs an option with the source text shown under its label.
     */
    public static final class Entry
    {
        public final KumoOption option;

        /** Where this option comes from, e.g. the type it belongs to. */
        public final String source;

        Entry(KumoOption option, String source)
        {
            this.option = option;
            this.source = source;
        }
    }

    /**
     * Order is model options, then those of each type, then those of each extension, as the
     * registry returns them.
     */
    public static List<Entry> optionsOf(DefinedEntities.DefinedEntity defined)
    {
        List<Entry> entries = new ArrayList<>();

        // Model options are added only when the entity has a key.
        if (defined.key() != null) {
            add(entries, defined.definition().options(), Component.translatable("mobends.gui.options.model").getString());
        }

        for (EntityType type : EntityTypeRegistry.INSTANCE.getTypesFor(defined)) {
            add(entries, type.getOptions(), Component.translatable("mobends.gui.options.type", type.getId()).getString());
        }

        for (Extension extension : EntityTypeRegistry.INSTANCE.getExtensionsFor(defined)) {
            add(entries, extension.getOptions(), Component.translatable("mobends.gui.options.extension", extension.getId()).getString());
        }

        return entries;
    }

    /**
     * Adds one Entry per option in the set, all sharing the same source text.
     */
    private static void add(List<Entry> entries, OptionSet options, String source)
    {
        for (KumoOption option : options.all()) {
            entries.add(new Entry(option, source));
        }
    }

    /**
     * Kept so reset reaches exactly the options that are listed.
     */
    private final List<Entry> entries;

    public GuiOptionsWindow(DefinedEntities.DefinedEntity defined, @Nullable Screen exit)
    {
        super(Component.translatable("mobends.gui.options.title", GuiBenderSettings.nameOf(defined)), exit);
        this.entries = optionsOf(defined);

        for (Entry entry : this.entries) {
            this.entryList.addElement(new GuiOptionEntry(entry.option, entry.source));
        }
    }

    @Override
    protected Component getHint()
    {
        return Component.translatable("mobends.gui.options.hint");
    }

    @Override
    protected void reset()
    {
        for (Entry entry : this.entries) {
            entry.option.reset();
        }
    }
}
