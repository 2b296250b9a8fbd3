/*
 * Loads and saves two UTF-8 properties files: a user file under the APPDATA directory and a
 * program file in the working directory. Each instance reads a file only on the first get call and
 * caches it, so later edits to disk are not seen by that instance; the update methods write the
 * cached object back and do nothing if it was never loaded. getUserProperties creates a missing
 * user file first, while a missing program file makes getProgrammProperties fail. Every I/O error
 * is logged and rethrown as a RuntimeException.
 */
package ru.galrivo.report.utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class ProgramOptions {

    /**
     * Stays null until the matching get method loads it, which is what the update methods check
     * before writing.
     */
    private Properties userProperties = null;
    private Properties programmProperties = null;
    private String userFileName;
    private String programmFileName;
    public static final String OPTIONS_FILE_NAME = "options.dat";
    /**
     * Appended to the APPDATA value in the constructor, giving a path like
     * APPDATA\JavaApplications\ReportConstructor\options.dat on Windows.
     */
    public static final String USER_DIR = File.separator + "JavaApplications" + File.separator + "ReportConstructor";
    /**
     * Static, so one frame is shared by every instance and caller.
     */
    public static JFrame parent;
    
    public ProgramOptions() {
        // If APPDATA is unset the user path starts with the text "null".
        programmFileName = System.getProperty("user.dir") + File.separator + OPTIONS_FILE_NAME;
        userFileName = System.getenv("APPDATA") + USER_DIR + File.separator + OPTIONS_FILE_NAME;
    }
      
    public static void setJFrame(JFrame jf){
        parent=jf;
    }
    
    public static JFrame getJFrame(){
        return parent;
    }
    
    

    /**
     * For a missing file this creates an empty one, then setDefaultPropertiesToUserFile calls back
     * into this method; the nested call finds the file present, loads the empty set and caches it,
     * and the outer call then returns that cached object.
     */
    public Properties getUserProperties() {
        if (!(new File(userFileName)).exists()) {
            createNewUserFile();
            setDefaultPropertiesToUserFile();
        }
        if (userProperties == null) {
            userProperties = new Properties();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(userFileName)), "UTF-8"))) {
                userProperties.load(br);
            } catch (FileNotFoundException ex) {
                Logger.getLogger("dispanser.utilities.ProgramOptions").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger("dispanser.utilities.ProgramOptions").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            } catch (IOException ex) {
                Logger.getLogger("dispanser.utilities.ProgramOptions").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }
        return userProperties;
    }

    /**
     * No file is created here, so a missing options.dat in the working directory surfaces as a
     * RuntimeException wrapping FileNotFoundException.
     */
    public Properties getProgrammProperties() {
        if (programmProperties == null) {
            programmProperties = new Properties();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(programmFileName)), "UTF-8"))) {
                programmProperties.load(br);
            } catch (FileNotFoundException ex) {
                Logger.getLogger("dispanser.utilities.ProgramOptions").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger("dispanser.utilities.ProgramOptions").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            } catch (IOException ex) {
                Logger.getLogger("dispanser.utilities.ProgramOptions").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }
        return programmProperties;
    }

    /**
     * mkdirs builds the ReportConstructor folder chain first, because createNewFile throws
     * IOException when the parent directory is absent.
     */
    public void createNewUserFile() {
        File file = new File(userFileName);
        if (!file.exists()) {
            try {
                // Creation failures are logged and rethrown unchecked, before any load is tried.
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(ProgramOptions.class.getName()).log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * The defaults written are just what the file loads as, an empty set on first run, stored back
     * with the "Options" header comment.
     */
    public void setDefaultPropertiesToUserFile() {
        getUserProperties();
        updateUserProperties();
    }

    /**
     * Rewrites the whole file from the cached object, so keys that another writer put into the
     * file after loading are lost; store also adds a timestamp line.
     */
    public void updateUserProperties() {
        if (userProperties != null) {
            try (BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream( new File(userFileName)),"UTF-8"))) {
                userProperties.store(wr, "Options");
            } catch (IOException ex) {
                Logger.getLogger("dispanser.utilities.ProgramOptions").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Same as the user update, for the working-directory file; it is a no-op unless
     * getProgrammProperties ran first on this instance.
     */
    public void updateProgrammProperties() {
        if (programmProperties != null) {
            try (BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(programmFileName)),"UTF-8"))) {
                programmProperties.store(wr, "Options");
            } catch (IOException ex) {
                Logger.getLogger("dispanser.utilities.ProgramOptions").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }
    }
}
