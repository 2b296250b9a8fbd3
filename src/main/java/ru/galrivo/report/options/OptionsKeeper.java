/*
 * Caches each key of the ConstructorOptions preferences node as a string in one lazily created
 * instance and serves typed reads from that cache. The first getter call creates the instance and
 * loads the node. refreshKeeper reloads it after OptionsAssist saves. Each getter returns a fixed
 * fallback for absent or unparsable values instead of throwing.
 */
package ru.galrivo.report.options;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import ru.galrivo.util.SUtil;

/**
 * Синглтон
 * Создание одного экземпляра класса, хранение в мапе значений параметров, считанных из конфигурации.
 * Возможность обновления данных из конфигурации данных.
 * Предоставление данных для выборки в мапе.
 * Возможность запроса данных с опциональным приведением к требуемому типу.
 */

public class OptionsKeeper {

    /**
     * Values are strings taken from pref.get, even for keys written with putInt, putDouble or
     * putBoolean, so each getter parses them again.
     */
    private Map<String, Object> mapOptions = new HashMap<String, Object>();
    private static OptionsKeeper keeper = null;
    private static final String NODE = "ConstructorOptions";

    private OptionsKeeper() {
    }

    private Map<String, Object> getMap() {
        return mapOptions;
    }

    private static OptionsKeeper getKeeper() {

        // The load runs as part of creation, so the first read already sees the stored values.
        if (keeper == null) {
            keeper = new OptionsKeeper();
            keeper.refresh();
        }
        return keeper;
    }

    public static void refreshKeeper() {

        // an instance not created yet reads fresh values on first access
        if (keeper != null) {
            keeper.refresh();
        }
    }

    private void refresh() {

        Preferences pref = Preferences.userRoot().node(NODE);
        // Clearing first drops keys removed from the node since the last load. If keys() then
        // fails, the error is logged and rethrown unchecked, and the map is left empty.
        mapOptions.clear();
        String[] keys = null;
        try {
            keys = pref.keys();
        } catch (BackingStoreException ex) {
            Logger.getLogger(OptionsKeeper.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
        for (String key : keys) {
            mapOptions.put(key, pref.get(key, ""));
        }
    }

    public static String getString(String key) {

        Map<String, Object> map = getKeeper().getMap();
        if (!(map.containsKey(key))) {
            return "";
        }
        return map.get(key).toString();
    }

    public static Integer getInt(String key) {

        Map<String, Object> map = getKeeper().getMap();
        // A missing key gives 0, and a present value rejected by SUtil.isPositiveInteger gives -1,
        // so callers can tell the two cases apart.
        if (!(map.containsKey(key))) {
            return 0;
        }
        String val = map.get(key).toString();
        if (!SUtil.isPositiveInteger(val)) {
            return -1;
        }
        return Integer.parseInt(val);
    }

    public static Boolean getBoolean(String key) {

        Map<String, Object> map = getKeeper().getMap();
        if (!(map.containsKey(key))) {
            return false;
        }
        // Any text other than "true", in any letter case, reads as false, the same result as a
        // missing key.
        return Boolean.parseBoolean(map.get(key).toString());
    }

    public static Double getDouble(String key) {

        Map<String, Object> map = getKeeper().getMap();
        if (!(map.containsKey(key))) {
            return 0.00;
        }
        String val = map.get(key).toString();
        // A missing key and an unparsable value both yield 0.0.
        if (!SUtil.isDouble(val)) {
            return 0.0;
        }
        return Double.parseDouble(val);
    }

    public static void main(String[] args) {

        // Prints the cached titleWidth value read through getDouble.
        System.out.println(getDouble("titleWidth"));
    }
}
