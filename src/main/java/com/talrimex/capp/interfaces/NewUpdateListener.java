package com.talrimex.capp.interfaces;

/**
 * <p> This class defines the standard actions for a UpdateChecker object.
 * It can be implemented by any classes for new update action.
 */
public interface NewUpdateListener {
    /**
     * To perform action while installer opens
     */
    void installerOpened();

    /**
     * To perform action on forcefully app close
     */
    void forceCloseActivity();
}
