/*
 * Posts form parameters to a URL on a new thread and parses the reply into key/value pairs for an
 * observer. Each start overload fills the map field and hands it to a TaskRequest. The TaskRequest
 * writes the POST body and reads the reply as UTF-8 text. It then calls the observer with READY
 * and the parsed map or, on IOException, with FAILURE and null. Parsing narrows the text to the
 * body element, splits it on SPLITTER and cuts each piece at its first '='.
 */
package ru.galrivo.updateProgs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.ToupleTwo;

public class ServerConnector {

    private final Map<String, String> map = new HashMap<>();
    private final String strURL;
    private final InterformListener observer;
    public static final String PROGRAMM_NAME = "programm_name";
    public static final String VERSION = "version";
    public static final String CODE = "code";
    public static final String ADRESS = "adress";
    public static final String RAW_KEY = "rawKey";
    
    public static final String REGISTRATION = "registration";
    public static final int READY = 3;
    public static final int FAILURE = 4;
    public static final String HAS_UPDATE = "hasUpdate";
    public static final String DATE_UPDATE = "dateUpdate";
    public static final String DESCRIPT_VERSION = "descriptVersion";
    public static final String UPDATE_PATH = "updatePath";
    public static final String UPDATE_FILE_NAME = "updateFileName";
    public static final String FULL_NAME_PROGRAMM = "fullNameProgramm";
    public static final String SECRET_UPDATE = "secretUpdate";
    public static final String NEED_UPDATE = "needUpdate";
    /**
     * Pairs in a reply are separated by the literal text "&amp;", not by a bare '&'.
     */
    public static final String SPLITTER = "&amp;";

    public ServerConnector(String strURL, InterformListener observer) {
        this.strURL = strURL;
        this.observer = observer;
    }

    /**
     * Starts the request and returns at once; the result arrives later through the observer, on
     * the worker thread.
     */
    public void start(String programmName, String version) {
        map.put(PROGRAMM_NAME, programmName);
        map.put(VERSION, version);
        TaskRequest tr = new TaskRequest(strURL, map);
        Thread t = new Thread(tr);
        t.start();
    }
    
    public void start(String programmName, String version, String code, String adress,
            String registartion, String rawKey) {
        map.put(PROGRAMM_NAME, programmName);
        map.put(VERSION, version);
        map.put(CODE, code);
        map.put(ADRESS, adress);
        map.put(REGISTRATION, registartion);
        map.put(RAW_KEY, rawKey);
        TaskRequest tr = new TaskRequest(strURL, map);
        Thread t = new Thread(tr);
        t.start();
    }

    private class TaskRequest implements Runnable {

        private final String url;
        private final Map<String, String> parameters;

        public TaskRequest(String url, Map<String, String> parameters) {
            this.url = url;
            this.parameters = parameters;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                // Turns off HTTP keep-alive for the whole JVM, not only for this connection.
                System.setProperty("http.keepAlive", "false");
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                StringBuilder argumentBuilder = new StringBuilder();
                for (String key : parameters.keySet()) {
                    // Keys are written as they are and only values are URL-encoded as UTF-8, so
                    // {version=1.0, code=7} gives "version=1.0&code=7&" before trimming; HashMap
                    // decides the order of the pairs.
                    argumentBuilder.append(key + "=" + URLEncoder.encode(parameters.get(key), "UTF-8"));
                    argumentBuilder.append("&");
                }
                String argument = argumentBuilder.toString();
                // Drops the trailing '&'; both start methods put at least two entries, so the
                // builder is never empty here.
                argument = argument.substring(0, argument.length() - 1);
                writer.write(argument);
                writer.close();
                // A non-success HTTP status makes this throw IOException, which ends in the
                // FAILURE branch.
                InputStream inputStream = connection.getInputStream();
                String response = "";
                if (inputStream != null) {
                    StringBuilder st = new StringBuilder();
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        // Lines are rejoined with '\n', so whenever anything was read the response
                        // ends with a newline.
                        st.append(inputLine).append("\n");
                    }
                    response = st.toString();
                    in.close();
                }
                //данные с сервера получены
                System.out.println(response);
                Map<String, String> mapResponse = getResponseMap(response);
                // The observer is called before the stream is closed, on this worker thread.
                observer.action(new ToupleTwo<>(READY, mapResponse));
                inputStream.close();
                connection.disconnect();
            } catch (IOException e) {
                // Any I/O error, from connecting to reading, is reported as FAILURE with no map.
                observer.action(new ToupleTwo<>(FAILURE, null));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    // takes the content of <body> if present (up to </body> or the end), otherwise the whole response
    private Map<String, String> getResponseMap(String response) {
        String term1 = "<body>";
        String term2 = "</body>";
        if (response.contains(term1) == false) {
            return getPairs(response);
        }
        int index1 = response.indexOf(term1) + term1.length();
        int index2 = response.indexOf(term2);
        // Example: "<body>code=7</body>" gives index1 6 and index2 12, so body is "code=7";
        // without "</body>", indexOf returns -1, which is below index1.
        if (index2 < index1) {
            index2 = response.length();
        }
        String body = response.substring(index1, index2).trim();
        return getPairs(body);
    }

    /**
     * Each token is cut at its first '=' only, so "a=b=c" yields key "a" and value "b=c"; values
     * are trimmed but keys are not, and a repeated key keeps its last value.
     */
    private Map<String, String> getPairs(String response) {
        Map<String, String> result = new HashMap<>();
        List<String> list = getTokens(response, SPLITTER);
        for (String element : list) {
            int index = element.indexOf("=");
            if (index == -1) {
                continue; // кусок без пары ключ=значение
            }
            result.put(element.substring(0, index),
                    element.substring(index + 1, element.length()).trim());
        }
        return result;
    }

    private List<String> getTokens(String st, String splitter) {
        List<String> list = new ArrayList<>();
        int index;
        // Splits on the literal text without regular expressions; the result has at least one
        // element, and a trailing splitter leaves an empty last token, e.g. "a&amp;b&amp;" gives
        // ["a", "b", ""].
        while ((index = st.indexOf(splitter)) != -1) {
            list.add(st.substring(0, index));
            st = st.substring(index + splitter.length(), st.length());
        }
        list.add(st);
        return list;
    }

}
