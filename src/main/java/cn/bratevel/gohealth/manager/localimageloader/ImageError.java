/*
 * Checked exception for image-loading failures; its four constructors pass the message and cause
 * unchanged to Exception.
 */
package cn.bratevel.gohealth.manager.localimageloader;

public class ImageError extends Exception{

	private static final long serialVersionUID = 891098803784807769L;
	public ImageError(){
		super();
	}

	public ImageError(String msg){
		super(msg);
	}
	
	public ImageError(String msg,Throwable cause){
		super(msg,cause);
	}
	
	public ImageError(Throwable cause){
		super(cause);
	}
}
