/*
 * Fills the request URLs held in ApiUrls from a native library rather than from Java literals.
 * Loading this class runs the static block, which loads the "gohealth" library. initAllUrls then
 * asks the native getRequestUrl for each index from 0 to 48 and stores the result in the ApiUrls
 * field with the same number. initAllUrls must run before other code reads those fields.
 */
package cn.bratevel.gohealth.contants;

public class UrlManager {
	 static{		
		 // If the library is missing or cannot be loaded, this throws UnsatisfiedLinkError during
		 // class initialisation, before any native method can be called.
		 System.loadLibrary("gohealth");
	 }
	 
	// Resolves every request URL from the native library by its index
	public static void initAllUrls(){	
		// Each index maps to the field with the same number, so adding a URL needs a new native
		// index and a new line here.
		ApiUrls.url0=getRequestUrl(0);
		ApiUrls.url1=getRequestUrl(1);
		ApiUrls.url2=getRequestUrl(2);
		ApiUrls.url3=getRequestUrl(3);
		ApiUrls.url4=getRequestUrl(4);
		ApiUrls.url5=getRequestUrl(5);
		ApiUrls.url6=getRequestUrl(6);
		ApiUrls.url7=getRequestUrl(7);
		ApiUrls.url8=getRequestUrl(8);
		ApiUrls.url9=getRequestUrl(9);
		ApiUrls.url10=getRequestUrl(10);
		ApiUrls.url11=getRequestUrl(11);
		ApiUrls.url12=getRequestUrl(12);
		ApiUrls.url13=getRequestUrl(13);
		ApiUrls.url14=getRequestUrl(14);
		ApiUrls.url15=getRequestUrl(15);
		ApiUrls.url16=getRequestUrl(16);
		ApiUrls.url17=getRequestUrl(17);
		ApiUrls.url18=getRequestUrl(18);
		ApiUrls.url19=getRequestUrl(19);
		ApiUrls.url20=getRequestUrl(20);
		ApiUrls.url21=getRequestUrl(21);
		ApiUrls.url22=getRequestUrl(22);
		ApiUrls.url23=getRequestUrl(23);
		ApiUrls.url24=getRequestUrl(24);
		ApiUrls.url25=getRequestUrl(25);
		ApiUrls.url26=getRequestUrl(26);
		ApiUrls.url27=getRequestUrl(27);
		ApiUrls.url28=getRequestUrl(28);
		ApiUrls.url29=getRequestUrl(29);
		ApiUrls.url30=getRequestUrl(30);
		ApiUrls.url31=getRequestUrl(31);
		ApiUrls.url32=getRequestUrl(32);
		ApiUrls.url33=getRequestUrl(33);
		ApiUrls.url34=getRequestUrl(34);
		ApiUrls.url35=getRequestUrl(35);
		ApiUrls.url36=getRequestUrl(36);
		ApiUrls.url37=getRequestUrl(37);
		ApiUrls.url38=getRequestUrl(38);
		ApiUrls.url39=getRequestUrl(39);
		ApiUrls.url40=getRequestUrl(40);
		ApiUrls.url41=getRequestUrl(41);
		ApiUrls.url42=getRequestUrl(42);
		ApiUrls.url43=getRequestUrl(43);
		ApiUrls.url44=getRequestUrl(44);
		ApiUrls.url45=getRequestUrl(45);
		ApiUrls.url46=getRequestUrl(46);
		ApiUrls.url47=getRequestUrl(47);
		ApiUrls.url48=getRequestUrl(48);
	}
	public native static String getRequestUrl(int type);
	
	public native static String getAndroidSign();
}
