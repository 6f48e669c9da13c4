/*
 * A process-wide singleton that stores each DIY edit info saved and broadcasts it on the RxBus in
 * the same call.
 */
package video.plugin.felink.com.lib_core_extend.data;

import com.dalneno.videopaper.activity.diymake.DiyMakeEditInfo;

import video.plugin.felink.com.lib_core_extend.bus.RxBus;

/**
 * Keeps the last DIY edit info saved (e.g. the volumes chosen on the preview) and hands it on
 * over {@link RxBus} to whoever listens for DiyMakeEditInfo (the DIY maker).
 */
public class DiyEditInfoCache {

    private static final DiyEditInfoCache instance = new DiyEditInfoCache();

    /**
     * Replaced by every save and starts out null.
     */
    private DiyMakeEditInfo editInfo;

    public static DiyEditInfoCache getInstance() {
        return instance;
    }

    public void save(DiyMakeEditInfo info) {
        editInfo = info;
        // The info is stored before it is posted. A listener that subscribes after a save never
        // receives it, because the bus keeps no history.
        RxBus.getInstance().post(info);
    }
}
