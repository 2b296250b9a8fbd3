/*
 * Named string lists for filling combo boxes, kept as two parallel lists in which a name and its
 * list share an index; ComponentsManager checks isHas before calling getModel.
 */
package ru.galrivo.util;

import java.util.ArrayList;
import java.util.List;

public abstract class FillerListModel {
    private List<List<String>> models = new ArrayList<>();
    private List<String> namesModels = new ArrayList<>();  
    
    public List<List<String>> getModels() {
        return models;    
    }
    
    public List<String> getModel(String nameModel) {
        // indexOf finds the first match, so for a repeated name the first list wins. An unknown
        // name gives -1, and get then throws IndexOutOfBoundsException.
        return models.get(namesModels.indexOf(nameModel));
    }
    
    public List<String> getNamesModels() {
        return namesModels;
    }    
    
    public void fillModel(String nameModel, String... items) {
        namesModels.add(nameModel);
        List<String> model = new ArrayList<>();
        for (String item : items)
            model.add(item);    
        models.add(model);      
    }
    
    /**
     * Stores the caller's list itself, so later changes to it show in combo boxes filled
     * afterwards.
     */
    public void fillModel(String nameModel, List<String> model) {
        namesModels.add(nameModel);
        models.add(model);
    }    
        
    public boolean isHas(String nameModel) {
        return namesModels.contains(nameModel);
    }    
}
