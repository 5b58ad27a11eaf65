/*
 * Defines the mod's two NeoForge config specs in two static initializers: a client spec grouped
 * into hud, menu and wiki sections, and a server spec whose keys sit at the top level. Within each
 * builder, a push opens a section and the matching pop closes it, so every define in between is
 * stored under that section's path. The final build call freezes each builder into CLIENT_SPEC or
 * SERVER_SPEC. Client and server code read the public value handles directly, and some also write
 * them, once the mod constructor has registered both specs with its container.
 */
package com.evsalia.sagesguidance;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Guidance config, split client (per-player taste) / server (pack-wide behavior).
 */
public final class Config {
    /**
     * Assigned only by the last step of the first static block, after every client value below has
     * been defined on the same builder.
     */
    public static final ModConfigSpec CLIENT_SPEC;

    public static final ModConfigSpec.BooleanValue HUD_VISIBLE;
    /**
     * Stored as free text rather than an enum; the validator in the define call limits which
     * strings are accepted.
     */
    public static final ModConfigSpec.ConfigValue<String> HUD_CORNER;
    public static final ModConfigSpec.IntValue HUD_X;
    public static final ModConfigSpec.IntValue HUD_Y;
    public static final ModConfigSpec.DoubleValue HUD_SCALE;
    public static final ModConfigSpec.IntValue STEPS_SHOWN;
    public static final ModConfigSpec.BooleanValue SHOW_ICONS;
    public static final ModConfigSpec.BooleanValue SHOW_STARFIELD;
    public static final ModConfigSpec.BooleanValue SKIP_LINK_PROMPT;
    public static final ModConfigSpec.BooleanValue WIKI_TOOLTIP_HINT;
    /**
     * Client code writes this value back whenever the player cycles tracks, so it changes at
     * runtime and not only through file edits.
     */
    public static final ModConfigSpec.ConfigValue<String> LAST_TRACK;
    public static final ModConfigSpec.DoubleValue MENU_SCALE;

    /** {@code namespace=url} rows; a namespace ending in {@code *} prefix-matches. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> WIKIS;

    /** Fallback URL for items with no mapped wiki; blank disables the tier. */
    public static final ModConfigSpec.ConfigValue<String> WIKI_FALLBACK;

