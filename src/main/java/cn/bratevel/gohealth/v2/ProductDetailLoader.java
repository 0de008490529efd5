/*
 * Loads either a production or a goods entry by id from the server and turns it into DetailItem
 * rows for the detail screen. refreshData picks the request by type. The response listeners store
 * the result on this loader, call buildItems and then report to the ProductDetailCallback given to
 * setupInterface. Set the type and callback before pullDown: type defaults to production, and
 * without a callback results are stored but nobody is notified.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.BitmapCache;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.utils.FileUtil;
import cn.bratevel.gohealth.v2.ProductDetailAdapter.DetailItem;

import com.mining.app.zxing.decoding.GeneraQRCode;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 负责加载生产线和商品的详情
 * <p>Title: ProductDetailLoader</p>
 *
 */
public class ProductDetailLoader {
	
	Context context;
	Production production;
	Goods goods;
	/**
	 * Compared against type. Since type starts at 0, a new loader requests a production unless
	 * setType changes it.
	 */
	public static int TYPE_PRODUCTION = 0;
	public static int TYPE_GOODS = 1;
	private int type;
	String id;
	/**
	 * Rows for the adapter. buildItems rebuilds this list in place, so holders of getItems see the
	 * new rows.
	 */
	ArrayList<DetailItem> items = new ArrayList<DetailItem>();
	ProductDetailCallback callback;
	
	public ProductDetailLoader(Context context, String id) {
		this.context = context;
		this.id = id;
	}
	
	public void setupInterface(ProductDetailCallback callback) {
		this.callback = callback;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	

	/**
	 * Returns the callback's answer from closeLoading, or true when no callback is set.
	 */
	protected boolean finishLoading() {
		if (callback != null) {
			return callback.closeLoading();
		}
		return true;
	}

	public Production getProduction() {
		return production;
	}

	public Goods getGoods() {
		return goods;
	}
	
	public void loadGoods(String id) {
		// Any earlier request with this tag is cancelled through RequestManager before the new one
		// is sent under the same tag.
		RequestManager.cancel("0x1502");
		String url = String.format(ApiUrls.GOODS_DETAIL_URL, id);
		SignedGetRequest request = 
				new SignedGetRequest(context, url, 
						new GoodsDetailCallback(this), new GoodsErrorCallback(this));
		request.setTag("0x1502");
		RequestManager.go(request);
	}
	
	/**
	 * 加载生产线详情
	 */
	protected void loadProductionDetail(String id) {
		// Same tag-based cancel-then-send pattern as loadGoods, using the production tag and
		// listeners.
		RequestManager.cancel("0x1501");
		String url = String.format(ApiUrls.PRODUCTION_DETAIL_URL, id);
		SignedGetRequest request = 
				new SignedGetRequest(context, url, 
						new ProductionDetailCallback(this), new ProductionErrorCallback(this));
		request.setTag("0x1501");
		RequestManager.go(request);
	}
	
	public ArrayList<DetailItem> getItems() {
		return items;
	}

	public void pullDown() {
		refreshData();
	}
	
	public void pullUp() {
		
	}
	
	protected void refreshData() {
		if (type == TYPE_PRODUCTION) {
			loadProductionDetail(this.id);
		} else {
			loadGoods(this.id);
		}
	}
	
	protected void buildItems() {
		// Clearing first makes each response replace the rows rather than append. At most one row
		// is added, and none when the loaded object is null.
		this.items.clear();
		if (type == TYPE_GOODS) {
			if (goods != null) {
				DetailItem item = new DetailItem();
				item.viewType = 1;
				// Only goods with service type 0 get a QR image. It is looked up by goods id in
				// the RequestManager bitmap cache. On a miss, a 300x300 image is generated from
				// the id and stored under that key, so later builds reuse it.
				if (goods.getServiceType() == 0) {
					Bitmap bitmap = RequestManager.getInstance(context).getBitmap(goods.getId());
					if (bitmap == null) {
						bitmap = GeneraQRCode.createQRImage(goods.getId(), 300, 300);
						RequestManager.getInstance(context).putBitmap(goods.getId(), bitmap);
					}
					item.image = bitmap;
				}
				item.goods = this.goods;
				this.items.add(item);
				// When the goods has a production with a description, that description is rendered
				// into the same row.
				Production production = this.goods.getProduction();
				if (production != null) {
					buildDesItem(item, production);
				}
			}
		} else {
			if (this.production != null) {
				DetailItem item = new DetailItem();
				item.viewType = 0;
				item.production = this.production;
				this.items.add(item);
				buildDesItem(item, this.production);
			}
		}
		
	}

	/**
	 * 生成描述的html，图片优先使用本地缓存，没有缓存的先用默认图并记下原地址
	 */
	private void buildDesItem(DetailItem item, Production production) {
		// With an empty description nothing is set, and item.html keeps its default.
		if (!TextUtils.isEmpty(production.getDescription())) {
			item.production = production;
			// Wraps the description in a viewport meta tag and a zero-margin style. It also adds a
			// changeImageSrc(id, src) script that replaces an element's image source by id and
			// returns "1" when the element is found, "0" otherwise.
			Document doc = 
					Jsoup.parse("<html> " +
							"<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no,target-densitydpi= device-dpi\"/>" +
							"<script type=\"text/javascript\">function changeImageSrc(t_id, t_src) {" +
							"var imageObj = document.getElementById(t_id);if (imageObj) {imageObj.src = t_src;return \"1\";}return \"0\";}" +
							"</script>" +
							"<style>body{margin:0;padding:0;}</style>"+ 
							production.getDescription() + "</html>");
			Elements elements = doc.getElementsByTag("img");
			if (elements.size() != 0) {
				for (Element element : elements) {
					// Every image is stretched to full width with proportional height.
					element.attr("style", "width:100%;height:auto");
					String src = element.attr("src");
					if (!TextUtils.isEmpty(src)) {
						// The cache key comes from the source URL. If a disk-cache file exists,
						// the image points to it. Otherwise the element gets the key as its id and
						// a bundled default image, and imageUrls maps the key to the real URL so
						// changeImageSrc can target that element.
						String key = BitmapCache.hashKeyForDisk(src);
						String path = FileUtil.getDiskCacheFilePath(context, key);
						if (path != null) {
							element.attr("src", "file://"+path);
						} else {
							element.attr("id", key);
							element.attr("src", "file:///android_asset/product_default.png");
							item.imageUrls.put(key, src);
						}
					}
				}
			}
			
			// The serialized document, with its rewritten img tags, becomes the row's HTML.
			item.html = doc.toString();
		}
	}
	
	/**
	 * Implemented by the detail screen. On success the listeners call loadSucess, then addHeader
	 * only on the first load, then updateItems.
	 */
	public static interface ProductDetailCallback {
		
		void addHeader();
		void updateItems();
		boolean closeLoading();
		void showTip(String msg);
		void showTip(int resID);
		void loadSucess();
		void loadError();
		boolean isFinish();
		void showLoading();
	}
	
}
