/*
 * Checks an update server for a newer program build, downloads its archive into the store
 * directory, and opens an update dialog for it. start records the directories and running version,
 * then ServerConnector reports to ServerConnectObserver, which either reuses an archive already
 * stored or starts DownloadFile. DownloadObserver then writes the tagged description file and
 * calls startDialogUpdate. All knowledge of a stored update comes from that description file, and
 * mapResponse carries the server reply from the connector callback to saveToFile, so the
 * description can only be written after a READY reply.
 */
package ru.galrivo.updateProgs;

import java.awt.Dialog;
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

public class ForceUpdateServerManager {

    /**
     * Only one of parentDialog and parentFrame is set, by the chosen constructor; msgbox and
     * startDialogUpdate use the dialog when present, otherwise the frame.
     */
    private Dialog parentDialog = null;
    private JFrame parentFrame = null;

    private String userDirStore;
    private String userDir;

    private String version;

    public static final String VERSION = "version";
    public static final String FILE_DESCRIPT_NAME = "descriptVersion.txt";

    public static final int HAS_UPDATE_FILE = 205;

    public static final int NOT_UPDATE_FILE = 209;

    public static final String FULLNAME_TAG = "<fullName>";
    public static final String SECRET_UPDATE_TAG = "<param>";
    public static final String VERSION_TAG = "<version>";

    public static final String FILE_NAME_UPDATE_TAG = "<fileNameUpdate>";

    /**
     * Reset to an empty map on every connector callback and replaced by the server reply only on
     * READY, so saveToFile sees server values only after a successful contact.
     */
    private Map<String, String> mapResponse;  


    public ForceUpdateServerManager(Dialog parent) {
	this.parentDialog = parent;
    }

    public ForceUpdateServerManager(JFrame parent) {
	this.parentFrame = parent;
    }

    /**
     * The fields must be set before the connector starts, because the observer callbacks and every
     * file helper read userDirStore, userDir and version.
     */
    public void start(String strURL, String userDirStore, String userDir, String programmName, String version) {
	this.userDirStore = userDirStore;
	this.version = version;
	this.userDir = userDir;
	ServerConnector scon = new ServerConnector(strURL, new ServerConnectObserver());
	scon.start(programmName, version);
    }

    private void msgbox(String text) {
	if (parentDialog != null) {
	    SUtil.Msgbox(parentDialog, text);
	} else {
	    SUtil.Msgbox(parentFrame, text);
	}
    }

    class ServerConnectObserver implements InterformListener {

	@Override
	public void action(Object arg) {
	    // first is the connector status compared with FAILURE and READY; second is the server
	    // reply, read as string values by key.
	    ToupleTwo<Integer, Map> tt = (ToupleTwo<Integer, Map>) arg;
	    mapResponse = new HashMap<String, String>();
	    if (tt.first == ServerConnector.FAILURE) {
		Logger.getLogger(getClass().getName())
			.log(Level.INFO, "не удалось связаться с сервером обновлений");

		// Without the server, a stored archive is still offered if the description file says it is
		// newer than the running version.
		if (isHasFileForUpdate()) {
		    startDialogUpdate(getFileVersion());
		} else {
		    Logger.getLogger(getClass().getName())
			    .log(Level.INFO, "не удалось связаться с сервером и нет обновления на компьютере");
		    msgbox("Не удалось связаться с сервером обновлений");
		}

	    } else if (tt.first == ServerConnector.READY) {
		Logger.getLogger(getClass().getName())
			.log(Level.INFO, "связались с сервером обновлений получили сведения");
		mapResponse = tt.second;
		// A missing or non-"true" hasUpdate value parses to false and falls to the no-update
		// branch.
		if (Boolean.parseBoolean(mapResponse.get("hasUpdate"))) {
		    String fileVersion = getFileVersion();

		    Logger.getLogger(getClass().getName())
			    .log(Level.INFO, "если на сервере есть более новая версия или файла для обновления нет");
		    // The stored archive is preferred when the server version is not newer than the stored
		    // one, e.g. server 1.3.1 and stored 1.3.1; if the stored copy is then rejected by
		    // isHasFileForUpdate, the archive is fetched again.
		    if (!isFirstVersionNewer(mapResponse.get(VERSION), fileVersion) && fileVersion != null) {
			Logger.getLogger(getClass().getName())
				.log(Level.INFO, "если версия на сервере не новее, то пытаемся установить обновление, сохраненное на компьютере");
			if (isHasFileForUpdate()) {
			    startDialogUpdate(getFileVersion());
			} else {
			    Logger.getLogger(getClass().getName())
				    .log(Level.INFO, "если файла не оказалось на компьютере, скачиваем файл для обновления");
			    // The server-given file name must resolve inside the store directory, so a name
			    // like "../x.zip" stops the download.
			    if (!isInStoreDir(mapResponse.get("updateFileName"))) {
				Logger.getLogger(getClass().getName())
					.log(Level.INFO, "ошибка при скачивании файла");
				msgbox("Произошла ошибка при скачивании файла с сервера.");
				return;
			    }
			    String filePath = userDirStore + File.separator + mapResponse.get("updateFileName");
			    // This branch downloads without a progress dialog; the branch below shows one
			    // attached to the parent window.
			    DownloadFile df = new DownloadFile(mapResponse.get("updatePath"), filePath, new DownloadObserver());
			    df.start();
			}

		    } else {

			Logger.getLogger(getClass().getName())
				.log(Level.INFO, "скачиваем файл для обновления");
			if (!isInStoreDir(mapResponse.get("updateFileName"))) {
			    Logger.getLogger(getClass().getName())
				    .log(Level.INFO, "ошибка при скачивании файла");
			    msgbox("Произошла ошибка при скачивании файла с сервера.");
			    return;
			}
			String filePath = userDirStore + File.separator + mapResponse.get("updateFileName");
			DownloadFile df = new DownloadFile(mapResponse.get("updatePath"), filePath, new DownloadObserver());
			if (parentDialog != null) {
			    df.startWithProgressDialog(parentDialog);
			} else {
			    df.startWithProgressDialog(parentFrame);
			}
		    }

		} else {
		    if (isHasFileForUpdate()) {
			Logger.getLogger(getClass().getName())
				.log(Level.INFO, "если обновления нет на сервере, проверяем есть ли файл для обновления на компьютере");
			startDialogUpdate(getFileVersion());

		    } else {
			msgbox("Обновления программы на сервере не имеется. У вас установлена последняя версия.");
		    }
		}

	    }
	}

    }

