/*
 * Checks a program against an update server, then installs a downloaded or stored update package
 * or reports that none is pending. start records the store directory, the install directory and
 * the installed version, then asks a ServerConnector whose result reaches ServerConnectObserver.
 * That observer chooses between installing the package already listed in descriptVersion.txt,
 * downloading a new one through DownloadFile and DownloadObserver, or reporting no update.
 * startDialogUpdate either unzips silently or shows a dialog whose result reaches
 * DialogUpdateProg. Each path ends by passing the external observer a ToupleTwo of HAS_UPDATE_FILE
 * or NOT_UPDATE_FILE and the server's version string.
 */
package ru.galrivo.updateProgs;

import java.awt.EventQueue;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;
import ru.galrivo.util.ToupleTwo;

/**
 * управляет обновлением программы с сервера обновлений
 *
 */
public class UpdateServerManager {

    /**
     * Receives the final outcome: a ToupleTwo<Integer, String> of a status code and the version
     * taken from mapResponse.
     */
    private final InterformListener observer;
    /**
     * Owner frame passed to the update dialog.
     */
    private final JFrame parent;
    /**
     * директория где все хранится 
     */
    private String userDirStore;
     /**
     * версиия программы на данном компьютере для которой идет обновление
     */
    private String version;
    /**
     * диреторию где находится программа
     */
    private String userDir;

    /**
     * Key of the server-reported version in mapResponse.
     */
    public static final String VERSION = "version";

    /**
     * Descriptor file kept in userDirStore that records the stored package's version, name, silent
     * flag and change list.
     */
    public static final String FILE_DESCRIPT_NAME = "descriptVersion.txt";
    /**
     * имеется файл для обновления
     */
    public static final int HAS_UPDATE_FILE = 205;
    /**
     * нет файла для обновления
     */
    public static final int NOT_UPDATE_FILE = 209;

    /**
     * Tags of the descriptor format; each value sits between a tag and its end tag, for example
     * <version>1.2.3</version>, and the HTML change list follows the last tag.
     */
    public static final String FULLNAME_TAG = "<fullName>";
    public static final String SECRET_UPDATE_TAG = "<param>";
    public static final String VERSION_TAG = "<version>";
    public static final String FILE_NAME_UPDATE_TAG = "<fileNameUpdate>";
  
   /**
    * Server reply as key-value pairs; the code reads hasUpdate, version, updateFileName,
    * updatePath, fullNameProgramm, secretUpdate and descriptVersion from it.
    */
   private Map<String, String> mapResponse;

    public UpdateServerManager(JFrame parent, InterformListener observer) {
        this.observer = observer;
        this.parent = parent;
    }

    /**
     * Sets the directories and installed version before connecting, because every callback and
     * file check below reads them.
     */
    public void start(String strURL, String userDirStore, String userDir, String programmName, String version) {
       
        this.userDirStore = userDirStore;
        this.version = version;
        this.userDir = userDir;
        ServerConnector scon = new ServerConnector(strURL, new ServerConnectObserver());
        scon.start(programmName, version);
       
    }

    /**
     * Connection callback; when the connection fails, mapResponse stays empty, so the reported
     * version is null.
     */
    class ServerConnectObserver implements InterformListener {

