package calnolor.mobends.core.asset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The assets module's manifest file: a base URL and the list of assets that
 * should exist locally, each with a version.
 */
public record AssetManifest(String baseUrl, List<AssetManifest.AssetDefinition> assets)
{
    public record AssetDefinition(int id, int version, String path) {}

    /**
     * A null base URL becomes empty. A null list becomes empty, and null entries or entries
     * without a path are dropped. The stored list is an unmodifiable copy.
     */
    public AssetManifest
    {
        baseUrl = baseUrl == null ? "" : baseUrl;
        assets = assets == null ? List.of()
            : List.copyOf(assets.stream().filter(a -> a != null && a.path() != null).toList());
    }

    /**
     * The assets that still have to be downloaded to get from {@code oldManifest}
     * to {@code newManifest}: everything that is new, or whose version went up.
     */
    public static List<AssetManifest.AssetDefinition> getAssetsToUpdate(AssetManifest oldManifest,
        AssetManifest newManifest)
    {
        // With no old manifest every asset counts as new. newManifest must not be null.
        if (oldManifest == null)
        {
            return newManifest.assets();
        }
        Map<Integer, Integer> oldVersions = new HashMap<>();
        for (AssetDefinition asset : oldManifest.assets())
        {
            // With duplicate ids, the last version listed wins.
            oldVersions.put(asset.id(), asset.version());
        }
        List<AssetDefinition> updates = new ArrayList<>();
        for (AssetDefinition asset : newManifest.assets())
        {
            Integer oldVersion = oldVersions.get(asset.id());
            // Only a strictly higher version is fetched. Example: old id 3 at version 2; new
            // version 3 updates, new version 1 or 2 is skipped.
            if (oldVersion == null || oldVersion < asset.version())
            {
                updates.add(asset);
            }
        }
        return updates;
    }
}
