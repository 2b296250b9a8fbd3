/*
 * Exposes a user folder and user and program property sets, plus methods that persist each set
 * after it is edited.
 */
package ru.galrivo.updateProgs;

import java.util.Properties;

public interface ProgramProperties {
    
    public String getUserFolder();
    
    public Properties getUserProperties();
    
    public Properties getProgrammProperties();
    
    public void updateUserProperties();
    
    public void updateProgrammProperties();
   
}
