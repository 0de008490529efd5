package com.zalnetor.views;

/**  
 * fling listener  
 *   
 */  
public interface OnWheelScrollListener {  
    /**  
     * fling callback  
     */  
    void onScrollingStarted(WheelView wheel);  
  
    /**  
     * stop fling callback  
     */  
    void onScrollingFinished(WheelView wheel);  
}