        @Override
        public void action(Object arg) {
            // Any argument other than a ToupleTwo makes this cast throw ClassCastException.
            ToupleTwo<Integer, Map> tt = (ToupleTwo<Integer, Map>) arg;
            mapResponse = new HashMap<String, String>();
            if (tt.first == ServerConnector.FAILURE) {//не удалось соеденится с сервером  обновлений
                Logger.getLogger(getClass().getName()).log(Level.INFO, "не удалось связаться с сервером обновлений");
                //опять смотрим на комп если там файл и его версия больше то 
                //запускаем его
                if (isHasFileForUpdate()) {
                    startDialogUpdate(getFileVersion());
                    
                } else {
                    Logger.getLogger(getClass().getName()).log(Level.INFO, "не удалось связаться с сервером и нет обновления на компьютере");
                    observer.action(new ToupleTwo<Integer, String>(NOT_UPDATE_FILE, mapResponse.get(VERSION)));
                }
            } else if (tt.first == ServerConnector.READY) {//соединение состоялось
                Logger.getLogger(getClass().getName()).log(Level.INFO, "связались с сервером обновлений получили сведения");
                mapResponse = tt.second;
                //если на сервере есть более новая версия
                if (Boolean.parseBoolean(mapResponse.get("hasUpdate"))) {
                    String fileVersion = getFileVersion();
                    Logger.getLogger(getClass().getName()).log(Level.INFO, "если на сервере есть более новая версия или файла для обновления нет");
                    // Uses the stored package when the server's version is not newer than the
                    // stored one, for example server 1.2.0 and stored 1.2.0; a missing stored
                    // version falls through to a download.
                    if (!isFirstVersionNewer(mapResponse.get(VERSION), fileVersion) && fileVersion != null) {
                        Logger.getLogger(getClass().getName()).log(Level.INFO, "если версия на сервере не новее, то пытаемся установить обновление, сохраненное на компьютере");
                        // This check also requires the stored version to be newer than the
                        // installed one, so a stored package that is not newer leads to a
                        // download.
                        if (isHasFileForUpdate()) {
                           
                            startDialogUpdate(getFileVersion());
                            
                        } else {//нет файла для обновления
                            Logger.getLogger(getClass().getName()).log(Level.INFO, "если файла не оказалось на компьютере, скачиваем файл для обновления");
                            downloadUpdateFile();
                        }
                    } else { //качаем файл для обновления
                        Logger.getLogger(getClass().getName()).log(Level.INFO, "скачиваем файл для обновления");
                        downloadUpdateFile();
                        
                    }
                } else {
                    //если обновления нет на сервере, проверяем есть файл для обновления на компьютере
                    if (isHasFileForUpdate()) {
                        Logger.getLogger(getClass().getName()).log(Level.INFO, 
                                "если обновления нет на сервере, проверяем есть файл для обновления на компьютере");
                        startDialogUpdate(getFileVersion());
                    } else {
                        observer.action(new ToupleTwo<Integer, String>(NOT_UPDATE_FILE, mapResponse.get(VERSION)));
                    }
                }
            }
        }
    }

    /**
     * скачали файл осталось запустить его
     */
    class DownloadObserver implements InterformListener {

        /**
         * Runs after a download attempt; the descriptor is written only after a successful
         * download, so getFileName then names the new file.
         */
        @Override
        public void action(Object arg) {
            int res = (Integer) arg;
            if (res == DownloadFile.READY) {
                //внедряем в скачанный файл версию
                Logger.getLogger(getClass().getName()).log(Level.INFO, "внедряем в скачанный файл версию");
                //сохраняем описание версии в файл
                Logger.getLogger(getClass().getName()).log(Level.INFO, "сохраняем описание изменений имеющихся в новой версии");
                // If the descriptor cannot be written, the update is abandoned and NOT_UPDATE_FILE
                // is reported.
                if (!saveToFile(new File(userDirStore, FILE_DESCRIPT_NAME))) {
                    observer.action(new ToupleTwo<Integer, String>(NOT_UPDATE_FILE, mapResponse.get(VERSION)));
                    return;
                }
                Logger.getLogger(getClass().getName()).log(Level.INFO, "пытаемся обновить скачанным файлом");
                // getFileVersion now reads the version that saveToFile just wrote.
                startDialogUpdate(getFileVersion());
            } else {
                Logger.getLogger(getClass().getName()).log(Level.INFO, "ошибка при скачивании файла");
                observer.action(new ToupleTwo<Integer, String>(NOT_UPDATE_FILE, mapResponse.get(VERSION)));
            }
        }
        
    }

    /**
     * Joins the server-supplied file name to userDirStore only after isPlainFileName accepts it,
     * so the download lands directly in that directory.
     */
    private void downloadUpdateFile() {
        String updateFileName = mapResponse.get("updateFileName");
        if (!isPlainFileName(updateFileName)) {
            Logger.getLogger(getClass().getName()).log(Level.INFO, "недопустимое имя файла для обновления");
            observer.action(new ToupleTwo<Integer, String>(NOT_UPDATE_FILE, mapResponse.get(VERSION)));
            return;
        }
        String filePath = userDirStore + File.separator + updateFileName;
        DownloadFile df = new DownloadFile(mapResponse.get("updatePath"),
                filePath,
                new DownloadObserver());
        df.start();
    }

