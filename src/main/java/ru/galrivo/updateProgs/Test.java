/*
 * Manual harness that runs the update and marker clients with fixed test values and prints what
 * they report. Each start method builds one client with a printing observer and starts it. main
 * applies the Windows look and feel when one is installed and then runs only
 * startMarkProgramm_2019. Results arrive later on the clients' own threads.
 */
package ru.galrivo.updateProgs;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.ToupleTwo;

public class Test {

    /**
     * Passes a zip file path where the other update tests pass a user storage folder, in the same
     * argument position.
     */
    public void startUpdateProgramm() {
        String strURL = "http://update.vendor.example/updateProg.php";
        String programmName = "_Exam302_";
        String filePath = "D:\\HTML\\output\\Examination302\\updateExam302.zip";
        String version = "1.1.16";
        String userDir = "D:\\HTML\\Projects\\Examination302_Test";

        // SmObserver only prints which update result arrived.
        UpdateServerManager sm = new UpdateServerManager(new JFrame(), new SmObserver());
        sm.start(strURL, filePath, userDir, programmName, version);
    }

    public void startUpdateProgramm_2() {
        String strURL = "http://update.vendor.example/updateProg_test.php";
        String programmName = "Karta88";
        String userDirStore = "C:\\Users\\devuser\\AppData\\Roaming\\JavaApplications\\Karta88";
        String version = "1.0.07";        
        String userDir = "D:\\HTML\\Projects\\Examination302_Test";

        UpdateServerManager sm = new UpdateServerManager(new JFrame(), new SmObserver());
        sm.start(strURL, userDirStore, userDir, programmName, version);
    }
    
    public void startUpdateProgramm_3() {
        String strURL = "http://update.vendor.example/updateProg_3.php";
        String programmName = "Karta88";
        String userDirStore = "C:\\Users\\devuser\\AppData\\Roaming\\JavaApplications\\Karta88";
        String version = "1.0.07";        
        String userDir = "D:\\HTML\\Projects\\Examination302_Test";

        // The forced update client takes a JDialog parent here rather than a JFrame.
        ForceUpdateServerManager sm = new ForceUpdateServerManager(new JDialog());
        sm.start(strURL, userDirStore, userDir, programmName, version);
    }
    

    public void startMarkProgramm() {
        String strURL = "http://update.vendor.example/index_2.php";
        String programmName = "testProg";
        String version = "1.1.25";
        // Empty code and registration false, so the request carries registration "0".
        String code = "";
        String adress = "Первомайский район - ";
        String rowKey = "row_key";

        MarkerServerManager sm = new MarkerServerManager(new SmMarkerObserver());
        sm.start(strURL, programmName, version, code, adress, false, rowKey);
    }
    
    public void startMarkProgramm_2019() {
        String strURL = "http://update.vendor.example/index_2019.php";
        String programmName = "testProg";
        String version = "1.1.26";
        String code = "7";
        String adress = "Первомайский район - ";
        // MarkerServerManager sends registration true as "1".
        boolean registration = true;
        String rawKey = "raw_ke";

        MarkerServerManager sm = new MarkerServerManager(new SmMarkerObserver());
        sm.start(strURL, programmName, version, code, adress, registration, rawKey);
    }

    class SmObserver implements InterformListener {

        @Override
        public void action(Object arg) {
            // Only the two update result codes print a name; the switch ignores any other value.
            ToupleTwo<Integer, String> tt = (ToupleTwo) arg;
            switch (tt.first) {
                case UpdateServerManager.HAS_UPDATE_FILE:
                    System.out.println("HAS_UPDATE_FILE");
                    break;
                case UpdateServerManager.NOT_UPDATE_FILE:
                    System.out.println("NOT_UPDATE_FILE");
                    break;
            }
        }

    }

    class SmMarkerObserver implements InterformListener {

        @Override
        public void action(Object arg) {
            // The cast assumes the second element is a String; for NOT_CONNECTION it is null and
            // prints as "null".
            ToupleTwo<Integer, String> tt = (ToupleTwo) arg;
        
            System.out.println("first - "+ tt.first);
            System.out.println("second - "+ tt.second);
               
            // The cases are compile-time constants from MarkerServerManager, which a switch
            // requires.
            switch (tt.first) {
                case MarkerServerManager.NOT_CONNECTION:
                    System.out.println("NOT_CONNECTION");
                    break;
                case MarkerServerManager.HAS_CONNECTION:
                    System.out.println("HAS_CONNECTION");
                    break;
            }
        }

    }

    public static void main(String[] args) throws IOException {
        try {
            // Picks the first installed look and feel named "Windows"; if none exists the default
            // stays in place.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Test.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(Test.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Test.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Test.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        Test test = new Test();
        // Only the 2019 marker request runs; nothing in this class calls the other start methods.
        test.startMarkProgramm_2019();
    }

}
