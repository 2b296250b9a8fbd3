package ru.galrivo.util.table;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.galrivo.util.InterformListener;

/**
* Частичное (постепенное) зачитывание объектов в таблицу
* (дабы не тормозить при единовременном)
*/
public class TableGradualFiller extends SwingWorker<Integer, Integer> {
    //Шаг, который будет сначала. Полезно для первой загрузки, когда надо быстро
    public int firstStep = 32; 
    
    //Основной шаг зачитывания сущностей
    public int mainStep = 300; 
    
    //Панель для заполнения и запрос
    private final PanelTable panel;
    private final String hql;
    
    //Если нужно дать знать об окнчании
    private InterformListener observer;
    
    //Останавка. Для остановки принудительной 
    private volatile boolean stop = false;
    
    //Если нужно отображать визуальный прогресс
    private JProgressBar progress = null;

    //для работы с хибернейтом
    private final HibernateSession hibernateSession;

    //для наследования
    public TableGradualFiller() {
        panel = null;
        hql = null;
        hibernateSession = null;
    }

    public TableGradualFiller(HibernateSession hibernateSession, PanelTable panel, String hql) {
        this.panel = panel;
        this.hql = hql;
        this.hibernateSession = hibernateSession;
        //очистка с помощью пустого заполнения
        panel.updateTable(new ArrayList<TableRow>());
    }

    public void setProgressBar(final JProgressBar progress, int max) {
        this.progress = progress;
        this.progress.setMaximum(max);
        this.progress.setValue(0);
    }

    public void setObserver(final InterformListener observer) {
        this.observer = observer;
    }

    @Override
    protected void process(List<Integer> chunks) {
        super.process(chunks);
        for (Integer val : chunks) {
            if(progress != null) progress.setValue(val);
        }
    }

    @Override
    protected void done() {
        try {
            get();
        } catch (ExecutionException e) {
            // Errors thrown inside the background work reach this point wrapped, and only their
            // cause is printed.
            e.getCause().printStackTrace();
        } catch (InterruptedException e) {
            e.getCause().printStackTrace();
        }
    }

    public void setFirstStep(int firstStep) {
        this.firstStep = firstStep;
    }

    public void setMainStep(int mainStep) {
        this.mainStep = mainStep;
    }

    //Останавка. Для остановки принудительной 
    public void stop() {
        stop = true;
    }
    
    @Override
    protected Integer doInBackground() throws Exception {
        // The session and transaction stay open through every page, so all pages are read in one
        // transaction.
        Session session = hibernateSession.openSession();
        Transaction tx = session.beginTransaction();
        try {
            int step = firstStep;
            int i = 0;
            while (!stop) {
                // The start offset grows by the page size; with the defaults the pages begin at rows
                // 0, 32, 332 and 632.
                List list = session.createQuery(hql).setFirstResult(i).setMaxResults(step).list();
                if (list.isEmpty()) break;
                // The stop flag is checked again after the query, so a stop requested during a slow
                // query adds no more rows.
                if(stop) break;
            
                //сохраняем выделение, чтобы восстановить после вставки
                TableRow tableRow = panel.getSelectedTableRow();
            
                panel.insertList(list);
                if (tableRow != null) panel.setSelectedRow(tableRow);
 
                if (observer != null) observer.action(null);
                i += step;
                step = mainStep;
                // The progress value is the number of rows requested so far, not the number actually
                // loaded.
                publish(i);
            }
            tx.commit();
        } finally {
            // a failed page leaves no open transaction or session behind
            if (tx.isActive()) tx.rollback();
            hibernateSession.closeSession();
        }
        // The observer is told once more after loading ends, whether the loop finished or was
        // stopped.
        if (observer != null) observer.action(null);
        return null;
    }
}
