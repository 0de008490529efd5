/*
 * Holds the images found on the device, grouped by folder, and the user's current picks in static
 * fields shared by the whole process, so the picker's screens read and change the same state
 * without passing it along. Folders and all images are replaced wholesale by their setters, while
 * the selection is edited in place. clean() resets everything, and cleanOthers() keeps the
 * selection.
 */
package cn.bratevel.gohealth.manager;

import cn.bratevel.gohealth.module.network.model.ImageBean;
import cn.bratevel.gohealth.module.network.model.ImageFolderBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图像选择的缓存
 */
public class ImageSelector {

    /**
     * Maps a folder name to that folder's image list; setFoldData rebuilds it from the folders.
     */
    static HashMap<String, ArrayList<ImageBean>> folderImageMap = new HashMap<>();
    static ArrayList<ImageFolderBean> folders = new ArrayList<ImageFolderBean>();
    static ArrayList<ImageBean> allImages = new ArrayList<ImageBean>();

    static ArrayList<ImageBean> selectedImages = new ArrayList<ImageBean>();

    public static HashMap<String, ArrayList<ImageBean>> getTotalDatas() {
        return folderImageMap;
    }

    public static ArrayList<ImageFolderBean> getFolderDatas() {
        return folders;
    }

    public static ArrayList<ImageBean> getAllImageDatas() {
        return allImages;
    }

    public static void setFoldData(ArrayList<ImageFolderBean> folders) {
        // The caller's list is kept, not copied, so the clears in clean and cleanOthers empty that
        // list too. When two folders share a name, the map keeps only the later one.
        ImageSelector.folders = folders;
        folderImageMap.clear();
        for (ImageFolderBean folder : folders) {
            folder.setImageCounts(folder.getmImageBeans().size());
            folderImageMap.put(folder.getFolderName(), folder.getmImageBeans());
        }
    }

    public static void setAllImageDatas(ArrayList<ImageBean> allImages) {
        ImageSelector.allImages = allImages;
    }

    public static ArrayList<ImageBean> getSelectImageDatas() {
        return selectedImages;
    }

    public static void addSelectImage(ImageBean image) {
        selectedImages.add(image);
    }

    public static void setSelectedImage(ArrayList<ImageBean> images) {
        // Copied first, so that passing the selection list itself is not emptied by the clear
        // before addAll.
        ArrayList<ImageBean> copy = new ArrayList<ImageBean>(images);
        selectedImages.clear();
        selectedImages.addAll(copy);
    }

    public static void removeSelectImage(ImageBean image) {
        selectedImages.remove(image);
    }

    public static int getSelectImageIndex(ImageBean image) {
        return selectedImages.indexOf(image);
    }

    public static int getSelectCount() {
        return selectedImages.size();
    }

    public static void clean() {
        folders.clear();
        folderImageMap.clear();
        allImages.clear();
        selectedImages.clear();
    }

    public static void cleanOthers() {
        folders.clear();
        folderImageMap.clear();
        allImages.clear();
    }
}
