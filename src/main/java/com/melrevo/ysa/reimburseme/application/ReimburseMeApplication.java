/*
 * Application subclass that runs once at process start. It calls the certificate setup, creates
 * the Person singleton from the application context, and then deletes cached picture folders on a
 * background thread so file I/O does not hold up startup. It also holds an app-wide overlay-shown
 * flag and a static list of certificate streams that other code reads or replaces through static
 * accessors.
 */
package com.melrevo.ysa.reimburseme.application;

import android.app.Application;
import android.os.Environment;

import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReimburseMeApplication extends Application {

    /**
     * Per-process flag that starts false. It is not persisted, so it resets whenever the process
     * restarts.
     */
    private boolean mOverlayShown = false;

    /**
     * Static so it is reachable without an Application reference. setCertificates replaces the
     * whole list object rather than adding to it.
     */
    private static List<InputStream> certInpStrm = new ArrayList<InputStream>();

    private static final boolean mDebug = false;


    /*
    -------------------------------------------------------
    -------------     Lifecycle Functions     -------------
    -------------------------------------------------------
    */
    @Override
    public void onCreate() {
        super.onCreate();
        initializeCerts();
        // Person.initInstance runs after super.onCreate, so the application context it receives
        // already exists.
        initSingleton();

        // clear image cache in separate thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearImageCache();
            }
        }).start();

    }


    /**
     * Only runs when external storage is mounted. It removes the converted, original and thumbs
     * folders the images are written to, DIRECTORY_PICTURES joined to each name ("Picturesthumbs").
     */
    public void clearImageCache() {

        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {

            // converted image cache cleanup
            File managedFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "converted/");
            DeleteRecursive(new File(managedFilesDir, ""));

            // original image cache cleanup
            managedFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "original/");
            DeleteRecursive(new File(managedFilesDir, ""));

            // thumbs image cache cleanup
            managedFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "thumbs/");
            DeleteRecursive(new File(managedFilesDir, ""));
        }
    }


    /**
     * Depth-first delete: children are removed before their directory, because File.delete fails
     * on a directory that is not empty. Failures are only logged, with logging gated by mDebug,
     * and they do not stop the walk.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);
        }

        if (!fileOrDirectory.delete()) {
            Log.v("ReimburseMeApplication", "Delete Unsuccessful for "+fileOrDirectory, mDebug);
        }
    }

    private void initSingleton() {

        //instantiate the singleton for this application
        Person.initInstance(this.getApplicationContext());
    }


    /*
    ------------------------------------------------------
    -------------     Basic Getter/Setter     -------------
    ------------------------------------------------------
    */

    public boolean getOverlayShown(){
        return this.mOverlayShown;
    }

    public void setOverlayShown(boolean b){
        this.mOverlayShown = b;
    }


    /*
    -------------------------------------------------------
    -------------     Certificate Functions     -------------
    -------------------------------------------------------
    */
    private void initializeCerts(){
    }

    public static List<InputStream> getCertificates(){
        return certInpStrm;
    }

    public static void setCertificates(List<InputStream> certs){
        certInpStrm = certs;
    }




}
