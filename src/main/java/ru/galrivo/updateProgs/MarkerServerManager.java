/*
 * Sends a program's identification to a server in the background and reports one of two outcomes.
 * start hands its arguments to a ServerConnector together with the inner ServerConnectObserver.
 * That observer turns the connector's READY result into HAS_CONNECTION with the server's code
 * value, or its FAILURE result into NOT_CONNECTION with null. It then forwards the pair to the
 * observer given to the constructor, and that call happens on the connector's worker thread.
 */
package ru.galrivo.updateProgs;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.ToupleTwo;

public class MarkerServerManager {

    private final InterformListener observer;
    public static final int NOT_CONNECTION = 203;
    public static final int HAS_CONNECTION = 207;
    

    public MarkerServerManager(InterformListener observer) {
        this.observer = observer;
    }

    public void start(String strURL, String programmName, String version,
                      String code, String adress, boolean registration, String rawKey) {        
        ServerConnector scon = new ServerConnector(strURL, new ServerConnectObserver());   
        // The flag travels as text: true becomes "1", false stays "0".
        String reg = "0";
        if (registration) {
            reg = "1";
        }        
        scon.start(programmName, version, code, adress, reg, rawKey);
    }

    class ServerConnectObserver implements InterformListener {

        @Override
        public void action(Object arg) {
            ToupleTwo<Integer, Map> tt = (ToupleTwo) arg;           
            if (tt.first == ServerConnector.FAILURE) {
                //проблемы связи
                Logger.getLogger(getClass().getName()).log(Level.INFO, "не удалось связаться с сервером Marker");
                observer.action(new ToupleTwo<>(NOT_CONNECTION, null));
            } else if (tt.first == ServerConnector.READY) {
                //данные с сервера получены
                Logger.getLogger(getClass().getName()).log(Level.INFO, "связались с сервером Marker, получили сведения");
                Map<String, String> mapResponse = tt.second;
                // The second element is the value under the "code" key, and is null when the reply
                // had no such pair.
                observer.action(new ToupleTwo<>(HAS_CONNECTION, mapResponse.get(ServerConnector.CODE)));
            }
        }

    }

    public static void main(String[] args) throws IOException {
    }

}
