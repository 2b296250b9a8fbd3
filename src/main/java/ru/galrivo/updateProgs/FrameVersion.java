/*
 * Gives update code the main program frame and a version display toggle.
 */
package ru.galrivo.updateProgs;

import javax.swing.JFrame;

public interface FrameVersion {

    void setVisibleVersion(Boolean visible, String nameProgramm);

    /**
     * Даем frame главной программы.
     */
    JFrame getJFrame();
}
