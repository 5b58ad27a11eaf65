package com.evsalia.sagesguidance.client;

import com.evsalia.sagesguidance.SagesGuidance;

import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Tracks JEI's runtime so the item hovered in JEI can be looked up. */
@JeiPlugin
public final class JeiWiki implements IModPlugin {
    /**
     * Set and cleared by JEI's lifecycle callbacks. It is null while no runtime is available.
     */
    private static IJeiRuntime runtime;

    @Override
    public ResourceLocation getPluginUid() {
        return SagesGuidance.id("wiki");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jei) {
        runtime = jei;
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
    }

    /** The item currently under the mouse in JEI — the item list, the bookmark overlay, or
     *  the recipe GUI — or EMPTY when JEI isn't hovering one. */
    static ItemStack hovered() {
        // Read once so a clear between the null check and the use can't null it.
        IJeiRuntime jei = runtime;
        if (jei == null) return ItemStack.EMPTY;
        // The item list is checked first, then bookmarks, then the recipe GUI. The first hovered
        // stack wins.
        try {
            ItemStack list = jei.getIngredientListOverlay().getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
            if (list != null && !list.isEmpty()) return list;
            ItemStack bookmark = jei.getBookmarkOverlay().getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
            if (bookmark != null && !bookmark.isEmpty()) return bookmark;
            Optional<ItemStack> recipe = jei.getRecipesGui().getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
            if (recipe.isPresent()) return recipe.get();
        } catch (Throwable ignored) {
            // Any JEI failure is treated as no hover.
        }
        return ItemStack.EMPTY;
    }
}
