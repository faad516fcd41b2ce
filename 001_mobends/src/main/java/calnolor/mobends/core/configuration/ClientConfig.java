package calnolor.mobends.core.configuration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.kumo.option.KumoOptions;
import calnolor.mobends.core.util.ErrorReporter;
import calnolor.mobends.core.util.WildcardPattern;
import calnolor.mobends.standard.AttackActionType;
import calnolor.mobends.standard.UseActionType;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;

/// The per-user mod settings, kept in `mobends.json` inside the config directory given to [#load].
/// Add a key by adding it to [Values]; anything missing from the file falls back to its default.
public final class ClientConfig {

    /**
     * Until load runs, every getter returns the defaults and save does nothing, because file is
     * still null.
     */
    public static final ClientConfig INSTANCE = new ClientConfig();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String FILE_NAME = "mobends.json";

    /// The pattern lists that can be read and replaced by name.
    public enum PatternList {
        ITEM_USE_CLASSIFICATIONS, ITEM_ATTACK_CLASSIFICATIONS, KEEP_ARMOR_AS_VANILLA, KEEP_ENTITY_AS_VANILLA
    }

    /// The whole file, mirrored one-to-one by Gson.
    static final class Values {
        boolean showSwordTrail = true;
        boolean showArrowTrails = true;
        /// Entries of the form `<item pattern>=<action>`.
        List<String> itemUseClassifications = new ArrayList<>();
        List<String> itemAttackClassifications = new ArrayList<>();
        /// Item patterns whose armor is kept as vanilla.
        List<String> keepArmorAsVanilla = new ArrayList<>();
        /// Entity type patterns that are kept as vanilla.
        List<String> keepEntityAsVanilla = new ArrayList<>();
        /// Only `false` values are written: absence reads as enabled (see [#isAnimated]).
        Map<String, Boolean> animated = new TreeMap<>();
        /// Per-type base ranks; absent reads as 0 (see [#typeRank]).
        Map<String, Integer> typeRanks = new TreeMap<>();
        /// Per-extension ranks; absent reads as 0 (see [#extensionRank]).
        Map<String, Integer> extensionRanks = new TreeMap<>();
        Map<String, Double> options = new TreeMap<>();
    }

    private Values values = new Values();
    @Nullable
    private Path file;
    @Nullable
    private Map<String, UseActionType> useClassifications;
    @Nullable
    private Map<String, AttackActionType> attackClassifications;

    private ClientConfig() {
    }

    /// Loads the config off disk, creating the file first if it doesn't exist yet, and hooks up the
    /// option storage.
    public void load(Path configDir) {
        this.file = configDir.resolve(FILE_NAME);
        // Reset first so a failed or empty read leaves the defaults, not the values of an earlier
        // load.
        this.values = new Values();
        if (Files.exists(this.file)) {
            try (Reader reader = Files.newBufferedReader(this.file, StandardCharsets.UTF_8)) {
                Values read = GSON.fromJson(reader, Values.class);
                // Gson returns null for an empty file, and the defaults are kept in that case.
                if (read != null) {
                    this.values = withDefaults(read);
                }
            } catch (IOException | JsonParseException e) {
                // The defaults stay in memory; saving is switched off so the unreadable file is left untouched.
                MoBends.LOGGER.error(
                        "Could not read {}; the defaults are used until the settings are saved again.",
                        this.file, e);
                // With file null every later save returns early, so changes made this session stay
                // in memory only until load is called again.
                this.file = null;
            }
        } else {
            // On the first run the defaults are written out, so the user has a file to edit.
            this.save();
        }
        // The parsed classification caches were built from the old lists; they are rebuilt on next
        // use.
        this.useClassifications = null;
        this.attackClassifications = null;
        KumoOptions.INSTANCE.load(this.values.options);
        // This is registered after the options are loaded; from then on every option edit reaches
        // setOptionValue and is saved at once.
        KumoOptions.INSTANCE.setListener(this::setOptionValue);
    }

