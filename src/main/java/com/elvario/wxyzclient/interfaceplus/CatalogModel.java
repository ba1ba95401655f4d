/*
 * Sorts modules into display groups, decides which modules count as new, and builds the filtered,
 * searched and sorted list that the catalog screen draws. select applies the filter tab first. It
 * then keeps a module only if every search term appears in its combined text, and finally sorts
 * with the comparator that order builds from the saved sort choice. The drawing code also calls
 * group and fresh, so changing either one changes labels, filtering and sort order at the same
 * time.
 */
package com.elvario.wxyzclient.interfaceplus;

import com.elvario.wxyzclient.hud.modern.HudSuite;
import com.elvario.wxyzclient.module.Module;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.utility.UtilityPack;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class CatalogModel {
    public static String group(Module module) {
        String base = switch (module.category) {
            case COMBAT -> "Combat";
            case MOVEMENT -> "Movement";
            case WORLD -> "World";
            case UTILITY, PLAYER, MISC -> "Utility";
            // Categories not listed above land here. Three named modules are labelled HUD and the
            // rest Render, and HudSuite.group then receives the module with this base label to
            // produce the returned group.
            default -> Set.of("Show HUD", "Totem Counter", "RegionMap").contains(module.name) ? "HUD" : "Render";
        };
        return HudSuite.group(module, base);
    }

    /**
     * A module counts as new when it is the same object as an entry from UtilityPack.all(), or has
     * the same name as one.
     */
    public static boolean fresh(Module module) {
        return UtilityPack.all().stream().anyMatch(utility ->
            utility == module || utility.name.equals(module.name)
        );
    }

    public static List<Module> select(
        ModuleManager manager,
        String filter,
        String search,
        GuiPreferences preferences
    ) {
        // A blank search strips to "" and splits into one empty term, which every haystack
        // contains, so nothing is filtered out. Stripping first also prevents an empty leading
        // term.
        String[] terms = search.strip().toLowerCase(Locale.ROOT).split("\\s+");
        return manager.all().stream()
            .filter(module -> switch (filter) {
                case "All" -> true;
                case "Enabled" -> module.enabled();
                case "Favorites" -> preferences.favorites.contains(module.name);
                case "New" -> fresh(module);
                default -> filter.equals(group(module));
            })
            .filter(module -> {
                // The name with its spaces removed lets a joined term match a spaced name, and
                // including the group lets a term like "combat" match by category.
                String haystack = (
                    module.name + " " +
                    module.name.replace(" ", "") + " " +
                    module.description + " " +
                    group(module)
                ).toLowerCase(Locale.ROOT);
                for (String term : terms) {
                    if (!haystack.contains(term)) return false;
                }
                return true;
            })
            .sorted(order(preferences))
            .toList();
    }

    /**
     * The comparators on a negated flag put true first, because false sorts before true. Every
     * choice falls back to case-insensitive name order, and an unknown sort value uses name order
     * alone.
     */
    private static Comparator<Module> order(GuiPreferences preferences) {
        Comparator<Module> alphabet = Comparator.comparing(
            module -> module.name,
            String.CASE_INSENSITIVE_ORDER
        );
        return switch (preferences.sort) {
            case "Enabled first" -> Comparator.<Module, Boolean>comparing(
                module -> !module.enabled()
            ).thenComparing(alphabet);
            case "Category" -> Comparator.<Module, String>comparing(
                CatalogModel::group
            ).thenComparing(alphabet);
            case "New first" -> Comparator.<Module, Boolean>comparing(
                module -> !fresh(module)
            ).thenComparing(alphabet);
            default -> alphabet;
        };
    }
}
