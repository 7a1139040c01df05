package mobi.rennovik.nativeads.ui.event;

import com.squareup.otto.Bus;

/**
 * Holds the one event bus of the native ads UI; QuitConfirmEvent is posted on it.
 */
public final class BusProvider {

    /**
     * One bus per process. Otto's plain Bus expects register and post calls on the main thread.
     */
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
