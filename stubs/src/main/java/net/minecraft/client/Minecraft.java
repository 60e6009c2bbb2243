// Stand-in for Minecraft's client: state holder plus the host's tick, frame, join and leave.
// Creating it binds the items' default components and runs the main then client entrypoints.
package net.minecraft.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentInitializers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
	private static Minecraft instance;

	public LocalPlayer player;
	public ClientLevel level;
	public ClientPacketListener connection;
	public final Options options = new Options();
	public final Font font = new Font();
	public final Gui gui;
	private final Camera camera = new Camera();
	private final LightTexture lightTexture = new LightTexture();
	private final ResourceManager resourceManager = new ResourceManager();
	private final DeltaTracker deltaTracker = new DeltaTracker();
	private float fov;

	public Minecraft() {
		instance = this;
		gui = new Gui(this);
		BuiltInRegistries.DATA_COMPONENT_INITIALIZERS.build(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY))
			.forEach(DataComponentInitializers.Pending::apply);
		FabricLoader loader = FabricLoader.getInstance();
		loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
	}

	public static Minecraft getInstance() {
		return instance;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public Camera camera() {
		return camera;
	}

	public LightTexture lightTexture() {
		return lightTexture;
	}

	/** The field of view of the last frame. */
	public float fov() {
		return fov;
	}

	/** Joins a new world: a level, a player standing in it and a connection. */
	public void joinWorld() {
		level = new ClientLevel();
		player = new LocalPlayer(level);
		level.addEntity(player);
		connection = new ClientPacketListener(this);
	}

	public void leaveWorld() {
		player = null;
		level = null;
		connection = null;
	}

	public void tick() {
		// A tick here only fires END_CLIENT_TICK; the game ticks its world and player, and Fabric
		// API also fires START_CLIENT_TICK.
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** Updates the camera and the lightmap, then draws the open screen, or the HUD when none is. */
	public GuiGraphicsExtractor frame() {
		if (player != null) camera.update(deltaTracker);
		fov = camera.calculateFov(1.0F);
		lightTexture.updateLightTexture(1.0F);
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(gui.width, gui.height);
		Screen screen = gui.screen();
		if (screen != null) {
			screen.extractBackground(graphics, -1, -1, 1.0F);
			screen.extractRenderState(graphics, -1, -1, 1.0F);
		} else {
			gui.hud.extractRenderState(graphics, deltaTracker);
		}
		return graphics;
	}
}