    /// Replaces keys missing from the file with their defaults and re-sorts the maps.
    private static Values withDefaults(Values read) {
        // A key written as null in the file arrives here as null and gets its default instead, so
        // later reads never hit a null list or map.
        Values defaults = new Values();
        read.itemUseClassifications = read.itemUseClassifications == null ? defaults.itemUseClassifications : read.itemUseClassifications;
        read.itemAttackClassifications = read.itemAttackClassifications == null ? defaults.itemAttackClassifications : read.itemAttackClassifications;
        read.keepArmorAsVanilla = read.keepArmorAsVanilla == null ? defaults.keepArmorAsVanilla : read.keepArmorAsVanilla;
        read.keepEntityAsVanilla = read.keepEntityAsVanilla == null ? defaults.keepEntityAsVanilla : read.keepEntityAsVanilla;
        // Copying into a TreeMap keeps lookups and the written file in key order, whatever map
        // type Gson produced.
        read.animated = read.animated == null ? defaults.animated : new TreeMap<>(read.animated);
        read.typeRanks = read.typeRanks == null ? defaults.typeRanks : new TreeMap<>(read.typeRanks);
        read.extensionRanks = read.extensionRanks == null ? defaults.extensionRanks : new TreeMap<>(read.extensionRanks);
        read.options = read.options == null ? defaults.options : new TreeMap<>(read.options);
        return read;
    }

