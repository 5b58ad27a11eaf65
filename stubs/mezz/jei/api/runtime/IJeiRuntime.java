// Stand-in for JEI's mezz.jei.api.runtime.IJeiRuntime: JEI's overlays, each able to say what is under the mouse.
package mezz.jei.api.runtime;

import java.util.Optional;

import mezz.jei.api.ingredients.IIngredientType;

public interface IJeiRuntime {
    /** The item list or the bookmarks; null when nothing of that type is under the mouse. */
    interface Overlay {
        <T> T getIngredientUnderMouse(IIngredientType<T> type);
    }

    interface RecipesGui {
        <T> Optional<T> getIngredientUnderMouse(IIngredientType<T> type);
    }

    Overlay getIngredientListOverlay();

    Overlay getBookmarkOverlay();

    RecipesGui getRecipesGui();
}
