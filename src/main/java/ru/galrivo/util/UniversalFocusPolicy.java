package ru.galrivo.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Класс для настройки фокуса внутри формы.
 * Пример:
 * UniversalFocusPolicy focusPolicy3 = new UniversalFocusPolicy();
 * focusPolicy3.setComponents(txtDateFrom3, txtDateTo3, cbType3, btnRepaire, btnExit3);
 * jPanel1.setFocusTraversalPolicy(focusPolicy3);
 */
public class UniversalFocusPolicy extends FocusTraversalPolicy {

    /**
     * Focus order is the order of this list, not the container's layout order.
     */
    List<Component> listComp = new ArrayList<Component>();

    /**
     * Задаёт порядок, в котором надо заходить в поля.
     * @param comps
     */
    public void setComponents(Component...comps) {
        // Calling again replaces the whole order rather than appending.
        listComp.clear();
        for (Component comp: comps) {
            listComp.add(comp);
        }
    }

    /**
     * Возвращает компоненту после переданной.
     * @param aContainer
     * @param aComponent
     * @return следующий после переданного компонента
     */
    @Override
    public Component getComponentAfter(Container aContainer, Component aComponent) {
        int index = listComp.indexOf(aComponent);
        // Disabled components are skipped; a component not in the list gives index -1, so the
        // search starts at the first entry.
        for (++index; (index < listComp.size()) && !listComp.get(index).isEnabled(); index++); //пока не находим нужного или пока не достигли конца массива
        if (index >= listComp.size()) {
            // Past the end focus stays on the last entry, even if disabled, with no wrap to the
            // start; an empty list throws.
            return listComp.get(listComp.size() - 1);
        }
        return listComp.get(index);
    }

    /**
     * Возвращает компоненту до переданной.
     * @param aContainer
     * @param aComponent
     * @return следующий перед переданным компонентом
     */
    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent) {
        int index = listComp.indexOf(aComponent);
        // A component not in the list gives -2 and falls straight to the first entry.
        for (--index; (index >= 0) && !listComp.get(index).isEnabled(); index--); //пока не находим нужного или пока не достигли начала массива
        if (index < 0) {
            return listComp.get(0);
        }
        return listComp.get(index);
    }

    /**
     * Возвращает первый компонент в фокусе.
     * @param aContainer
     * @return компонент с фокусом по умолчанию
     */
    @Override
    public Component getDefaultComponent(Container aContainer) {
        // An empty list throws, so setComponents must be called before the policy is used.
        return listComp.get(0);
    }

    /**
     * Возвращает первый компонент в фокусе.
     * @param aContainer
     * @return первый компонент в фокусе.
     */
    @Override
    public Component getFirstComponent(Container aContainer) {
        return listComp.get(0);
    }

    /**
     * Возвращает последний компонент в фокусе.
     * @param aContainer
     * @return последний компонент в фокусе.
     */
    @Override
    public Component getLastComponent(Container aContainer) {
        return listComp.get(listComp.size() - 1);
    }

}
