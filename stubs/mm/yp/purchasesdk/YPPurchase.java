/*
 * Stand-in for China Mobile's MM billing SDK (mm.yp.purchasesdk), which can't be had here.
 * No billing happens: order() answers unpaid (ORDER_UNPAID) unless a test's own call to
 * setPaid(true) makes it answer ORDER_OK (1001). It keeps the last order for the caller to read.
 */
package mm.yp.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class YPPurchase {

	public static final int ORDER_OK = 1001;
	public static final int ORDER_UNPAID = 1002;

	private static final YPPurchase INSTANCE = new YPPurchase();

	private static boolean paid = false;

	/** productId, channelId and orderNo of the last order. */
	public static HashMap lastOrder;

	private YPPurchase() {
	}

	public static YPPurchase getInstance() {
		return INSTANCE;
	}

	/** For tests only: whether the next orders are answered as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void order(Context context, String productId, OnSMSPurchaseListener listener,
			String channelId, String orderNo) {
		HashMap order = new HashMap();
		order.put("productId", productId);
		order.put("channelId", channelId);
		order.put("orderNo", orderNo);
		lastOrder = order;
		listener.onBillingFinish(paid ? ORDER_OK : ORDER_UNPAID, order);
	}

	public static String getReason(int code) {
		if (code == ORDER_OK) {
			return "订购成功";
		}
		if (code == ORDER_UNPAID) {
			return "用户未付费";
		}
		return "未知错误:" + code;
	}
}
