/*
 * Binds a Swing form to JPA entity objects by component name. The constructor walks the given
 * container once and stores every named JComponent below it in a map. All other methods work
 * through that map: they fill combo box items from a FillerListModel, attach listeners that call
 * an InterformListener when the user edits, read, write or clear values as strings, and copy
 * values between components and an entity's @Column fields, matching component name to column
 * name. Components must already be created and named with setName before construction, because
 * components named or added later are never found.
 */
package ru.galrivo.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import org.hibernate.proxy.HibernateProxy;

public class ComponentsManager {
    /**
     * Name-to-component map, built once in the constructor and read by every other method. When
     * two components share a name only one entry survives, and which one depends on the iteration
     * order of the HashSet used to collect them.
     */
    private Map<String, JComponent> mapComps;
    
    public ComponentsManager(Container panel) {
        this.mapComps = getComponents(panel);
    }
      
    /**
     * Returns the live map, so changes made by the caller affect every later lookup in this class.
     */
    public Map<String, JComponent> getMapComponents() {
        return this.mapComps;   
    }
    
    /**
     * For each combo box whose name is also a model name, replaces its items with that model;
     * combo boxes without a matching model keep their items. Example: a combo named "city" and a
     * model registered as "city" with "A" and "B" ends with exactly those two items.
     */
    public void fillComboBoxModel(FillerListModel models) {
        Set<String> compNames = mapComps.keySet();
        for (String fieldName : compNames) {            
            JComponent txtComp = mapComps.get(fieldName);
            if (txtComp != null && txtComp instanceof JComboBox) {
                JComboBox cmb = (JComboBox) txtComp;
                // isHas guards getModel, which throws for a name it does not know.
                if (models.isHas(fieldName))                    
                    fillComboBox(cmb, models.getModel(fieldName));
            }
        }    
    }    
        
    /**
     * Removing all items first makes repeated calls replace the list rather than append to it.
     */
    private void fillComboBox(JComboBox component, List<String> model) {
        component.removeAllItems();
        for (String item : model)
            component.addItem(item);    
    } 
        
    /**
     * Connects every named editable component to observer, so any edit calls
     * observer.action(null). Each call adds another set of listeners, so calling twice makes the
     * observer run twice per event.
     */
    public void fillListeners(InterformListener observer) {   
        Set<String> compNames = mapComps.keySet();
        for (String name : compNames) {
            JComponent component = mapComps.get(name);
            // JFormattedTextField and JTextArea also land here as JTextComponent subclasses.
            // KeListener notifies on both keyTyped and keyReleased, so one character key gives two
            // calls.
            if (component instanceof JTextComponent) {
                ((JTextComponent) component).addKeyListener(new KeListener(observer));                      
            }    
            else if (component instanceof JComboBox) {
                JComboBox cmb = (JComboBox) component;  
                cmb.addItemListener(new ItListener(observer));    
                // For an editable combo the typed text also reaches the observer through a key
                // listener on the editor. The cast needs the editor component to be a JTextField,
                // as Swing's default editor is; any other editor makes it throw
                // ClassCastException.
                if (cmb.isEditable()) {
                    JTextField editorComponent = (JTextField) cmb.getEditor().getEditorComponent();
                    editorComponent.addKeyListener(new KeListener(observer)); 
                }           
            }
            else if (component instanceof JCheckBox) {
                ((JCheckBox) component).addItemListener(new ItListener(observer));    
            } 
            else if (component instanceof JRadioButton) {
                ((JRadioButton) component).addItemListener(new ItListener(observer));    
            } 
        }
    }
          