    /// Writes the file out: to a sibling `.tmp` first and swapped in with an atomic move, so a crash
    /// partway through cannot leave a half written file.
    public void save() {
        if (this.file == null) {
            return;
        }
        try {
            Files.createDirectories(this.file.getParent());
            // For mobends.json the temp file is mobends.json.tmp in the same directory, which
            // keeps the move on one file system.
            Path temp = this.file.resolveSibling(FILE_NAME + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                GSON.toJson(this.values, writer);
            }
            // If the file system can't move atomically this throws, and the failure is only
            // logged; the existing file stays as it was.
            Files.move(temp, this.file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            MoBends.LOGGER.error("Could not save {}", this.file, e);
        }
    }

    public boolean showSwordTrail() {
        return this.values.showSwordTrail;
    }

    public void setShowSwordTrail(boolean showSwordTrail) {
        this.values.showSwordTrail = showSwordTrail;
        // Every setter writes the whole file at once; there is no batching.
        this.save();
    }

    public boolean showArrowTrails() {
        return this.values.showArrowTrails;
    }

    public void setShowArrowTrails(boolean showArrowTrails) {
        this.values.showArrowTrails = showArrowTrails;
        this.save();
    }

    /// A copy of the entries of one of the pattern lists.
    public List<String> patterns(PatternList which) {
        // Edits to this copy change nothing. They must go through setPatterns, which also clears
        // the classification caches.
        return new ArrayList<>(this.listOf(which));
    }

    /// Replaces the entries of one of the pattern lists and saves.
    public void setPatterns(PatternList which, List<String> patterns) {
        List<String> dst = this.listOf(which);
        dst.clear();
        dst.addAll(patterns);
        // Both caches are dropped whichever list changed; they are parsed again lazily.
        this.useClassifications = null;
        this.attackClassifications = null;
        this.save();
    }

    private List<String> listOf(PatternList which) {
        return switch (which) {
            case ITEM_USE_CLASSIFICATIONS -> this.values.itemUseClassifications;
            case ITEM_ATTACK_CLASSIFICATIONS -> this.values.itemAttackClassifications;
            case KEEP_ARMOR_AS_VANILLA -> this.values.keepArmorAsVanilla;
            case KEEP_ENTITY_AS_VANILLA -> this.values.keepEntityAsVanilla;
        };
    }

    /// Whether a category animates; on unless the file holds an explicit `false`.
    public boolean isAnimated(String category) {
        return this.values.animated.getOrDefault(category, true);
    }

    public void setAnimated(String category, boolean animated) {
        // Enabled is the default, so it is stored by removing the key; the file only ever gains
        // false entries here.
        if (animated) {
            this.values.animated.remove(category);
        } else {
            this.values.animated.put(category, false);
        }
        this.save();
    }

    public boolean keepsEntityVanilla(String type) {
        return matchesAny(type, this.values.keepEntityAsVanilla);
    }

    public boolean keepsArmorVanilla(String item) {
        return matchesAny(item, this.values.keepArmorAsVanilla);
    }

    private static boolean matchesAny(String location, List<String> patterns) {
        for (String pattern : patterns) {
            if (WildcardPattern.matchesLocation(location, pattern)) {
                return true;
            }
        }
        return false;
    }

    /// The use action the item gets by its id matched against the classification patterns, or null
    /// when no pattern matches.
    @Nullable
    public UseActionType useActionOf(String location) {
        if (this.useClassifications == null) {
            this.useClassifications = parseClassifications(this.values.itemUseClassifications, UseActionType.class, "itemUseClassifications");
        }
        return classify(location, this.useClassifications);
    }

    @Nullable
    public AttackActionType attackActionOf(String location) {
        if (this.attackClassifications == null) {
            this.attackClassifications = parseClassifications(this.values.itemAttackClassifications, AttackActionType.class, "itemAttackClassifications");
        }
        return classify(location, this.attackClassifications);
    }

    @Nullable
    private static <T> T classify(String location, Map<String, T> classifications) {
        // Stays null when nothing matches, including when the map is empty.
        T found = null;
        // Patterns are checked in insertion order; a later match wins over an earlier one.
        for (Map.Entry<String, T> entry : classifications.entrySet()) {
            if (WildcardPattern.matchesLocation(location, entry.getKey())) {
                found = entry.getValue();
            }
        }
        return found;
    }

    private static <T extends Enum<T>> Map<String, T> parseClassifications(List<String> entries, Class<T> type, String list) {
        // LinkedHashMap keeps file order, which the later-match-wins rule in classify depends on.
        // A pattern listed twice keeps its first position but takes the later action.
        Map<String, T> parsed = new LinkedHashMap<>();
        for (String entry : entries) {
            // Splits at the first '=' only: " foo:* = x " gives the pattern "foo:*" and the action
            // name "X".
            int equals = entry.indexOf('=');
            if (equals < 0) {
                MoBends.LOGGER.warn("{} in {}: '{}' has no '=' (write <item pattern>=<action>); it is left out.", list, FILE_NAME, entry);
                ErrorReporter.report("config " + list + " " + entry,
                        list + " in " + FILE_NAME + ": '" + entry + "' has no '=' (write <item pattern>=<action>); it is left out.");
                continue;
            }
            // Locale.ROOT keeps the upper-casing independent of the user's locale; a Turkish
            // locale would otherwise turn "i" into a dotted capital I.
            String action = entry.substring(equals + 1).trim().toUpperCase(Locale.ROOT);
            try {
                // valueOf throws IllegalArgumentException for an unknown or empty name, and that
                // entry is skipped.
                parsed.put(entry.substring(0, equals).trim(), Enum.valueOf(type, action));
            } catch (IllegalArgumentException e) {
                MoBends.LOGGER.warn("{} in {}: '{}' isn't an action; it is left out.", list, FILE_NAME, action);
                ErrorReporter.report("config " + list + " " + entry,
                        list + " in " + FILE_NAME + ": '" + action + "' isn't an action; it is left out.");
            }
        }
        return parsed;
    }

    /// The base rank of a type by its id, 0 when untouched.
    public int typeRank(String id) {
        return this.values.typeRanks.getOrDefault(id, 0);
    }

    /// Sets a base rank; 0 erases the entry so the file stays minimal.
    public void setTypeRank(String id, int rank) {
        // A stored 0 and an absent key read the same, so 0 is removed.
        if (rank == 0) {
            this.values.typeRanks.remove(id);
        } else {
            this.values.typeRanks.put(id, rank);
        }
        this.save();
    }

    /// The rank of an extension by its id, 0 when untouched.
    public int extensionRank(String extensionId) {
        return this.values.extensionRanks.getOrDefault(extensionId, 0);
    }

    /// Sets an extension rank; 0 erases the entry so the file stays minimal.
    public void setExtensionRank(String extensionId, int rank) {
        if (rank == 0) {
            this.values.extensionRanks.remove(extensionId);
        } else {
            this.values.extensionRanks.put(extensionId, rank);
        }
        this.save();
    }

    private void setOptionValue(String id, @Nullable Double value) {
        // Null means the option went back to its default, so its key is removed from the file.
        if (value == null) {
            this.values.options.remove(id);
        } else {
            this.values.options.put(id, value);
        }
        this.save();
    }
}
