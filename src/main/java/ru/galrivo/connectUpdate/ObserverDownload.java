/*
 * Casts its argument to ToupleTwo, parses first as an int, and prints a fixed message for 2 or 4,
 * second for 0, nothing otherwise.
 */
package ru.galrivo.connectUpdate;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.ToupleTwo;

class ObserverDownload implements InterformListener {

    @Override
    public void action(Object o) {
        ToupleTwo tt = (ToupleTwo)o;
        int arg = Integer.parseInt(tt.first.toString()); 
        if(arg == 2) {
            System.out.println("download!!!");
        }
        else if(arg == 0) {
            System.out.println(tt.second);
        }
        else if(arg == 4) {
            System.out.println("error!!!");
        }
    }
    
}
