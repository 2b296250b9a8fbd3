/*
 * Change callback; every listener in ComponentsManager passes null as data.
 */
package ru.galrivo.util;

public interface InterformListener {
    void action(Object data);
}