    static {
        // Each static block has its own builder, so the client and server specs share no keys or
        // sections.
        var b = new ModConfigSpec.Builder();

        b.push("hud");
        HUD_VISIBLE = b.comment("Show the guidance card (also toggled with its keybind).")
                .define("visible", true);
        // The validator accepts only a string matching the full pattern, case-sensitively. For
        // example, "middle_left" passes, but "center" and "Bottom_Right" fail.
        HUD_CORNER = b.comment(
                        "Screen position for the card: bottom_right, bottom_left, top_right, top_left, middle_right or middle_left.",
                        "middle_right/middle_left vertically center the card on that side of the screen.")
                .define("corner", "bottom_right", o -> o instanceof String s
                        && (s.matches("(top|bottom|middle)_(left|right)")));
        HUD_X = b.comment("Distance from the left or right edge, in GUI pixels.")
                .defineInRange("edgeX", 4, 0, 4000);
        // The range allows negative values because, for the middle corners, this value is an
        // offset from center rather than a distance from an edge.
        HUD_Y = b.comment(
                        "Distance from the top or bottom edge, in GUI pixels. Use 48 under Elite Tensura's magicule HUD in a top corner.",
                        "For middle_right/middle_left, this instead nudges the card down (positive) or up (negative) from dead center.")
                .defineInRange("edgeY", 4, -4000, 4000);
        HUD_SCALE = b.comment("Card size. 1.0 = normal, 0.75 = compact.")
                .defineInRange("scale", 1.0, 0.5, 1.5);
        // The range is 1 to 3, so the default is also the largest allowed value.
        STEPS_SHOWN = b.comment("How many steps of the current track to show.")
                .defineInRange("stepsShown", 3, 1, 3);
        SHOW_ICONS = b.comment("Show item icons next to steps.").define("showIcons", true);
        SHOW_STARFIELD = b.comment("Drifting stars behind the card.").define("starfield", true);
        LAST_TRACK = b.comment("The track picked last (remembered between sessions).")
                .define("lastTrack", "auto");
        // Closing "hud" here keeps its "scale" key separate from the "scale" key defined under
        // "menu" below.
        b.pop();

        b.push("menu");
        // A value of 0 is a sentinel for automatic fitting, not a real scale, which is why the
        // range starts at 0.0.
        MENU_SCALE = b.comment(
                        "Size of the guidance menu (J). 0 = fit the screen automatically; otherwise a fixed scale such as 1.0 or 1.5.")
                .defineInRange("scale", 0.0, 0.0, 3.0);
        b.pop();

        b.push("wiki");
        SKIP_LINK_PROMPT = b.comment("Open wiki links without Minecraft's \"Open this link?\" prompt.")
                .define("skipLinkPrompt", false);
        WIKI_TOOLTIP_HINT = b.comment(
                        "Add a \"Press <key> for the wiki\" line to item tooltips that have a mapped wiki.")
                .define("tooltipHint", true);
        // Each entry is checked only for containing "=". For example, "tensura*=..." passes and a
        // bare "minecraft" fails. The supplier gives the template used when a new entry is added.
        WIKIS = b.comment(
                        "Mod namespace to wiki search URL. Format: namespace=url. "
                                + "A namespace ending in * matches every namespace starting with it.",
                        "Placeholders: {query} = the item's name, URL-encoded. "
                                + "{mod} = the mod's name, URL-encoded.")
                .defineListAllowEmpty("wikis", List.of(
                                "mysticism=https://trmysticism.wiki.gg/index.php?title=Special:Search&go=Go&search={query}",
                                "fox_ultimate=https://foxablazeultimate.fandom.com/wiki/Special:Search?query={query}",
                                "foxablazeultimate=https://foxablazeultimate.fandom.com/wiki/Special:Search?query={query}",
                                "tensura*=https://tensura.wiki.gg/index.php?title=Special:Search&go=Go&search={query}",
                                "minecraft=https://minecraft.wiki/w/Special:Search?go=Go&search={query}"),
                        () -> "namespace=https://example.com/search?q={query}",
                        o -> o instanceof String s && s.contains("="));
        // Defined as a plain string with no validator, so an empty value is accepted, and per its
        // comment an empty value turns the fallback off.
        WIKI_FALLBACK = b.comment(
                        "Used for items with no mapped wiki. Leave empty to do nothing for them.")
                .define("fallback", "https://www.google.com/search?q={query}+{mod}+minecraft");
        b.pop();

        CLIENT_SPEC = b.build();
    }

    /**
     * The mod constructor registers this spec under the COMMON config type, not the SERVER type.
     */
    public static final ModConfigSpec SERVER_SPEC;

    public static final ModConfigSpec.IntValue CHECK_INTERVAL;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED_TRACKS;
    public static final ModConfigSpec.ConfigValue<String> PATH_DATA_KEY;
    public static final ModConfigSpec.IntValue STEPS_AHEAD;

    static {
        // This builder never pushes a section, so every server key is a top-level entry.
        var b = new ModConfigSpec.Builder();
        CHECK_INTERVAL = b.comment("How often each player's progress is checked, in ticks (40 = 2 seconds).")
                .defineInRange("checkIntervalTicks", 40, 10, 1200);
        // Any string passes validation; the "namespace:track" form is only the template for new
        // entries.
        DISABLED_TRACKS = b.comment("Track ids to turn off, e.g. [\"sages_guidance:guild\"].")
                .defineListAllowEmpty("disabledTracks", List.of(), () -> "namespace:track", o -> o instanceof String);
        // The default key is used unless the pack overrides it; an empty value means the pack has
        // no difficulty paths.
        PATH_DATA_KEY = b.comment(
                        "Player persistent-data key that holds the player's difficulty path id (written by the pack's difficulty script).",
                        "Leave empty if the pack has no difficulty paths.")
                .define("pathDataKey", "tr_path");
        // The range is 0 to 100, where 0 reveals only the current step and 100 reveals every step.
        STEPS_AHEAD = b.comment(
                        "How many upcoming steps the guidance menu reveals after the current one. Later steps stay hidden.",
                        "0 = only the current step, 100 = show every step.")
                .defineInRange("menuStepsAhead", 3, 0, 100);
        SERVER_SPEC = b.build();
    }

    /**
     * Holder for static values only; it is never instantiated.
     */
    private Config() {
    }
}
