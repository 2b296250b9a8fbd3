/*
 * Sends form-encoded parameters by POST to a configured URL on a background thread, parses the
 * key=value reply and reports through two listeners. The setters fill one parameter map that
 * startConnect hands, uncopied, to a TaskRequest. After a successful exchange the first listener
 * gets a ToupleThree of the reply's code, hasUpdate and version. Then either a DialogUpdate is
 * shown or the close listener gets null. An IOException also sends null to the close listener.
 */
package ru.galrivo.connectUpdate;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.ToupleThree;

public class ServerConnector {

    /**
     * Sent in HashMap iteration order, so the order of pairs in the request body is not fixed.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private String strURL;
    private InterformListener observer;
    /**
     * Gets null when no update is reported or the request fails; otherwise it is handed to
     * DialogUpdate.
     */
    private InterformListener observerClose;
    private JFrame parent;

    public ServerConnector(JFrame parent, String strURL, InterformListener observer, InterformListener observerClose) {
        this.strURL = strURL;
        this.observer = observer;
        this.observerClose = observerClose;
        this.parent = parent;
    }

    public void setProgramm(String programmName, String version) {
        map.put("programm_name", programmName);
        map.put("version", version);
    }

    public void setCode(String code) {
        map.put("code", code);
    }

    public void setAdress(String adress) {
        map.put("adress", adress);
    }

    /**
     * Returns at once; the listeners and any DialogUpdate run on the new worker thread.
     */
    public void startConnect() {
        doPost(strURL, map);
    }

    private class TaskRequest implements Runnable {

        private String url;
        private Map<String, String> parameters;

        public TaskRequest(String url, Map<String, String> parameters) {
            this.url = url;
            this.parameters = parameters;
        }


        public void run() {
            HttpURLConnection connection = null;
            try {
                // A JVM-wide system property, so it affects every later HTTP connection in the
                // process.
                System.setProperty("http.keepAlive", "false");
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());

                StringBuilder argumentBuilder = new StringBuilder();
                // Values are URL-encoded as UTF-8 and keys are sent as is; code=1 and
                // version=1.4.39 give code=1&version=1.4.39& before the last & is cut.
                for (String key : parameters.keySet()) {
                    String temp = key + "=" + URLEncoder.encode(parameters.get(key), "UTF-8");
                    argumentBuilder.append(temp);
                    argumentBuilder.append("&");
                }

                String argument = argumentBuilder.toString();
                // With an empty map this is substring(0, -1), which throws
                // StringIndexOutOfBoundsException outside the IOException handler.
                argument = argument.substring(0, argument.length() - 1);

                writer.write(argument);
                writer.close();
                // Error statuses such as 404 make this throw IOException, handled below.
                InputStream inputStream = connection.getInputStream();
                String response = "";
                if (inputStream != null) {
                    // Decodes once after all reads, so a multi-byte UTF-8 character split across
                    // two 1024-byte chunks stays intact.
                    ByteArrayOutputStream st = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    BufferedInputStream bStream = new BufferedInputStream(inputStream);
                    int read;
                    while ((read = bStream.read(buffer)) != -1) {
                        st.write(buffer, 0, read);
                    }
                    response = st.toString("UTF-8");
                }

                Map<String, String> mapResponse = getResponseMap(response);

                ServerConnector.this.observer.action(new ToupleThree(mapResponse.get("code"), mapResponse.get("hasUpdate"), mapResponse.get("version")));
                processing(mapResponse);

                inputStream.close();
                connection.disconnect();
            } catch (IOException e) {
                ServerConnector.this.observerClose.action(null);
                Logger.getLogger(ServerConnector.class.getName()).log(Level.SEVERE, null, e);
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void processing(Map<String, String> mapResponse) {
            // True only for "true" in any letter case; a missing hasUpdate counts as no update.
            if (Boolean.parseBoolean(mapResponse.get("hasUpdate"))) {
                // In this branch the close listener is not called but handed to the dialog.
                DialogUpdate dialog = new DialogUpdate(parent, true, observerClose);
                
                dialog.setDatas(mapResponse.get("version"), mapResponse.get("dateUpdate"), mapResponse.get("descriptVersion"));
                dialog.setPath(mapResponse.get("updatePath"), mapResponse.get("updateFileName"));
                dialog.setVisible(true);
            } else {
                observerClose.action(null);
            }
        }
    }

    //разбирает ответ сервера: пары ключ=значение внутри <body>, разделённые "&amp;"
    private Map<String, String> getResponseMap(String response) {
        String term1 = "<body>";
        String term2 = "</body>";
        String splitter = "&amp;";
        Map<String, String> result = new HashMap<String, String>();
        // Without "<body>", indexOf gives -1, so index1 is 5, below the tag length 6; without
        // "</body>", index2 is -1, below index1; either case falls back to the whole reply.
        int index1 = response.indexOf(term1) + term1.length();
        int index2 = response.indexOf(term2);
        if (index1 < term1.length() || index2 < index1) {
            // без разметки <body> разбирается весь ответ
            index1 = 0;
            index2 = response.length();
        }
        String body = response.substring(index1, index2).trim();
        System.out.println(body);

        List<String> list = getTokens(body, splitter);
        for (String element : list) {
            // Splits at the first "=", so values may contain "="; tokens without one are skipped
            // and a repeated key keeps its last value.
            int index = element.indexOf("=");
            if (index == -1) {
                continue;
            }
            result.put(element.substring(0, index), element.substring(index + 1, element.length()));
        }

        return result;
    }

    /**
     * Splits on literal text, not a regex: "a=1&amp;b=2" gives [a=1, b=2]; empty input gives one
     * empty token, which getResponseMap skips.
     */
    private List<String> getTokens(String st, String splitter) {
        List<String> list = new ArrayList<String>();

        int index;
        while ((index = st.indexOf(splitter)) != -1) {
            list.add(st.substring(0, index));
            st = st.substring(index + splitter.length(), st.length());
        }
        list.add(st);
        return list;
    }

    private void doPost(String url, Map<String, String> parameters) {
        TaskRequest tr = new TaskRequest(url, parameters);
        Thread t = new Thread(tr);
        t.start();
    }

    /**
     * @param args the command line arguments
     * @throws MalformedURLException
     * @throws IOException
     */
    public static void main(String[] args) throws MalformedURLException, IOException {
        // Manual test: posts fixed parameters and prints what each listener receives.
        String url = "http://update.example/index.php";

        ServerConnector conn = new ServerConnector(new JFrame(), url, new InterformListener() {


            public void action(Object arg) {
                System.out.println(arg);
            }
        },new InterformListener() { 
            public void action(Object arg) {
                System.out.println("close");
            }}
                
                
                
                );

        conn.setAdress("Тестовый адрес");
        conn.setCode("1");
        conn.setProgramm("DisabilityBlank140", "1.4.39");
        conn.startConnect();
    }
}