    class DownloadObserver implements InterformListener {

	@Override
	public void action(Object arg) {
	    int res = (int) arg;
	    if (res == DownloadFile.READY) {
		Logger.getLogger(getClass().getName())
			.log(Level.INFO, "внедряем в скачанный файл версию");

		Logger.getLogger(getClass().getName())
			.log(Level.INFO, "сохраняем описание изменений имеющихся в новой версии");

		// The description must be written before startDialogUpdate, since getFileName and
		// getFileVersion locate the archive and its version only through that file.
		if (!saveToFile(new File(userDirStore, FILE_DESCRIPT_NAME))) {
		    msgbox("Не удалось обновить программу.");
		    return;
		}

		Logger.getLogger(getClass().getName())
			.log(Level.INFO, "пытаемся обновить скачанным файлом");
		startDialogUpdate(getFileVersion());
	    } else {
		Logger.getLogger(getClass().getName())
			.log(Level.INFO, "ошибка при скачивании файла");
		msgbox("Произошла ошибка при скачивании файла с сервера.");
	    }
	}
    }

    /**
     * True only when the description names an archive inside the store directory, both files
     * exist, and the recorded version is newer than the running version.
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
	    if (fileVersion != null) {

		if (isFirstVersionNewer(fileVersion, version)) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * Returns the <version> tag text from the description, or null when the description or the
     * archive it names is absent.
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
     * Null when the description file is missing or its <fileNameUpdate> value would resolve
     * outside the store directory.
     */
    public String getFileName() {
	String fileDescriptName = userDirStore + File.separator + FILE_DESCRIPT_NAME;
	File fileDescript = new File(fileDescriptName);
	if (!fileDescript.exists()) {
	    return null;
	}
	String text = Utils.getTextFromFile(fileDescript);
	String fileName = Utils.getTagText(text, FILE_NAME_UPDATE_TAG);
	if (!isInStoreDir(fileName)) {
	    return null;
	}
	return fileName;
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test; a null name becomes the text
     * "null", a null store directory means the current directory, and a name resolving to the
     * directory itself (such as ".") is rejected.
     */
    private boolean isInStoreDir(String name) {
	try {
	    File base = new File(userDirStore == null ? "" : userDirStore).getCanonicalFile();
	    File target = new File(base, String.valueOf(name)).getCanonicalFile();
	    return target.toPath().startsWith(base.toPath()) && !target.equals(base);
	} catch (IOException ex) {
	    Logger.getLogger(ForceUpdateServerManager.class.getName()).log(Level.SEVERE, null, ex);
	    return false;
	}
    }

    /**
     * Callers reach this only after isHasFileForUpdate succeeds or a fresh description was saved,
     * so getFileName names an existing archive; the description text is read here, and the dialog
     * is started later on the event thread.
     */
    public void startDialogUpdate(String version) {
	String fileDescriptName = userDirStore + File.separator + FILE_DESCRIPT_NAME;
	String filePath = userDirStore + File.separator + getFileName();
	File fileDescript = new File(fileDescriptName);
	final String text = Utils.getTextFromFile(fileDescript);

	if (parentDialog != null) {
	    final DialogUpdateZipProg dialog = new DialogUpdateZipProg(parentDialog, new DialogUpdateProg());
	    EventQueue.invokeLater(new Runnable() {

		public void run() {
		    dialog.start(text, filePath, userDir, version);
		}
	    });
	} else {
	    final DialogUpdateZipProg dialog = new DialogUpdateZipProg(parentFrame, new DialogUpdateProg());
	    EventQueue.invokeLater(new Runnable() {

		public void run() {
		    dialog.start(text, filePath, userDir, version);
		}
	    });
	}
    }

    /**
     * Receives the dialog's result; codes other than success and failure are ignored.
     */
    class DialogUpdateProg implements InterformListener {

	@Override
	public void action(Object arg) {
	    int res = (int) arg;
	    if (res == Utils.SUCCESS_UPDATE) {
		Logger.getLogger(getClass().getName())
			.log(Level.INFO, "удалось обновить программу сохраненным файлом");
	    } else if (res == Utils.FAILURE_UPDATE) {
		Logger.getLogger(getClass().getName())
			.log(Level.INFO, "не удалось обновить, или пользователь отказался, сообщаем что имеется готовое неиспользованное обновление");
		msgbox("Не удалось обновить программу.");
	    }
	}

    }



    private void secretUpdate(String filePath) {

	UnZipper unZipper = new UnZipper(filePath, userDir);
	if (!unZipper.isFailure()) {
	    unZipper.unZip(null);
	    Logger.getLogger(getClass().getName())
		    .log(Level.INFO, "Произведено обновление без диалогового окна");
	}



    }

    /**
     * Overwrites the description as UTF-8 with the version, full name, param and file name tags in
     * that order, followed by the change notes as HTML; a missing reply key is written as the text
     * "null". Returns true only if writing finishes without an exception.
     */
    private boolean saveToFile(File file) {
	BufferedWriter wr = null;
	try {
	    if (!file.exists()) {
		file.createNewFile();
	    }
	    wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));

	    StringBuilder text = new StringBuilder();
	    text.append(VERSION_TAG).append(mapResponse.get("version"));
	    text.append(Utils.getEndTag(VERSION_TAG));

	    text.append(FULLNAME_TAG).append(mapResponse.get("fullNameProgramm"));
	    text.append(Utils.getEndTag(FULLNAME_TAG));

	    text.append(SECRET_UPDATE_TAG).append(mapResponse.get("secretUpdate"));
	    text.append(Utils.getEndTag(SECRET_UPDATE_TAG));

	    text.append(FILE_NAME_UPDATE_TAG).append(mapResponse.get("updateFileName"));
	    text.append(Utils.getEndTag(FILE_NAME_UPDATE_TAG));

	    text.append(getHtml(mapResponse.get("descriptVersion")));

	    wr.write(text.toString());
	    wr.close();
	    return true;
	} catch (UnsupportedEncodingException ex) {
	    Logger.getLogger(ForceUpdateServerManager.class.getName()).log(Level.SEVERE, null, ex);
	} catch (FileNotFoundException ex) {
	    Logger.getLogger(ForceUpdateServerManager.class.getName()).log(Level.SEVERE, null, ex);
	} catch (IOException ex) {
	    Logger.getLogger(ForceUpdateServerManager.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    if (wr != null) {
		try {
		    wr.close();
		} catch (IOException ex) {
		    Logger.getLogger(ForceUpdateServerManager.class.getName()).log(Level.SEVERE, null, ex);
		}
	    }
	}
	return false;
    }

