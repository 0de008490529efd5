package com.obsarix.common.image;

/**
 * Progress of an image view loading its picture.
 */
public interface ImageLoaderListener {

    void loadBegin();

    void loadFinished();

    void loadFailed();
}
