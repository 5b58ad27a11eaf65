// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.event.RegisterGuiLayersEvent: HUD layers, drawn in order.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Appends layers in call order; NeoForge's layer ids are ignored.
 */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<LayeredDraw.Layer> layers;

    public RegisterGuiLayersEvent(List<LayeredDraw.Layer> layers) {
        this.layers = layers;
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        layers.add(layer);
    }
}