    /**
     * Rejects null, empty, "." and "..", and any name containing a slash, backslash or colon; for
     * example "app.zip" passes and "../app.zip" fails.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(':') < 0
                && !name.equals(".") && !name.equals("..");
    }

    /**
     * Returns true only when the descriptor names a plain file, that file and the descriptor both
     * exist, and the stored version is strictly newer than the installed one.
     */
    public boolean isHasFileForUpdate() {
        File fileDescript = new File(userDirStore, FILE_DESCRIPT_NAME);
        String fileUpdateName = getFileName();
        if (fileUpdateName == null) {
            return false;
        }
        File file = new File(userDirStore, getFileName());
       
        if (file.exists() && fileDescript.exists()) {
            String fileVersion = getFileVersion();

            if (fileVersion != null && isFirstVersionNewer(fileVersion, version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the descriptor or the package it names is missing, and an empty string
     * when the version tag is absent, which isFirstVersionNewer treats as not newer.
     */
    public String getFileVersion() {
        String fileDescriptName = userDirStore + File.separator + FILE_DESCRIPT_NAME;
        String fileUpdateName = getFileName();
        if (fileUpdateName == null) {
            return null;
        }
        File file = new File(userDirStore, getFileName());
        File fileDescript = new File(fileDescriptName);
        if (file.exists() && fileDescript.exists()) {
            String text = Utils.getTextFromFile(fileDescript);
            return Utils.getTagText(text, VERSION_TAG);
        }
        return null;
    }

    /**
     * Reads the package name from the descriptor; returns null when the descriptor is missing or
     * the name fails isPlainFileName.
     */
    public String getFileName() {
        String fileDescriptName = userDirStore + File.separator + FILE_DESCRIPT_NAME;
        File fileDescript = new File(fileDescriptName);
        if (!fileDescript.exists()) {
            return null;
        }
        String text = Utils.getTextFromFile(fileDescript);
        String fileName = Utils.getTagText(text, FILE_NAME_UPDATE_TAG);
        if (!isPlainFileName(fileName)) {
            return null;
        }
        return fileName;
    }

    /**
     * The version argument is only handed to the dialog; the file path and the silent flag come
     * from the descriptor.
     */
    public void startDialogUpdate(final String version) {
        String fileDescriptName = userDirStore + File.separator + FILE_DESCRIPT_NAME;
        String filePath = userDirStore + File.separator + getFileName();
        File fileDescript = new File(fileDescriptName);
        final String text = Utils.getTextFromFile(fileDescript);
        String secretUpdate = Utils.getTagText(text, SECRET_UPDATE_TAG);
        // The value "1" in the param tag selects silent unzipping with no dialog, after which
        // NOT_UPDATE_FILE is reported.
        if (secretUpdate.equals("1")) {
            //если автоматическое обновление 
            secretUpdate(filePath);
            Logger.getLogger(getClass().getName()).log(Level.INFO, "если удалось обновить программу сохраненным файлом");
            observer.action(new ToupleTwo<Integer, String>(NOT_UPDATE_FILE, mapResponse.get(VERSION)));
        } else {
            final DialogUpdateZipProg dialog = new DialogUpdateZipProg(parent,new DialogUpdateProg());
            
            // Starts the dialog on the Swing event thread; DialogUpdateProg is passed to it as its
            // listener.
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    dialog.start(text, filePath, userDir, version);
                }
            });
            
        }
    }
    /**
     * обрабатывает результат диалога обновления
     */
    class DialogUpdateProg implements InterformListener {
        
        @Override
        public void action(Object arg) {
            // SUCCESS_UPDATE reports NOT_UPDATE_FILE because nothing is left pending,
            // FAILURE_UPDATE reports HAS_UPDATE_FILE because the package remains, and any other
            // code reports nothing.
            int res = (Integer) arg;
            if (res == Utils.SUCCESS_UPDATE) {
                Logger.getLogger(getClass().getName()).log(Level.INFO, "удалось обновить программу сохраненным файлом");
                observer.action(new ToupleTwo<Integer, String>(NOT_UPDATE_FILE, mapResponse.get(VERSION)));
            } else if (res == Utils.FAILURE_UPDATE) {
                Logger.getLogger(getClass().getName()).log(Level.INFO, "не удалось обновить, или пользователь отказался, сообщаем что имеется готовое неиспользованное обновление");
                observer.action(new ToupleTwo<Integer, String>(HAS_UPDATE_FILE, mapResponse.get(VERSION)));
            }
        }
    }

    /**
     * Extracts the package into the install directory only when UnZipper reports no failure at
     * construction.
     */
    private void secretUpdate(String filePath) {
        UnZipper unZipper = new UnZipper(filePath, userDir);
        if (!unZipper.isFailure()) {
            unZipper.unZip(null);
            Logger.getLogger(getClass().getName()).log(Level.INFO, "Произведено обновление без диалогового окна");
        }

    }

    /**
     * Overwrites the descriptor in UTF-8 and returns true only if writing and closing succeed; a
     * missing map value is written as the text "null" by StringBuilder.append.
     */
    private boolean saveToFile(File file) {
        BufferedWriter wr = null;
        try {
            if (file.exists() == false) {
                file.createNewFile();
            }
            wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            StringBuilder text = new StringBuilder();
            //добавляем версию, полное имя и признак тихой инсталяции
            text.append(VERSION_TAG).append(mapResponse.get(VERSION));
            text.append(Utils.getEndTag(VERSION_TAG));
            text.append(FULLNAME_TAG).append(mapResponse.get("fullNameProgramm"));
            text.append(Utils.getEndTag(FULLNAME_TAG));
            text.append(SECRET_UPDATE_TAG).append(mapResponse.get("secretUpdate"));
            text.append(Utils.getEndTag(SECRET_UPDATE_TAG));
            //добавляем имя файла
            text.append(FILE_NAME_UPDATE_TAG).append(mapResponse.get("updateFileName"));
            text.append(Utils.getEndTag(FILE_NAME_UPDATE_TAG));
            // The change list goes after all tags as HTML built by getHtml.
            text.append(getHtml(mapResponse.get("descriptVersion")));
            wr.write(text.toString());
            wr.close();
            return true;
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(UpdateServerManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(UpdateServerManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(UpdateServerManager.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (wr != null) {
                    wr.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(UpdateServerManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return false;
    }

    /**
     * Turns a change list split by "версия_" into HTML; for example "версия_1.2.3\n\nfix A\nfix B"
     * gives an empty first token, which is skipped, then "<p><strong>версия
     * 1.2.3</strong></p><ul><li>fix A</li><li>fix B</li></ul>"; text must be non-null.
     */
    public String getHtml(String text) {
        String splitter = "версия_";
        List<String> list = getTokens(text, splitter);
        StringBuilder res = new StringBuilder();
        for (String line : list) {
            if (!line.isEmpty()) {
                // An entry with no blank line gets one, so index1 is found and the description is
                // empty.
                if (!line.contains("\n\n")) {
                    line = line + "\n\n"; // версия без описания
                }
                // The first blank line separates the version header from its description lines.
                int index1 = line.indexOf("\n\n");
                res.append("<p><strong>версия ");
                String version = line.substring(0, index1);
                res.append(version).append("</strong></p>");
                String descript = line.substring(index1 + 2, line.length());
                List<String> listDescript = getTokens(descript, "\n");
                res.append("<ul>");
                for (String lineDescript : listDescript) {
                    if (!lineDescript.isEmpty()) {
                        res.append("<li>").append(lineDescript).append("</li>");
                    }
                }
                res.append("</ul>");
            }
        }
        return res.toString();
    }

    /**
     * Splits on every occurrence of splitter; only the last piece is trimmed, for example "a\nb\n"
     * with "\n" gives "a", "b" and "".
     */
    private List<String> getTokens(String st, String splitter) {
        List<String> list = new ArrayList<String>();
        int index;
        while ((index = st.indexOf(splitter)) != -1) {
            list.add(st.substring(0, index));
            st = st.substring(index + splitter.length(), st.length());
        }
        list.add(st.trim());
        return list;
    }

    /**
     * Returns false for a null or empty argument, for equal versions, and when the joined parts
     * fail SUtil.isPositiveInteger; otherwise the first differing part decides.
     */
    private boolean isFirstVersionNewer(String first, String second) {
        if (first == null || first.isEmpty() || second == null || second.isEmpty()) {
            return false;
        }
        String[] nvArr = getPartVersion(first);
        String[] vArr = getPartVersion(second);
        String nv = nvArr[0] + nvArr[1] + nvArr[2];
        String v = vArr[0] + vArr[1] + vArr[2];
        if (SUtil.isPositiveInteger(v) && SUtil.isPositiveInteger(nv)) {
            // части сравниваются по очереди, как числа: 2.0.0 новее 1.12.5
            for (int i = 0; i < 3; i++) {
                if (Integer.parseInt(nvArr[i]) != Integer.parseInt(vArr[i])) {
                    return Integer.parseInt(nvArr[i]) > Integer.parseInt(vArr[i]);
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * A version with fewer than three dot-separated parts makes nextToken throw
     * NoSuchElementException.
     */
    private String[] getPartVersion(String vers) {
        String[] res = new String[3];
        //однозначная третья часть дополняется нулем справа
        StringTokenizer tok = new StringTokenizer(vers);
        res[0] = tok.nextToken(".");
        res[1] = tok.nextToken(".");
        res[2] = tok.nextToken(".");
        // For example "1.2.3" becomes 1, 2, 30 while "1.2.15" keeps 15, so 1.2.3 compares as newer
        // than 1.2.15.
        if (res[2].length() == 1) {
            res[2] = res[2] + "0";
        }
        return res;
    }
    

   

    public static void main(String[] args) throws IOException {
    }

}
