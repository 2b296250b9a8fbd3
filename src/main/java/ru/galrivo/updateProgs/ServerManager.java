/*
 * Drives a two-stage check for a desktop program: first it reports the program's details to a
 * marker server, then it asks an update server whether a newer version exists. The setters must
 * supply version, code, programmName and adress before start or start2019, which differ only in
 * the URL used. ConnectMarkerObserver stores a changed code in the user properties and then calls
 * startServerUpdate. The observer of startServerUpdate shows or hides the version notice on
 * basicFrame. startServerForceUpdate runs a separate forced update outside that chain.
 */
package ru.galrivo.updateProgs;

import java.awt.Dialog;

import javax.swing.JFrame;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;
import ru.galrivo.util.ToupleTwo;

public class ServerManager {

    public static final String URL_UPDATE_PROG = "http://update.vendor.example/updateProg_2.php";
    public static final String URL_FORCE_UPDATE_PROG = "http://update.vendor.example/updateProg_3.php";
    public static final String URL = "http://update.vendor.example/index_2.php";
    public static final String URL_2019 = "http://update.vendor.example/index_2019.php";
    /**
     * User directories under this prefix count as a development run, where updates are skipped
     * unless testMode is set.
     */
    public static final String NETBEANS_DIR = "D:\\Cloud_mail\\HTML\\workspace";
    private String version = null;
    private String code = null;
    private String programmName = null;
    private String adress = null;
    private boolean registration = false;
    /**
     * Sent as the raw key unless setRawKey replaces it.
     */
    private String rawKey = "";
    private final ProgramProperties progProp;
    private FrameVersion basicFrame = null;
    private boolean testMode = false;
    private Dialog dialogParent = null;
    private JFrame frameParent = null;
        
    public ServerManager(FrameVersion basicFrame, ProgramProperties progProp) {
        this.progProp = progProp;
        this.basicFrame = basicFrame;
        testMode = false;
    }
    
    public void setFrameParent(Dialog parent) {
        this.dialogParent = parent;
    }
    
    public void setFrameParent(JFrame parent) {
        this.frameParent = parent;
    }

    /**
     * Throws RuntimeException naming the first missing value; registration and rawKey have
     * defaults and are not checked.
     */
    public void start() {
        if (version == null) {
            throw new RuntimeException("The value of the variable \"version\" is not entered");
        }
        if (code == null) {
            throw new RuntimeException("The value of the variable \"code\" is not entered");
        }
        if (programmName == null) {
            throw new RuntimeException("The value of the variable \"programmName\" is not entered");
        }
        if (adress == null) {
            throw new RuntimeException("The value of the variable \"adress\" is not entered");
        }
        startServerMarker(URL);
    }

    public void start2019() {
        if (version == null) {
            throw new RuntimeException("The value of the variable \"version\" is not entered");
        }
        if (code == null) {
            throw new RuntimeException("The value of the variable \"code\" is not entered");
        }
        if (programmName == null) {
            throw new RuntimeException("The value of the variable \"programmName\" is not entered");
        }
        if (adress == null) {
            throw new RuntimeException("The value of the variable \"adress\" is not entered");
        }
        startServerMarker(URL_2019);
    }
    
    /**
     * Lets startServerUpdate and startServerForceUpdate run even from NETBEANS_DIR; once set, it
     * stays on for this instance.
     */
    public void setTestMode() {
        testMode = true;
    } 

    public void setVersion(String version) {
        this.version = version;
    }
    
    public void setRawKey(String rawKey) {
        this.rawKey = rawKey;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setProgrammName(String programmName) {
        this.programmName = programmName;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public void setRegistration(boolean registration) {
        this.registration = registration;
    }
    
    private void startServerMarker(String url) {
        MarkerServerManager serverManager = new MarkerServerManager(new ConnectMarkerObserver());
        serverManager.start(url, programmName, version, code, adress, registration, rawKey);
    }

    class ConnectMarkerObserver implements InterformListener {

        @Override
        public void action(Object arg) {
            // Runs on the connector's worker thread, for both HAS_CONNECTION and NOT_CONNECTION.
            ToupleTwo<Integer, String> tt = (ToupleTwo) arg;
            if (tt.first == MarkerServerManager.HAS_CONNECTION) {
                String newCode = tt.second;
                // The server's code is saved under "CODE" and persisted only when it differs from
                // the one passed in, so a matching code causes no write.
                if (!code.equals(newCode)) {
                    progProp.getUserProperties().put("CODE", newCode);
                    progProp.updateUserProperties();
                }
            }
            // Reached whatever the marker result was, so a failed marker contact still leads to
            // the update check.
            startServerUpdate();
        }

    }

    public void startServerUpdate() {
        // basicFrame must be set, since its JFrame is taken before the directory check.
        UpdateServerManager serverManager = new UpdateServerManager(basicFrame.getJFrame(),new ServerUpdateObserver());
        String userDir = System.getProperty("user.dir");
        // no update when running from the development directory, unless in test mode
        if ((userDir.startsWith(NETBEANS_DIR) == false) || testMode){
            serverManager.start(URL_UPDATE_PROG, progProp.getUserFolder(), userDir, programmName, version);
        }
    }

    public void startServerForceUpdate() {
        ForceUpdateServerManager serverManager;
        // Parent for the update window: the Dialog if set, else the JFrame, else a new JFrame.
        if (dialogParent != null) {
            serverManager = new ForceUpdateServerManager(dialogParent);
        } else if (frameParent != null) {
            serverManager = new ForceUpdateServerManager(frameParent);
        } else {
            serverManager = new ForceUpdateServerManager(new JFrame());
        }        
        String userDir = System.getProperty("user.dir");
        if ((userDir.startsWith(NETBEANS_DIR) == false) || testMode){
            serverManager.start(URL_FORCE_UPDATE_PROG, progProp.getUserFolder(), userDir, programmName, version);
        }else{
            if (dialogParent != null) {
                 SUtil.Msgbox(dialogParent, "Попытка обновить программу в режиме разработки");
            }else if (frameParent != null) {
                SUtil.Msgbox(frameParent, "Попытка обновить программу в режиме разработки");
            }else{
                SUtil.Msgbox(new JFrame(), "Попытка обновить программу в режиме разработки");
            }
        }
    }

    class ServerUpdateObserver implements InterformListener {

        @Override
        public void action(Object arg) {
            // The second element is shown after "Версия " when an update file exists; other result
            // codes leave the frame unchanged.
            ToupleTwo<Integer, String> tt = (ToupleTwo) arg;
            if (tt.first == UpdateServerManager.HAS_UPDATE_FILE) {
                basicFrame.setVisibleVersion(true, "Версия " + tt.second);
            } else if (tt.first == UpdateServerManager.NOT_UPDATE_FILE) {
                basicFrame.setVisibleVersion(false, "");
            }
        }

    }

}
