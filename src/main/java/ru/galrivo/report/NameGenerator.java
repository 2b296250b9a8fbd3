/*
 * Produces a template name not yet taken by appending a number to a default prefix. It scans the
 * known names for those made of the prefix followed by a numeric suffix, takes the largest number
 * and adds one. The prefix and the name list can be replaced at any time, and each call rescans
 * the current list.
 */
package ru.galrivo.report;

import java.util.ArrayList;
import java.util.List;

import ru.galrivo.util.SUtil;

/**Класс, который позволяет генерировать имена для шаблонов*/
public class NameGenerator {
    /**Имя по умолчанию*/
    private String defaultName="Noname";
    /**Массив с существующими именнами*/
    private List<String> names;
    
    public NameGenerator(List<String> names){
        this.names=names;
    }
    
    public void setDefaultName(String name){
        defaultName=name;
    }
    
    public void setArrayNames(List<String> array){
        this.names=array;
    }
    
    /**
     * Example: with the names Noname1, Noname2 and Noname3 and the prefix Noname, the largest
     * suffix is 3, so the result is Noname4.
     */
    public String getNextNames(){
        return defaultName+getNextNumber();
    }
    
    /**
     * Gaps are not reused: Noname1 and Noname5 give 6. With no matching names, or only the bare
     * prefix, max stays 0 and the result is "1". The prefix match is case-sensitive.
     */
    private String getNextNumber(){
        List<String> conform = new ArrayList<String>();
        List<Integer> numbers = new ArrayList<Integer>();
        for(String name:names){
            if(name.length()>=defaultName.length()){
                String subName=name.substring(0, defaultName.length());
                if(subName.equals(defaultName)){
                    conform.add(name);
                }
            }
        }
        for(String name:conform){
            if(name.length()>defaultName.length()){
                String subName=name.substring(defaultName.length());
                if(SUtil.isNum(subName)){
                    numbers.add(Integer.parseInt(subName));
                }
            }
        }
        int max=0;
        for(int i:numbers){
            if(i>max)max=i;
        }
        max++;
        return Integer.toString(max);
    }

    public static void main(String args[]) {
        List<String> arr = new ArrayList<String>();
        arr.add("Noname1");
        arr.add("Noname2");
        arr.add("Noname3");
        NameGenerator gen = new NameGenerator(arr);
        System.out.println(gen.getNextNames());
    }
}
