/*
 * Builds absolute paths inside the app's internal files directory for saved models, captures,
 * previews, map models and other saved files, plus their ".bak" siblings. Every getter reads its
 * base directory from one lazily created instance, so the first call to any getter creates that
 * instance and the UserMap, UserSaved and OtherSaved folders. App.requireInstance() must already
 * work at that moment, because the fields read the files and cache directories from it. The
 * getters only build paths and never create or check the files themselves.
 */
package com.cyroren.nodraw3d.utils;

import androidx.annotation.NonNull;

import com.cyroren.nodraw3d.core.App;

import java.io.File;

public final class FilePaths {

    @NonNull
    public static String getCacheRoot(){
        return InstanceHolder.instance.cacheDir;
    }

    @NonNull
    public static String getFilesRoot(){
        return InstanceHolder.instance.filesDir;
    }

    /**
     * For example, group 2 and id 5 give filesDir + "/UserSaved/model_2_5.bytes"; a negative
     * number keeps its minus sign in the name.
     */
    @NonNull
    public static String getSavedModelPath(int group, int id){
        return InstanceHolder.instance.userSavedDir+"/model_" + group +  "_" +id + ".bytes";
    }


    @NonNull
    public static String getSavedCapturePath(int group, int id){
        return InstanceHolder.instance.userSavedDir+"/capture_" + group +  "_" +id+".png";
    }

    /**
     * Goes through getFilesRoot, so this getter also triggers the folder setup on first use.
     */
    @NonNull
    public static File getAssetsDataFile() {
        return new File(getFilesRoot(), "looper_assets_v1.data");
    }

    @NonNull
    public static File getAssetsBackupFile() {
        return new File(getFilesRoot(), "looper_assets_v1.bak");
    }

    @NonNull
    public static String getMapModelBackupPath(int index){
        return InstanceHolder.instance.userMapDir+"/model_" + index + ".bytes.bak";
    }


    @NonNull
    public static String getMapModelPath(int index){
        return InstanceHolder.instance.userMapDir+"/model_" + index + ".bytes";
    }

    /**
     * Adds ".bak" to the default preview path, so index 3 gives
     * ".../UserSaved/preview_def_3.txt.bak".
     */
    @NonNull
    public static String getPreviewBackupPath(int index){
        return getDefaultPreviewPath(index)+".bak";
    }

    @NonNull
    public static String getDefaultPreviewPath(int index) {
        return InstanceHolder.instance.userSavedDir+"/preview_def_" + index +".txt";
    }


    @NonNull
    public static String getPreviewPath(int group, int id) {
        return InstanceHolder.instance.userSavedDir+"/preview_" + group +"_" +id+".txt";
    }

    @NonNull
    public static String getOtherSavedBackupPath(@NonNull String fileName){
        return InstanceHolder.instance.otherSavedDir + "/"+fileName+".bak";
    }


    @NonNull
    public static String getOtherSavedPath(@NonNull String fileName){
        return InstanceHolder.instance.otherSavedDir + "/"+fileName;
    }



    /**
     * Fields are initialised in textual order, so filesDir is set before the three folder paths
     * that are built from it.
     */
    private final String filesDir = App.requireInstance().getFilesDir().getAbsolutePath();
    private final String cacheDir = App.requireInstance().getCacheDir().getAbsolutePath();
    private final String userMapDir = filesDir + "/UserMap";
    private final String userSavedDir = filesDir + "/UserSaved";
    private final String otherSavedDir = filesDir + "/OtherSaved";

    private FilePaths() {
    }

    // Lazily creates the instance and makes sure its directories exist
    private static class InstanceHolder{
        private static FilePaths instance = new FilePaths();
        static {
            // Each folder is created only if it is missing, and mkdirs also creates any missing
            // parent folders.
            File dir = new File(instance.userMapDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            dir = new File(instance.userSavedDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            dir = new File(instance.otherSavedDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }



        }
    }
}
