package com.dalneno.videopaper.activity.diymake;

/**
 * Callbacks for volume panel visibility, dismissal and confirmed volume settings.
 */
public interface DiyVolumePanelListener {

    void onPanelVisibilityChanged(boolean visisble);

    void onPanelDismissed();

    void onVolumeConfirmed();

}
