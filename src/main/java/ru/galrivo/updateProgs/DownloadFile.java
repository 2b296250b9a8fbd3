/*
 * Downloads a URL to a local file over HTTP on a background thread, optionally showing a
 * ProgressDialog, and reports the outcome to an InterformListener as READY or FAILURE. The
 * constructor opens and connects the connection and creates the DownloadProcess, and one of the
 * start methods then runs the copy loop. The connection, status and progressDialog fields are
 * shared by the outer class and the DownloadProcess thread. When a progress dialog is used, the
 * thread starts only once the dialog's window opens, and the dialog is disposed when the thread
 * finishes.
 */
package ru.galrivo.updateProgs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.ProgressDialog;

public class DownloadFile{
    // размер загружаемых блоков
    private final int SIZE = 4096;
    // время ожидания в милисекундах при попытке подключения
    private final int CONNECT_TIMEOUT = 5000;
    /**
     * Stays null when the URL cannot be parsed or opened, and run turns that into FAILURE.
     */
    private HttpURLConnection connection;
    /**
     * Status codes, also sent to the observer: the start methods set LOADING, and the download
     * thread sets READY or FAILURE.
     */
    public static final int LOADING = 1;
    public static final int READY = 3;
    public static final int FAILURE = 4;
    private DownloadProcess process;

    private InterformListener observer;
    private int status;
    /**
     * Stays null when start() is used, so every progress update is skipped.
     */
    private ProgressDialog progressDialog = null;

    public DownloadFile(String strURL, String strPath, InterformListener observer) {
        this.observer = observer;
        // процесс создается и при ошибке связи: он сообщит наблюдателю FAILURE
        process = new DownloadProcess(strPath);
        // Connection errors are only logged, so the constructor always returns and the failure
        // surfaces when run is started.
        try {
            connection = (HttpURLConnection) (new URL(strURL)).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            // The read timeout is also 5000 ms; a longer stall in the copy loop raises
            // SocketTimeoutException.
            connection.setReadTimeout(CONNECT_TIMEOUT);
            connection.connect();
        } 
        catch (Exception ex) {
            Logger.getLogger(DownloadFile.class.getName()).
                    log(Level.SEVERE, "Ошибка связи с сервером", ex);
        }
    }
    /** Запускает процесс загрузки с диалогом прогресса. */
    public void startWithProgressDialog(Dialog parent){
        progressDialog = new ProgressDialog(parent);
        // The cancel button is turned off before the dialog is shown.
        progressDialog.setEnableBtnCancel(false);
        status = LOADING;
        // The listener must be registered before setVisible, or the windowOpened event that starts
        // the thread could be missed.
        startWhenShown();
        progressDialog.setVisible(true);
    }
    /** Запускает процесс загрузки с диалогом прогресса. */
    public void startWithProgressDialog(Frame parent){
        progressDialog = new ProgressDialog(parent);
        progressDialog.setEnableBtnCancel(false);
        status = LOADING;
        startWhenShown();
        progressDialog.setVisible(true);
    }
    public void start(){
        // Without a dialog, the thread starts at once.
        status = LOADING;
        process.start();
    }
    /** Загрузка начинается, когда диалог показан: иначе он мог бы закрыться раньше, чем откроется. */
    private void startWhenShown(){
        progressDialog.addWindowListener(new WindowAdapter(){
            @Override
            public void windowOpened(WindowEvent e) {
                process.start();
            }
        });
    }
    
    class DownloadProcess implements Runnable{
        private final String strPath; 
        private InputStream inputStream;
        private OutputStream outputStream;
        public DownloadProcess(String strPath) {
            this.strPath = strPath;
        }
        /**
         * Runs run() on a new thread so that neither the caller nor the event thread waits for the
         * transfer.
         */
        public void start() {
            Thread t = new Thread(this);
            t.start();
        } 
        @Override
        public void run() {
            try {
                if (connection == null) {
                    throw new IOException("Неверный адрес файла обновления");
                }
                inputStream = connection.getInputStream();
                outputStream = new FileOutputStream(new File(strPath));
                
                byte[] buffer = new byte[SIZE];
                int len, sum = 0;
                // заполняем прогресс бар
                int max = connection.getContentLength()/SIZE;
                if (progressDialog != null){
                    progressDialog.setMax(max);
                }
                // read returns -1 at end of stream, which ends the loop; a zero-length read writes
                // nothing.
                while ((len = inputStream.read(buffer)) >= 0) {
                    if (len > 0){
                        outputStream.write(buffer, 0, len);    
                    }
                    sum += len;
                    if (progressDialog != null){
                        progressDialog.next(sum/SIZE);
                    }
                }
                // Setting READY before the finally block runs keeps deleteFile from removing the
                // finished file.
                status = READY;
                outputStream.close();
                inputStream.close();
                connection.disconnect();
                // оповещаем, что файл загружен
                observer.action(READY);
                closeProgressDialog();
            }
            catch (SocketTimeoutException ex){
                Logger.getLogger(DownloadFile.class.getName()).
                    log(Level.SEVERE, "Потеряна связь с сервером обновлений", ex);
                status = FAILURE;
                // оповещаем, что процесс завершился с ошибкой
                observer.action(FAILURE);
                closeProgressDialog();
            }
            catch (IOException ex) {
                Logger.getLogger(DownloadFile.class.getName()).
                    log(Level.SEVERE, "Произошла ошибка при загрузке файла", ex);
                status = FAILURE;
                // оповещаем, что процесс завершился с ошибкой
                observer.action(FAILURE);
                closeProgressDialog();
            }
            finally{
                try {
                    if (outputStream != null){
                        outputStream.close();
                    }
                    deleteFile();
                    if (inputStream != null){
                        inputStream.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    closeProgressDialog();
                } 
                catch (IOException ex) {
                    Logger.getLogger(DownloadFile.class.getName()).log(Level.SEVERE, null, ex);
                    closeProgressDialog();
                }
            }
        }
        
        private void closeProgressDialog(){
            if (progressDialog != null){
                progressDialog.dispose();
            }
        }
        
        /**
         * Only a failed download is removed, so a partial file never stays at the target path.
         */
        private void deleteFile(){
            if (status != FAILURE){
                return;
            }
            File file = new File(strPath);
            if (file.exists()){
               file.delete();
            }
        }
        
    }
    /**
     * Manual run: downloads the file to a fixed path with a progress dialog owned by a new empty
     * JDialog and prints each status code received.
     */
    public static void main(String[] args) {
        String strURL = "http://update.vendor.example/soft/updateExam302.zip";
        String strPath = "D:\\HTML\\output\\Examination302\\updateExam302.zip";
        DownloadFile d = new DownloadFile(strURL, strPath, new InterformListener(){
            @Override
            public void action(Object arg) {
                System.out.println(arg);
            }}
        );
        d.startWithProgressDialog(new JDialog());
    }

}
