/*
 * Receives a callback argument and prints its string form to standard output.
 */
package ru.galrivo.report.textarea;

import ru.galrivo.util.InterformListener;

class Listener implements InterformListener {

    public void action(Object arg) {
        System.out.println(arg.toString());
    }
}
