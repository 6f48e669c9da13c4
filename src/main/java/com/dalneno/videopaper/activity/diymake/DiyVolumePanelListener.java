package com.dalneno.videopaper.activity.diymake;

/**
 * Callbacks of the DIY edit panel: preview (with or without the volume panel), make, and select material.
 */
public interface DiyVolumePanelListener {

    void onPreview(boolean showVolumePanel);

    void onMake();

    void onSelectMaterial();

}
