// The example host: stands in for the NeoForge 21.1 loader, Minecraft 1.21.1 (a server with this process as
// the local player Dev's client) and the other mods, just enough to start the mod and run its jobs from
// lines read on standard input. Not a game: no world, no renderer; it prints what comes back.
package host;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.arguments.ArgumentType;
import com.tensura_guild.data.GuildLevelData;
import com.tensura_guild.data.GuildMemberData;
import com.tensura_guild.registry.GuildAttachments;

import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.lwjgl.glfw.GLFW;

public final class ExampleHost {
    /** The game's own content the host knows: items (id, name), the log tag, entity types, advancements. */
    private static final String[][] ITEMS = {{"minecraft:oak_log", "Oak Log"}, {"minecraft:birch_log", "Birch Log"},
            {"minecraft:diamond", "Diamond"}, {"minecraft:iron_ingot", "Iron Ingot"}, {"minecraft:bread", "Bread"}};
    private static final List<String> LOGS = List.of("minecraft:oak_log", "minecraft:birch_log");
    private static final List<String> ENTITIES = List.of("minecraft:zombie", "minecraft:skeleton", "minecraft:pig");
    private static final List<String> ADVANCEMENTS = List.of("minecraft:story/root", "minecraft:story/mine_stone",
            "minecraft:story/enter_the_nether");
    /** The other mods this host can load, with their display names. */
    private static final Map<String, String> OTHER_MODS = Map.of("ftbquests", "FTB Quests", "tensura", "Tensura",
            "tensura_guild", "Tensura Guild", "jei", "Just Enough Items");

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(buffer, true, StandardCharsets.UTF_8);
    private final PrintStream sink;
    private final List<Path> packs = new ArrayList<>();
    private final MinecraftServer server = new MinecraftServer();
    private final Minecraft mc = Minecraft.reset();
    private final ModContainer mod;
    private final List<KeyMapping> keys = new ArrayList<>();
    private final List<LayeredDraw.Layer> layers = new ArrayList<>();
    private final List<IModPlugin> jeiPlugins = new ArrayList<>();
    private final Map<String, ManasRace> races = new HashMap<>();
    private ItemStack jeiHovered = ItemStack.EMPTY;
    private ServerPlayer dev;
    private ServerPlayer current;
    /** The process's game clock: it goes on across the games started in one process, as the game's does. */
    private static long clock;
    private int mouseX, mouseY;

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(Arrays.asList(args), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.isBlank()) {
            host.run(line);
            if (line.trim().equals("quit")) return;
        }
        host.run("quit");
    }

    /** Starts a game: {@code [--mods a,b] [pack folder ...]}; what it prints goes to {@code sink}. */
    public ExampleHost(List<String> args, PrintStream sink) throws Exception {
        this.sink = sink;
        List<String> mods = new ArrayList<>();
        for (int i = 0; i < args.size(); i++) {
            if (args.get(i).equals("--mods")) mods.addAll(List.of(args.get(++i).split(",")));
            else packs.add(Path.of(args.get(i)));
        }
        // The loader: a fresh mod list, game bus and mod bus, then the mod's @Mod class from its mods.toml.
        Util.timeSource = () -> clock;
        Util.getPlatform().opened.clear();
        FMLEnvironment.dist = Dist.CLIENT;
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModList list = ModList.reset();
        list.add(new ModContainer("minecraft", "Minecraft"));
        list.add(new ModContainer("neoforge", "NeoForge"));
        for (String m : mods) {
            if (!OTHER_MODS.containsKey(m)) throw new IllegalArgumentException("Unknown mod " + m + "; known: " + OTHER_MODS.keySet());
            list.add(new ModContainer(m, OTHER_MODS.get(m)));
        }
        URL toml = ExampleHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        String manifest = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8);
        mod = new ModContainer(field(manifest, "modId"), field(manifest, "displayName"));
        list.add(mod);
        List<Class<?>> classes = scan(Path.of(toml.toURI()).getParent().getParent());
        for (Class<?> c : classes) {
            Mod entry = c.getAnnotation(Mod.class);
            // NeoForge honours the annotation's dist filter and also accepts mod constructors that
            // take other mixes of IEventBus, ModContainer and Dist, or no arguments; here every
            // @Mod class with this mod id is built whatever its dist, and only through a public
            // (IEventBus, ModContainer) constructor.
            if (entry != null && entry.value().equals(mod.getModInfo().modId())) {
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, mod);
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(keys));
        modBus.post(new RegisterGuiLayersEvent(layers));

        // The game: its content, its commands (with the example pack's difficulty script, op level 2 as a pack's
        // commands are) and the data packs.
        for (String[] item : ITEMS) register(item[0], item[1]);
        if (list.isLoaded("tensura")) register("tensura:magic_ore", "Magic Ore");
        TagKey<Item> logs = TagKey.create(Registries.ITEM, ResourceLocation.parse("minecraft:logs"));
        LOGS.forEach(id -> BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)).tags.add(logs));
        for (String id : ENTITIES) {
            if (BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(id)).isEmpty()) {
                BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id), new EntityType<>());
            }
        }
        ADVANCEMENTS.forEach(id -> server.getAdvancements().add(ResourceLocation.parse(id)));
        ArgumentType<String> word = w -> w;
        // Vanilla's /difficulty takes a difficulty name and changes the world; this one takes
        // player targets and a word, and stores that word in each target's persistent data under
        // the key held by the mod's pathDataKey config.
        server.getCommands().getDispatcher().register(Commands.literal("difficulty").requires(s -> s.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("path", word).executes(ctx -> {
                            String path = ctx.getArgument("path", String.class);
                            String key = (String) config("pathDataKey").get();
                            for (ServerPlayer p : EntityArgument.getPlayers(ctx, "targets")) {
                                p.getPersistentData().putString(key, path);
                                p.sendSystemMessage(Component.literal("Your path is now " + path + "."));
                            }
                            return 1;
                        }))));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        reload();

        // The other mods: FTB Quests' quest file, and JEI, which loads the @JeiPlugin classes.
        ServerQuestFile.INSTANCE = list.isLoaded("ftbquests") ? new ServerQuestFile() : null;
        if (list.isLoaded("jei")) {
            for (Class<?> c : classes) {
                if (c.isAnnotationPresent(JeiPlugin.class)) {
                    IModPlugin plugin = (IModPlugin) c.getConstructor().newInstance();
                    // JEI calls a plugin's registration methods before onRuntimeAvailable; here
                    // only onRuntimeAvailable is called, right after construction, and
                    // onRuntimeUnavailable only on quit.
                    plugin.onRuntimeAvailable(jeiRuntime());
                    jeiPlugins.add(plugin);
                }
            }
        }

        // The world, with Dev, whose client is this process.
        PacketDistributor.toServer = payload -> PayloadRegistrar.deliver(payload, dev, false);
        join("Dev", 2, true);
    }

    private static String field(String toml, String key) {
        // NeoForge reads the manifest with a TOML parser; this regex only takes the first line
        // anywhere in the file that starts with the key followed by a double-quoted value.
        Matcher m = Pattern.compile("(?m)^" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!m.find()) throw new IllegalStateException("mods.toml has no " + key);
        return m.group(1);
    }

    /** Every class of the mod's location, loaded without being initialised. */
    private static List<Class<?>> scan(Path root) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(f).toString().replace('\\', '/').replace('/', '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, ExampleHost.class.getClassLoader()));
            }
        }
        return classes;
    }

    private static void register(String id, String name) {
        if (BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id)).isEmpty()) {
            // The game's built-in registries are frozen after loading and reject new entries;
            // these accept registrations at any time, and an id that is already present keeps its
            // first item.
            BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), new Item(name));
        }
    }

    private IJeiRuntime jeiRuntime() {
        IJeiRuntime.Overlay list = new IJeiRuntime.Overlay() {
            @Override
            public <T> T getIngredientUnderMouse(IIngredientType<T> type) {
                return type.getIngredientClass().isInstance(jeiHovered) && !jeiHovered.isEmpty()
                        ? type.getIngredientClass().cast(jeiHovered) : null;
            }
        };
        // JEI's bookmark overlay and recipes screen report the ingredient under the mouse; these
        // two never report one, so only the ingredient list overlay above can yield a hovered
        // stack.
        IJeiRuntime.Overlay bookmarks = new IJeiRuntime.Overlay() {
            @Override
            public <T> T getIngredientUnderMouse(IIngredientType<T> type) {
                return null;
            }
        };
        IJeiRuntime.RecipesGui recipes = new IJeiRuntime.RecipesGui() {
            @Override
            public <T> Optional<T> getIngredientUnderMouse(IIngredientType<T> type) {
                return Optional.empty();
            }
        };
        return new IJeiRuntime() {
            @Override public Overlay getIngredientListOverlay() { return list; }
            @Override public Overlay getBookmarkOverlay() { return bookmarks; }
            @Override public RecipesGui getRecipesGui() { return recipes; }
        };
    }

    /** A value of the mod's configs by its dotted path, e.g. {@code wiki.skipLinkPrompt}. */
    private ModConfigSpec.ConfigValue<?> config(String path) {
        for (ModConfigSpec spec : mod.configs.values()) {
            if (spec.values.containsKey(path)) return spec.values.get(path);
        }
        throw new IllegalArgumentException("No config value " + path);
    }

    private void reload() {
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        ResourceManager resources = new ResourceManager(packs);
        // The game runs reload listeners as staged, asynchronous work; here each listener's reload
        // is called in turn on this thread with a manager over the pack folders given at start.
        event.getListeners().forEach(l -> l.reload(resources));
    }

    private ServerPlayer join(String name, int permission, boolean modded) {
        boolean local = name.equals("Dev");
        ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(modded,
                payload -> {
                    if (!local) {
                        out.println("-> " + name + ": " + payload.type().id());
                        return;
                    }
                    out.println("<- " + payload.type().id());
                    // Payloads for Dev skip any network and queue: they reach the client-side
                    // handlers at once, on this thread, before send returns.
                    PayloadRegistrar.deliver(payload, mc.player, true);
                },
                chat -> out.println(local ? "[chat] " + chat.getString() : "-> " + name + ": " + chat.getString()));
        // In the game a player's permission level comes from the server's operator list; here it
        // is fixed when joining, 2 for "op" and 0 otherwise.
        ServerPlayer player = new ServerPlayer(server, name, permission, connection);
        server.players.add(player);
        if (local) {
            // The game gives the client its own player object apart from the server's; here Dev's
            // single ServerPlayer is both mc.player and the server-side player.
            mc.player = dev = player;
            if (current == null) current = player;
        }
        return player;
    }

    private ServerPlayer player(String name) {
        return server.players.stream().filter(p -> p.getScoreboardName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player " + name + " online"));
    }

    private void leave(ServerPlayer player) {
        if (player == dev) {
            mc.setScreen(null);
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            mc.player = null;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.players.remove(player);
        if (current == player) current = null;
    }

    /** Runs one input line and returns what it printed (also written to the sink). */
    public String run(String line) {
        buffer.reset();
        try {
            handle(line.trim());
        } catch (Exception e) {
            out.println("error: " + e.getMessage());
        }
        for (String uri : Util.getPlatform().opened) out.println("opened " + uri);
        Util.getPlatform().opened.clear();
        String printed = buffer.toString(StandardCharsets.UTF_8);
        sink.print(printed);
        sink.flush();
        return printed;
    }

    private void handle(String line) throws Exception {
        if (line.startsWith("/")) {
            if (current == null) throw new IllegalStateException("No current player; use 'as <name>'");
            out.println("result: " + server.getCommands().performPrefixedCommand(current.createCommandSourceStack(), line));
            return;
        }
        String[] w = line.split(" +");
        switch (w[0]) {
            case "console" -> out.println("result: " + server.getCommands().performPrefixedCommand(
                    new CommandSourceStack(server, null, 4, c -> out.println("[console] " + c.getString())),
                    line.substring("console".length()).trim()));
            case "join" -> {
                List<String> flags = List.of(w).subList(2, w.length);
                join(w[1], flags.contains("op") ? 2 : 0, !flags.contains("nomod"));
                out.println(w[1] + " joined the game");
            }
            case "as" -> current = player(w[1]);
            case "leave" -> {
                leave(player(w[1]));
                out.println(w[1] + " left the game");
            }
            case "gamemode" -> {
                if (!w[1].equals("spectator") && !w[1].equals("survival")) throw new IllegalArgumentException("gamemode spectator|survival");
                // The game changes modes through setGameMode, which posts NeoForge's game-mode
                // change event; here only the spectator flag is flipped and no event is posted.
                current.spectator = w[1].equals("spectator");
                out.println(current.getScoreboardName() + "'s game mode is now " + w[1]);
            }
            // The game respawns by creating a new ServerPlayer and posting a Clone event first;
            // here the same player object is kept and only the respawn event is posted.
            case "respawn" -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(current));
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "key" -> key(w[1]);
            case "click" -> {
                mouseX = Integer.parseInt(w[1]);
                mouseY = Integer.parseInt(w[2]);
                if (mc.screen != null) mc.screen.mouseClicked(mouseX, mouseY, 0);
                printScreen();
            }
            case "scroll" -> {
                if (mc.screen != null) mc.screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(w[1]));
            }
            case "render" -> render();
            case "give" -> {
                current.getInventory().add(new ItemStack(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1));
                out.println("Gave " + (w.length > 2 ? w[2] : "1") + " " + w[1] + " to " + current.getScoreboardName());
            }
            case "grant" -> {
                var advancement = server.getAdvancements().get(ResourceLocation.parse(w[1]));
                if (advancement == null) throw new IllegalArgumentException("Unknown advancement " + w[1]);
                current.getAdvancements().award(advancement);
                out.println(current.getScoreboardName() + " has made the advancement " + w[1]);
            }
            case "killed" -> {
                var type = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(w[1]))
                        .orElseThrow(() -> new IllegalArgumentException("Unknown entity " + w[1]));
                current.getStats().increment(Stats.ENTITY_KILLED.get(type), w.length > 2 ? Integer.parseInt(w[2]) : 1);
            }
            case "inventory" -> {
                mc.setScreen(new InventoryScreen(mc.player.getInventory()));
                printScreen();
            }
            case "hover" -> hover(item(w[1]));
            case "config" -> {
                ModConfigSpec.ConfigValue<?> value = config(w[1]);
                String text = line.substring(line.indexOf(w[1]) + w[1].length()).trim();
                boolean ok = value.load(parse(value.getDefault(), text));
                out.println("config " + w[1] + " = " + value.get() + (ok ? "" : " (invalid: reset to the default)"));
            }
            case "quest", "complete" -> quests(w, line);
            case "tensura", "race", "skill", "awaken" -> tensura(w);
            case "guild" -> guild(w);
            case "reload" -> {
                reload();
                out.println("Reloaded data packs");
            }
            case "quit" -> {
                for (ServerPlayer p : List.copyOf(server.players)) leave(p);
                jeiPlugins.forEach(IModPlugin::onRuntimeUnavailable);
            }
            default -> throw new IllegalArgumentException("Unknown line: " + line);
        }
    }

    private static Object parse(Object defaultValue, String text) {
        try {
            if (defaultValue instanceof Boolean) return text.equals("true") || text.equals("false") ? Boolean.valueOf(text) : text;
            if (defaultValue instanceof Integer) return Integer.valueOf(text);
            if (defaultValue instanceof Double) return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return text;
        }
        if (defaultValue instanceof List<?>) return text.isEmpty() ? List.of() : List.of(text.split(","));
        return text;
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item " + id));
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            clock += 50;
            for (ServerPlayer p : List.copyOf(server.players)) {
                p.tickCount++;
                // Only the Post phase of player and client ticks is posted, each player's before
                // the client's; no Pre events and no server or level tick events are posted,
                // unlike the game.
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
            }
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    private void key(String name) {
        int code = switch (name) {
            case "ESC" -> GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "F1" -> GLFW.GLFW_KEY_F1;
            case "F3" -> GLFW.GLFW_KEY_F3;
            default -> name.length() == 1 ? name.toUpperCase(Locale.ROOT).charAt(0) : -1;
        };
        if (code == -1) throw new IllegalArgumentException("Unknown key " + name);
        if (mc.screen != null) {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(mc.screen, code, 0)).isCanceled()) {
                mc.screen.keyPressed(code, 0, 0);
            }
        } else if (code == GLFW.GLFW_KEY_F1) {
            mc.options.hideGui = !mc.options.hideGui;
        } else if (code == GLFW.GLFW_KEY_F3) {
            mc.getDebugOverlay().shown = !mc.getDebugOverlay().shown;
        } else {
            keys.forEach(k -> k.click(InputConstants.getKey(code, 0)));
        }
        printScreen();
    }

    private void printScreen() {
        Screen s = mc.screen;
        out.println("screen: " + (s == null ? "none" : s.getTitle().getString() + (s instanceof ConfirmLinkScreen c ? " " + c.url : "")));
    }

    private void render() {
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        Screen before = mc.screen;
        layers.forEach(l -> l.render(graphics, DeltaTracker.ZERO));
        if (mc.screen != null) mc.screen.render(graphics, mouseX, mouseY, 0f);
        graphics.drawn.forEach(out::println);
        if (graphics.drawn.isEmpty()) out.println("(nothing drawn)");
        if (mc.screen != before) printScreen();
    }

    /** Puts the mouse on a slot holding the item, else on the item in JEI's list, and prints its tooltip. */
    private void hover(Item item) {
        if (mc.screen == null) throw new IllegalStateException("No screen is open; use 'inventory'");
        ItemStack stack = mc.screen instanceof InventoryScreen inv ? inv.hover(item) : ItemStack.EMPTY;
        jeiHovered = stack.isEmpty() && ModList.get().isLoaded("jei") ? new ItemStack(item) : ItemStack.EMPTY;
        if (stack.isEmpty()) stack = jeiHovered;
        if (stack.isEmpty()) throw new IllegalStateException("No slot holds " + BuiltInRegistries.ITEM.getKey(item));
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, mc.player, lines));
        lines.forEach(l -> out.println("tooltip: " + l.getString()));
    }

    private void quests(String[] w, String line) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        if (file == null) throw new IllegalStateException("FTB Quests is not loaded");
        if (w[0].equals("complete")) {
            file.getOrCreateTeamData(current).complete(Long.parseUnsignedLong(w[1], 16));
            out.println("Completed quest " + w[1]);
            return;
        }
        long chapterId = Long.parseUnsignedLong(w[1], 16);
        long questId = Long.parseUnsignedLong(w[2], 16);
        int after = List.of(w).indexOf("after");
        String title = String.join(" ", List.of(w).subList(3, after < 0 ? w.length : after));
        Chapter chapter = file.chapters.computeIfAbsent(chapterId, id -> new Chapter(Component.literal("Chapter " + w[1])));
        List<Long> deps = after < 0 ? List.of() : List.of(Long.parseUnsignedLong(w[after + 1], 16));
        file.quests.put(questId, new Quest(questId, chapter, Component.literal(title), deps));
        out.println("Added quest " + w[2] + " \"" + title + "\" to chapter " + w[1]);
    }

    private void tensura(String[] w) {
        if (!ModList.get().isLoaded("tensura")) throw new IllegalStateException("Tensura is not loaded");
        var existence = TensuraStorages.getExistenceFrom(current);
        switch (w[0]) {
            case "tensura" -> existence.stats.put(w[1], Double.parseDouble(w[2]));
            case "awaken" -> {
                if (w[1].equals("true")) existence.trueDemonLord = true;
                else existence.demonLordSeed = true;
            }
            case "race" -> {
                ManasRace race = race(w[1]);
                ManasRaceInstance instance = new ManasRaceInstance(race);
                if (w.length > 4 && w[2].equals("next")) {
                    race.defaultEvolution = race(w[3]);
                    instance.evolutionProgress.put(race.defaultEvolution, Float.parseFloat(w[4]));
                }
                RaceAPI.getRaceFrom(current).setRace(instance);
            }
            case "skill" -> {
                ResourceLocation id = ResourceLocation.parse(w[1]);
                Skill.SkillType type = Arrays.stream(Skill.SkillType.values())
                        .filter(t -> t.name().equalsIgnoreCase(w[2])).findFirst().orElse(null);
                ManasSkill skill = type == null ? new ManasSkill(id) : new Skill(id, type);
                SkillAPI.getSkillsFrom(current).learnSkill(new ManasSkillInstance(skill, w.length > 3 && w[3].equals("mastered")));
            }
        }
        out.println("Set " + String.join(" ", w) + " for " + current.getScoreboardName());
    }

    private ManasRace race(String id) {
        return races.computeIfAbsent(id, k -> {
            String path = ResourceLocation.parse(k).getPath().replace('_', ' ');
            return new TensuraRace(ResourceLocation.parse(k), Component.literal(path.substring(0, 1).toUpperCase(Locale.ROOT) + path.substring(1)));
        });
    }

    private void guild(String[] w) {
        if (!ModList.get().isLoaded("tensura_guild")) throw new IllegalStateException("Tensura Guild is not loaded");
        GuildMemberData member = current.getData(GuildAttachments.GUILD_MEMBER.get());
        int n = w.length > 2 ? Integer.parseInt(w[2]) : 0;
        switch (w[1]) {
            case "join" -> current.setData(GuildAttachments.GUILD_MEMBER.get(), new GuildMemberData(true, member.completedTasks()));
            case "tasks" -> current.setData(GuildAttachments.GUILD_MEMBER.get(), new GuildMemberData(member.hasJoinedGuild(), n));
            case "xp" -> current.setData(GuildAttachments.GUILD_LEVEL.get(),
                    new GuildLevelData(n, current.getData(GuildAttachments.GUILD_LEVEL.get()).rank()));
            case "coins" -> current.setData(GuildAttachments.REPUTATION_COINS.get(), n);
            default -> throw new IllegalArgumentException("guild join|tasks <n>|xp <n>|coins <n>");
        }
        out.println("Set guild " + w[1] + " for " + current.getScoreboardName());
    }

    /** The player's inventory screen; the mouse can be put on the slot holding an item. */
    private static final class InventoryScreen extends AbstractContainerScreen<Inventory> {
        private final Inventory inventory;

        InventoryScreen(Inventory inventory) {
            super(Component.literal("Inventory"));
            this.inventory = inventory;
        }

        ItemStack hover(Item item) {
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                // The game picks the hovered slot from the mouse position; here the slots are
                // tried by container index, so the lowest index holding the item becomes
                // hoveredSlot.
                hoveredSlot = new Slot(inventory, i);
                if (hoveredSlot.hasItem() && hoveredSlot.getItem().getItem() == item) return hoveredSlot.getItem();
            }
            hoveredSlot = null;
            return ItemStack.EMPTY;
        }
    }
}