    /**
     * Splits the notes on "версия_" and, for each block, takes the text before the first blank
     * line as the version and each later line as a list item. Example: "версия_1.2\n\nfix a\nfix
     * b" gives "<p><strong>версия 1.2</strong></p><ul><li>fix a</li><li>fix b</li></ul>", while
     * the empty text before the first marker is skipped.
     */
    public String getHtml(String text) {
	String splitter = "версия_";
	List<String> list = getTokens(text, splitter);
	StringBuilder res = new StringBuilder();

	for (String line : list) {
	    if (!line.isEmpty()) {
		if (!line.contains("\n\n")) {
		    // A block with no blank line gets one appended, so the whole block becomes the version
		    // and the list stays empty.
		    line = line + "\n\n"; // версия без описания
		}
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
     * Keeps empty pieces between adjacent splitters and trims only the last piece, e.g. "a,,b"
     * split on "," gives "a", "", "b".
     */
    private List<String> getTokens(String st, String splitter) {
	List<String> list = new ArrayList<String>();
	int index = -1;
	while ((index = st.indexOf(splitter)) != -1) {

	    list.add(st.substring(0, index));
	    st = st.substring(index + splitter.length(), st.length());
	}
	list.add(st.trim());
	return list;
    }

    /**
     * Both versions need at least three dot-separated parts; the concatenated parts must be digits
     * before any number is parsed, otherwise the result is false, and equal versions also give
     * false.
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
	}
	return false;
    }

    private String[] getPartVersion(String vers) {
	String[] res = new String[3];

	StringTokenizer tok = new StringTokenizer(vers);
	res[0] = tok.nextToken(".");
	res[1] = tok.nextToken(".");
	res[2] = tok.nextToken(".");
	// After padding, 1.3.2 counts as newer than 1.3.15, because its last part becomes 20 and 20 >
	// 15.
	if (res[2].length() == 1) {//однозначная последняя часть дополняется нулём: 1.3.1 -> 1.3.10
	    res[2] = res[2] + "0";
	}
	return res;
    }

    public static void main(String[] args) throws IOException {
    }
}
