/*
 * Presenter that reads and pays one receipt through HttpRequest and reports to a PayDetailView.
 * Both calls build a request on the same receipt path and attach a ReceiptCallback, which turns
 * start and error into startLoading, stopLoading and onFailed. They differ only in the success
 * step: reading parses ReceiptData, while paying passes on the raw payload text. The context and
 * view are fixed at construction and used by every callback.
 */
package cn.bratevel.gohealth.module.payment.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.ReceiptData;
import cn.bratevel.gohealth.module.payment.activity.PayDetailView;
import cn.bratevel.gohealth.utils.JsonUtils;

import java.util.Map;

/**
 * GET /v2/receipts/{id} answers {receipt, paymentWays}; POST to the same path with {payment,
 * returnUrl} answers {receipt} carrying paymentInfo, or state 3 when nothing is left to pay.
 */
public class OrderDetailPresenterImpl implements OrderDetailPresenter {
	protected Context context;
	/**
	 * Protected so that subclasses such as PayDetailPresenterImpl can reach them.
	 */
	protected PayDetailView view;

	public OrderDetailPresenterImpl(Context context, PayDetailView view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void getOrderDetail(String receiptId) {
		HttpRequest request = new HttpRequest(context, String.format("/v2/receipts/%s", receiptId));
		request.setHttpEventListener(new ReceiptCallback() {
			@Override
			public void requestDidSuccessful(Response response) {
				view.stopLoading();
				// The payload JSON is turned back into text and mapped onto ReceiptData by
				// JsonUtils.
				view.getDetailSuccess(JsonUtils.fromJson(response.getResult().toString(), ReceiptData.class));
			}
		});
		request.startGetRequest();
	}

	@Override
	public void pay(String receiptId, Map<String, Object> body) {
		HttpRequest request = new HttpRequest(context, String.format("/v2/receipts/%s", receiptId));
		// Each body entry becomes a request parameter with the same key and value; an empty map
		// sends a POST with no parameters.
		for (Map.Entry<String, Object> param : body.entrySet()) {
			request.addParam(param.getKey(), param.getValue());
		}
		request.setHttpEventListener(new ReceiptCallback() {
			@Override
			public void requestDidSuccessful(Response response) {
				view.stopLoading();
				// The payload is handed on as raw JSON text and is not parsed here.
				view.onPaySuccess(response.getResult().toString());
			}
		});
		request.startPostRequest();
	}

	/**
	 * Shared start and error handling. As an inner class it reaches the outer context and view,
	 * and each request adds only its own success step.
	 */
	abstract class ReceiptCallback implements HttpRequest.RequestCallback {
		@Override
		public void requestDidStart() {
			view.startLoading();
		}

		@Override
		public void requestDidError(Response response) {
			view.stopLoading();
			// The failed response goes to AccountManager first; only after that does the view get
			// the server message and code.
			AccountManager.isLoginOvertime(context, response);
			view.onFailed(response.getMsg(), response.getCode());
		}
	}
}