    /**
     * Builds a map keyed by getName() of every named JComponent that is a child of the panel or of
     * any container below it. The panel itself never becomes a key, because only children are
     * read.
     */
    private Map<String, JComponent> getComponents(Container panel)  {
        Map<String, JComponent> mapComponents = new HashMap<>();
       
        Set <Container> panelSet = new HashSet<>();
        panelSet.add(panel);
        
        // collect nested containers until no new ones are found
        while (getAllEnclosurePanel(panelSet)) {};        
        
        Iterator<Container> it = panelSet.iterator();
        while (it.hasNext()) {
            Component[] components = null;
            Container container = it.next();
            // A JMenu holds its items in a popup menu, so getMenuComponents is read here to reach
            // those items.
            if (container instanceof JMenu)
                components = ((JMenu) container).getMenuComponents();
            else 
                components = container.getComponents();
            
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JComponent) {
                    // Unnamed components are skipped, and a repeated name overwrites the earlier
                    // entry.
                    if (components[i].getName() != null)
                        mapComponents.put(components[i].getName(), (JComponent) components[i]);    
                }    
            }
        }
                
        return mapComponents;
    }
    
    /**
     * Adds the direct child containers of every member to setPanels and returns true when at least
     * one was new. False means the set is closed, which ends the caller's loop. Each pass rescans
     * all members, not only the newly added ones.
     */
    private boolean getAllEnclosurePanel(Set<Container> setPanels) {
        
        Set<Container> enclPanels = new HashSet<>();
        
        for (Container panel : setPanels) {
            Set<Container> subPanels = getAllPanelsFromOne(panel);
            // A null result means that container has no child containers.
            if (subPanels != null)
                enclPanels.addAll(subPanels);
        }
        
        boolean res = false;
        for (Container enclPanel : enclPanels) {
            if (setPanels.add(enclPanel))
                res = true;
        }
            
        return res;
    }
    
    /**
     * Returns the direct children that are Containers, or null rather than an empty set when there
     * are none; res records whether any was found.
     */
    private Set<Container> getAllPanelsFromOne(Container panel) {
        Set<Container> panels = new HashSet<>();
        boolean res = false;
        Component[] arr = panel.getComponents();
        
        for (Component component : arr) {
            if (component instanceof Container) {
                res = true;
                panels.add((Container) component);
            }    
        }
        
        if (res)
            return panels;
        
        return null;
    }
    
    /**
     * The named component must be a JButton, or the cast throws ClassCastException. An absent name
     * changes nothing, and each call adds one more listener.
     */
    public void commitBtnWithListener(String btnName, ActionListener listener) {
        JButton btn = (JButton) mapComps.get(btnName);
        if (btn != null)
            btn.addActionListener(listener);
    }
    
    /**
     * Clicking the named button passes the frame and the named field to
     * SOptionPane.setDateFromCalendarInField. The field is looked up at click time, not now, and
     * must then be an SDataTextField.
     */
    public void commitDateField(JFrame parent, String fieldName, String btnName) {
        JButton btn = (JButton) mapComps.get(btnName);
        if (btn != null)
            btn.addActionListener(new BtnListener(parent, fieldName));     
    }
    
    /**
     * Same as the frame overload, with a Dialog as owner.
     */
    public void commitDateField(Dialog parent, String fieldName, String btnName) {
        JButton btn = (JButton) mapComps.get(btnName);
        if (btn != null)
            btn.addActionListener(new BtnListener(parent, fieldName));     
    }
    
    /**
     * Like the three-argument forms, but the observer is also called with action(null) when
     * SOptionPane.setDateFromCalendarInField returns true.
     */
    public void commitDateField(JFrame parent, String fieldName, String btnName, InterformListener observer) {
        JButton btn = (JButton) mapComps.get(btnName);
        if (btn != null)
            btn.addActionListener(new BtnListenerWithObserver(parent, fieldName, observer));     
    }
    
    public void commitDateField(Dialog parent, String fieldName, String btnName, InterformListener observer) {
        JButton btn = (JButton) mapComps.get(btnName);
        if (btn != null)
            btn.addActionListener(new BtnListenerWithObserver(parent, fieldName, observer));     
    }
    
    /**
     * Reads the named component's value as a string, for example "true" or "false" for check boxes
     * and radio buttons. Returns null for an unknown key or for a component type not handled here,
     * such as JLabel.
     */
    public String getTextFromComponent(String key) {
        String result = null;
        JComponent component = mapComps.get(key);
        // This test must come before the JTextComponent test, because JFormattedTextField is a
        // subclass and would otherwise give its displayed text instead of its value.
        if (component instanceof JFormattedTextField) {
            JFormattedTextField textField = (JFormattedTextField) component;
                // A null value gives "" rather than null, so callers can tell an empty field from
                // a missing key.
                if (textField.getValue() == null)
                    return "";
                result = textField.getValue().toString();   
        }    
        else if (component instanceof JTextComponent) {
            JTextComponent textField = (JTextComponent) component;
            result = textField.getText();
        }
        else if (component instanceof JComboBox) {
            JComboBox comboBox = (JComboBox) component;
            if (comboBox.getSelectedItem() == null) 
                result = "";
            else
                result = comboBox.getSelectedItem().toString();
        }   
        else if (component instanceof JCheckBox) {
            JCheckBox checkBox = (JCheckBox) component;
            result = Boolean.toString(checkBox.isSelected());
        }
        else if (component instanceof JRadioButton) {
            JRadioButton radioButton = (JRadioButton) component;
            result = Boolean.toString(radioButton.isSelected());
        }    
            
        return result; 
    }
    
    /**
     * Resets every named input: formatted value to null, text to "", combo selection to none, and
     * check and radio buttons to unselected. Labels, buttons and lists are left as they are.
     */
    public void clearFields() {
        for (String key : mapComps.keySet()) {
            JComponent component = mapComps.get(key);
            if (component instanceof JFormattedTextField) {
                JFormattedTextField textField = (JFormattedTextField) component;
                textField.setValue(null); 
            }     
            else if (component instanceof JTextComponent) {
                JTextComponent textField = (JTextComponent) component;
                textField.setText("");
            }
            else if (component instanceof JComboBox) {
                JComboBox comboBox = (JComboBox) component;
                // Index -1 means no item is selected.
                comboBox.setSelectedIndex(-1);
            }        
            else if (component instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox) component;
                checkBox.setSelected(false);
            }
            else if (component instanceof JRadioButton) {
                JRadioButton radioButton = (JRadioButton) component;
                radioButton.setSelected(false);
            }    
        }
        
    }
    
    /**
     * Writes text into the named component, and an unknown key is ignored. A JFormattedTextField
     * receives the String itself as its value.
     */
    public void setTextToComponent(String key, String text) {
        JComponent component = mapComps.get(key);
        if (component instanceof JFormattedTextField) {
            JFormattedTextField textField = (JFormattedTextField) component;
            textField.setValue(text);
        }    
        else if (component instanceof JTextComponent) {
            JTextComponent textField = (JTextComponent) component;
            textField.setText(text);
        }
        else if (component instanceof JLabel) {
            JLabel label = (JLabel) component;
            label.setText(text);
        }    
        else if (component instanceof JComboBox) {
            JComboBox comboBox = (JComboBox) component;
            // On a non-editable combo, Swing leaves the selection unchanged when text is not one
            // of its items.
            comboBox.setSelectedItem(text);
        }   
        else if (component instanceof JCheckBox) {
            JCheckBox checkBox = (JCheckBox) component;
            // Boolean.parseBoolean gives true only for "true" in any letter case, so null, "" or
            // "yes" all clear the box.
            checkBox.setSelected(Boolean.parseBoolean(text));
        }
        else if (component instanceof JRadioButton) {
            JRadioButton radioButton = (JRadioButton) component;
            radioButton.setSelected(Boolean.parseBoolean(text));
        }    
    }
    
    /**
     * This and the typed getters below return null for an absent key and throw ClassCastException
     * when the component has a different type.
     */
    public JFormattedTextField getFormattedTextField(String key) {
        return (JFormattedTextField) mapComps.get(key);
    }    
    
    public JTextField getTextField(String key) {
        return (JTextField) mapComps.get(key);
    }   
    
    public JComponent getComponent(String key) {
        return mapComps.get(key);
    }  
    
    public SKodDTextField getKodDTextField(String key) {
        return (SKodDTextField) mapComps.get(key);
    } 
            
    public JTextArea getTextArea(String key) {
        return (JTextArea) mapComps.get(key);
    }   
    
    public JRadioButton getRadioButton(String key) {
        return (JRadioButton) mapComps.get(key);
    }  
    
    public JComboBox getComboBox(String key) {
        return (JComboBox) mapComps.get(key);
    }
    
    public JCheckBox getCheckBox(String key) {
        return (JCheckBox) mapComps.get(key);
    }
    
    public JButton getButton(String key) {
        return (JButton) mapComps.get(key);
    }
    
    public JLabel getLabel(String key) {
        return (JLabel) mapComps.get(key);
    }
    
    public JList getJList(String key) {
        return (JList) mapComps.get(key);
    }
               
    /**
     * Action for a date button: exactly one of parent and parentDialog is non-null, depending on
     * which constructor ran, and that one is used as owner.
     */
    class BtnListener implements ActionListener {
        private String fieldName;
        private JFrame parent = null;
        private Dialog parentDialog = null;
        public BtnListener(JFrame parent, String fieldName) {
            this.fieldName = fieldName;
            this.parent = parent;       
        }
        
        public BtnListener(Dialog parentDialog, String fieldName) {
            this.fieldName = fieldName;
            this.parentDialog = parentDialog;       
        }
        
        public void actionPerformed(ActionEvent event) {
            // The cast throws ClassCastException if the name maps to a component that is not an
            // SDataTextField.
            SDataTextField field = (SDataTextField) mapComps.get(fieldName);
           
            if (field != null) {
                if (parent != null) 
                    SOptionPane.setDateFromCalendarInField(parent, field);
                if (parentDialog != null) 
                    SOptionPane.setDateFromCalendarInField(parentDialog, field);                 
                                
            }       
        }    
    }
    
    /**
     * Like BtnListener, except that observer.action(null) is called only when
     * SOptionPane.setDateFromCalendarInField returns true.
     */
    class BtnListenerWithObserver implements ActionListener {
        private String fieldName;
        private InterformListener observer;
        private JFrame parent;
        private Dialog parentDialog = null;
        public BtnListenerWithObserver(JFrame parent, String fieldName, InterformListener observer) {
            this.observer = observer;
            this.fieldName = fieldName;
            this.parent = parent;       
        }
        
        public BtnListenerWithObserver(Dialog parentDialog, String fieldName, InterformListener observer) {
            this.observer = observer;
            this.fieldName = fieldName;
            this.parentDialog = parentDialog;       
        }
        
        public void actionPerformed(ActionEvent event) {
            SDataTextField field = (SDataTextField) mapComps.get(fieldName);
            if (field != null) {
                // flag stays false when no owner is set, so the observer is then not called.
                boolean flag = false;
                if (parent != null)
                    flag = SOptionPane.setDateFromCalendarInField(parent, field);
                if (parentDialog != null)
                    flag = SOptionPane.setDateFromCalendarInField(parentDialog, field);
                if (flag) observer.action(null);
            }       
        }    
    } 
    
    /**
     * Sends every state change on to observer.action(null).
     */
    class ChanListener implements ChangeListener {
        private InterformListener observer;
        public  ChanListener(InterformListener obs) {
            observer = obs;
        } 
        public void stateChanged(ChangeEvent event) {
            observer.action(null);
        }
    }

    /**
     * Both key methods notify, so a character key gives two calls. Keys such as the arrows, which
     * fire no keyTyped, give one call.
     */
    class KeListener extends KeyAdapter {
        private InterformListener observer;
        public KeListener(InterformListener obs) {
            observer = obs;
        }
        @Override
        public void keyTyped(KeyEvent event) {
            observer.action(null);
        }
        @Override
        public void keyReleased(KeyEvent event) {
            observer.action(null);
        }
    }
    
    /**
     * Item events fire on deselection as well as selection, so changing a combo's selection
     * usually calls the observer twice: once for the old item and once for the new one.
     */
    class ItListener implements ItemListener {
        
        private InterformListener observer;
        public ItListener(InterformListener obs) {
            observer = obs;
        }
        
        public void itemStateChanged(ItemEvent event) {
            observer.action(null);        
        }
    }  
    
    public void fillFieldsFromEntity(Object entity) {
        Object object;
        if (entity instanceof HibernateProxy) {
            object = ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
        }    
        else
            object = entity;
        
        Class<? extends Object> objClass = object.getClass();   
        // The concrete class must carry @Entity; otherwise this logs and throws RuntimeException
        // before any component is touched.
        if (!objClass.isAnnotationPresent(Entity.class)) {
            Logger.getLogger(ComponentsManager.class.getName()).log(Level.SEVERE, "not Entity-class");
            throw new RuntimeException("not Entity-class");
        }
        // getDeclaredFields lists only fields declared in this class, so @Column fields inherited
        // from a superclass are not copied.
        Field[] fields = objClass.getDeclaredFields();
        
        for (Field field : fields) {
            try {    
                if (field.isAnnotationPresent(Column.class)) {
                    // Lets private fields be read.
                    field.setAccessible(true);
                    String columnName = field.getAnnotation(Column.class).name();
                    JComponent component = mapComps.get(columnName);  
                    if (component instanceof JFormattedTextField) {
                        // A formatted field shows only Date fields marked @Temporal DATE or TIME;
                        // other temporal types and other field types leave it unchanged.
                        if (field.getType() == Date.class) {
                            Temporal anno = field.getAnnotation(Temporal.class);
                            if (anno.value() == TemporalType.DATE) {
                                if (field.get(object) != null) {
                                    // Uses the default-locale date format. fillEntityFromFields
                                    // parses with the same format, so a value written here can be
                                    // read back while the locale stays the same.
                                    DateFormat format = DateFormat.getDateInstance();
                                    Date d = (Date) (field.get(object));
                                    ((JFormattedTextField) component).setValue(format.format(d));
                                }
                                else
                                    ((JFormattedTextField) component).setValue("");
                            }
                            else if (anno.value() == TemporalType.TIME) {    
                                if (field.get(object) != null) {
                                    DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
                                    Date d = (Date) (field.get(object));
                                    String t = format.format(d);
                                    // The SHORT time format may drop the hour's leading zero;
                                    // padding turns "9:05" into "09:05".
                                    if (t.length() < 5)
                                        t = "0" + t;
                                    ((JFormattedTextField) component).setValue(t);
                                }    
                                else 
                                    ((JFormattedTextField) component).setValue("");
                            }    
                        }    
                    }
                    else if (component instanceof JTextComponent) {
                        // Any field type is shown through toString, so an Integer 42 appears as
                        // "42".
                        if (field.get(object) != null) {
                            ((JTextComponent) component).setText(field.get(object).toString());
                        }
                        else 
                             ((JTextComponent) component).setText("");    
                    }
                    else if (component instanceof JComboBox) {
                        JComboBox cb = (JComboBox) component;
                        if (field.get(object) != null) {
                            // A String value is selected by equality, and a non-editable combo
                            // keeps its current selection if the value is not one of its items.
                            if (field.getType() == String.class)
                                cb.setSelectedItem(field.get(object));
                            else if (field.getType() == Integer.class) {
                                Object fieldValue = field.get(object);
                                Integer index = (Integer) fieldValue;
                                // A negative Integer clears the selection. Otherwise the index is
                                // applied when it is in range, as fillEntityFromFields stores it;
                                // only an index out of range is tried as an item.
                                if (index < 0)
                                    cb.setSelectedItem(null);
                                else {
                                    // With 5 items, index 2 selects the third item, while 7 falls
                                    // through to setSelectedItem(7).
                                    if (index >=0 && index < cb.getItemCount())
                                        cb.setSelectedIndex(index);
                                    else
                                        cb.setSelectedItem(fieldValue);
                                }                                     
                            }
                        }
                        else
                            cb.setSelectedItem(null);
                    }
                    else if (component instanceof JCheckBox) {
                        // Only a Boolean wrapper field is copied, not a primitive boolean; a null
                        // value unchecks the box.
                        if (field.getType() == Boolean.class) {
                            if (field.get(object) != null) {
                                ((JCheckBox) component).setSelected(Boolean.parseBoolean(field.get(object).toString()));
                            }
                            else ((JCheckBox) component).setSelected(false);
                        }
                    }    
                }            
            }    
            catch (IllegalArgumentException ex) {
                // A reflection error on one field is logged and the loop goes on with the next
                // field.
                Logger.getLogger(ComponentsManager.class.getName()).log(Level.SEVERE, null, ex);
            }    
            catch (IllegalAccessException ex) {
                Logger.getLogger(ComponentsManager.class.getName()).log(Level.SEVERE, null, ex);
            }    
        }
    }
    
    public void fillEntityFromFields(Object entity) {
        if (entity == null)
            return;
        Object object;
        if (entity instanceof HibernateProxy) {
            object = ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
        }    
        else
            object = entity;
        Class<? extends Object> objClass = object.getClass();
        if (!objClass.isAnnotationPresent(Entity.class)) {
            Logger.getLogger(ComponentsManager.class.getName()).log(Level.SEVERE, "not Entity-class");
            throw new RuntimeException("not Entity-class");
        }
        
        Field[] fields = objClass.getDeclaredFields();
        for (Field field : fields) {
            try {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    String columnName = field.getAnnotation(Column.class).name();
                    JComponent component = mapComps.get(columnName);                                    
                    if (component instanceof JFormattedTextField) {
                        if (field.getType() == Date.class) {
                            Temporal anno = field.getAnnotation(Temporal.class);
                            // Reads the field's value, not its displayed text. A null value leaves
                            // the entity field as it was, while "" sets it to null.
                            Object fieldValue = ((JFormattedTextField) component).getValue();

                            if (anno.value() == TemporalType.DATE) {
                                // Must match the format used when filling. A string that fails to
                                // parse raises ParseException, which is logged below and leaves
                                // the entity field unchanged.
                                DateFormat format = DateFormat.getDateInstance();
                                if (fieldValue != null) {                                  
                                    String strDate = fieldValue.toString();
                                    if (!strDate.equals(""))
                                        field.set(object, format.parse(strDate));
                                    else 
                                        field.set(object, null);
                                }    
                            } 
                            else if (anno.value() == TemporalType.TIME) {
                                DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
                                if (fieldValue != null) {
                                    String strTime = fieldValue.toString();
                                    if (!strTime.equals(""))
                                        field.set(object, format.parse(fieldValue.toString()));
                                    else field.set(object, null);
                                }   
                            }   
                        }
                    }    
                    else if (component instanceof JTextComponent) {
                        // Cuts the text to the @Column length unless columnDefinition is exactly
                        // "TEXT". With JPA's default length of 255, a 300-character text is stored
                        // as its first 255 characters.
                        if (field.getType() == String.class) {
                            String columnDefinition = field.getAnnotation(Column.class).columnDefinition();
                            String txt = ((JTextComponent) component).getText();
                            if (!columnDefinition.equals("TEXT")) {
                                Integer columnLength = field.getAnnotation(Column.class).length();
                                if (txt.length() > columnLength)
                                    txt = txt.substring(0, columnLength);
                            }    
                            field.set(object, txt);
                        }
                        else if (field.getType() == Integer.class) {
                            String st = ((JTextComponent) component).getText();
                            // Empty text stores null, and text that SUtil.isNum rejects leaves the
                            // field unchanged. A NumberFormatException from parseInt is an
                            // IllegalArgumentException, so a number beyond Integer range is logged
                            // by that handler.
                            if (st.isEmpty())
                                field.set(object, null);
                            else if (SUtil.isNum(st))
                                field.set(object, Integer.parseInt(st));
                        }
                    }    
                    else if (component instanceof JComboBox) {
                        // Unlike the text branch, this length cut ignores columnDefinition, and an
                        // empty selection stores "" rather than null.
                        if (field.getType() == String.class) {
                            Integer columnLength = field.getAnnotation(Column.class).length();
                            Object selItem =((JComboBox) component).getSelectedItem();
                            String txt = "";
                            if (selItem != null)
                                txt = selItem.toString();
                            if (txt.length() > columnLength)
                                txt = txt.substring(0, columnLength);
                            field.set(object, txt); 
                        }
                        else if (field.getType() == Integer.class) {
                            // Stores the selected index, the form that fillFieldsFromEntity reads
                            // back. An index of -1, meaning no selection, is stored as null.
                            if (((JComboBox) component).getSelectedIndex() == -1)
                                field.set(object, null); 
                            else
                                field.set(object, ((JComboBox) component).getSelectedIndex());
                        }    
                    }   
                    else if (component instanceof JCheckBox) {
                        if (field.getType() == Boolean.class) {
                            // isSelected is boxed, so after a save the field is never null.
                            field.set(object, ((JCheckBox) component).isSelected()); 
                        }
                    }    
                }
            }        
            catch (ParseException ex) {
                // A date or time that fails to parse affects only its own field; the remaining
                // fields are still processed.
                Logger.getLogger(ComponentsManager.class.getName()).log(Level.SEVERE, null, ex);
            }            
            catch (IllegalArgumentException ex) {
                Logger.getLogger(ComponentsManager.class.getName()).log(Level.SEVERE, null, ex);
            }    
            catch (IllegalAccessException ex) {
                Logger.getLogger(ComponentsManager.class.getName()).log(Level.SEVERE, null, ex);
            }    
        }
    }

    public void setValueToEntityField(Object entity, String fieldName, String value) {
        if (entity == null)
            return;
        Object object;
        if (entity instanceof HibernateProxy) {
            object = ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
        }    
        else
            object = entity;
        Class<? extends Object> objClass = object.getClass();
        if (!objClass.isAnnotationPresent(Entity.class)) {
            Logger.getLogger(ComponentsManager.class.getName()).log(Level.SEVERE, "not Entity-class");
            throw new RuntimeException("not Entity-class");
        }
        
        Field[] fields = objClass.getDeclaredFields();
        for (Field field : fields) {
            try {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    String columnName = field.getAnnotation(Column.class).name();
                    if (columnName.equals(fieldName)) {                
                        if (field.getType() == String.class) {
                            String columnDefinition = field.getAnnotation(Column.class).columnDefinition();
                            // value must be non-null. Trimming happens before the length check, so
                            // "  ab  " is stored as "ab".
                            String txt = value.trim();
                            if (!columnDefinition.equals("TEXT")) {
                                Integer columnLength = field.getAnnotation(Column.class).length();
                                if (txt.length() > columnLength)
                                    txt = txt.substring(0, columnLength);
                            }    
                            field.set(object, txt);
                        }    
                    }    
                }
            }        
            catch (IllegalArgumentException ex) {
                Logger.getLogger(ComponentsManager.class.getName()).log(Level.SEVERE, null, ex);
            }    
            catch (IllegalAccessException ex) {
                Logger.getLogger(ComponentsManager.class.getName()).log(Level.SEVERE, null, ex);
            }    
        }
    }
}
