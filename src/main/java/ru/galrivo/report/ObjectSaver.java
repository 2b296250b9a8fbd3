/*
 * Writes Java-serialized objects to a single file and reads them back, optionally through GZIP
 * compression. The useZip flag decides whether the stream is wrapped in a GZIP layer, so it must
 * have the same value for reading as when the file was written. Each save replaces the file's
 * previous content. Every I/O or class-lookup failure is logged at SEVERE and rethrown wrapped in
 * a RuntimeException, so callers see no checked exceptions.
 */
package ru.galrivo.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ObjectSaver {
    private File file;
    /**
     * Off by default; a file written with one setting cannot be read back with the other.
     */
    private boolean useZip=false;
    
    public ObjectSaver(File file){
        this.file=file;
    }

    public boolean isUseZip() {
        return useZip;
    }

    public void setUseZip(boolean useZip) {
        this.useZip = useZip;
    }

    public ObjectSaver(String file){
        this(new File(file));
    }
    
    /**
     * Writes one object graph; the object and everything it references must be serializable.
     */
    public void saveObject(Object object){
        try (FileOutputStream fileOut =  new FileOutputStream(file)) {
            ObjectOutputStream output=null;
            if(useZip){
                GZIPOutputStream zip = new GZIPOutputStream(fileOut);
                output=new ObjectOutputStream(zip);
            }else{
                output=new ObjectOutputStream(fileOut);
            }
            output.writeObject(object);
            // Closing the object stream flushes buffered data and, with GZIP, writes the
            // compressed trailer before try-with-resources closes the file stream.
            output.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ObjectSaver.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            Logger.getLogger(ObjectSaver.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Writes all array elements in order into a single stream, so restoreObjects must be asked for
     * the same count to get every element back.
     */
    public void saveObjects(Object [] objArray){
        try (FileOutputStream fileOut =  new FileOutputStream(file)) {
            ObjectOutputStream output=null;
            if(useZip){
                GZIPOutputStream zip = new GZIPOutputStream(fileOut);
                output=new ObjectOutputStream(zip);
            }else{
                output=new ObjectOutputStream(fileOut);
            }
            for(int i=0;i<objArray.length;i++){
                output.writeObject(objArray[i]);
            }
           
            output.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ObjectSaver.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            Logger.getLogger(ObjectSaver.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Reads only the first object in the file; for a file written by saveObjects that is element
     * 0.
     */
    public Object restoreObject(){
        try (FileInputStream fileIn =  new FileInputStream(file)) {
            ObjectInputStream in=null;
            if(useZip){
                GZIPInputStream zip = new GZIPInputStream(fileIn);
                in=new ObjectInputStream(zip);
            }else{
                in  = new ObjectInputStream(fileIn);
            }
          Object result=  in.readObject();
          in.close();
          return result;
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ObjectSaver.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            Logger.getLogger(ObjectSaver.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ObjectSaver.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }
    /**
     * Reads exactly count objects in order. Asking for fewer than were saved returns just the
     * first ones, and asking for more reaches end of stream, which surfaces as a RuntimeException.
     * Example: a file holding three elements read with count 2 returns elements 0 and 1.
     */
    public Object[] restoreObjects(Integer count){
        List<Object> list = new ArrayList<Object>();
        try (FileInputStream fileIn =  new FileInputStream(file)) {
            ObjectInputStream in=null;
            if(useZip){
                GZIPInputStream zip = new GZIPInputStream(fileIn);
                in=new ObjectInputStream(zip);
            }else{
                in  = new ObjectInputStream(fileIn);
            }
            for(int i=0;i<count;i++){
                list.add(in.readObject());
            }
          
          in.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ObjectSaver.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            Logger.getLogger(ObjectSaver.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ObjectSaver.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
        // The list holds count entries here, so the given array is filled without resizing.
        return list.toArray(new Object[count]);
    }
    public static void main(String args[]){
        
        
    }
}
