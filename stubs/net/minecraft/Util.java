// Stand-in for Minecraft 1.21.1's net.minecraft.Util: the game clock and the desktop's link opener.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;

public final class Util {
    private Util() {}

    /** The game's clock in milliseconds; the host runs it at 50 ms a tick. */
    public static LongSupplier timeSource = System::currentTimeMillis;

    private static final OS PLATFORM = new OS();

    public static long getMillis() {
        return timeSource.getAsLong();
    }

    public static OS getPlatform() {
        return PLATFORM;
    }

    /** The desktop: a browser is not started here; every URL handed to it is kept, in order. */
    public static final class OS {
        public final List<String> opened = new ArrayList<>();

        public void openUri(String uri) {
            opened.add(uri);
        }
    }
}
