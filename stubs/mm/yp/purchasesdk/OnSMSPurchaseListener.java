/*
 * Stand-in for China Mobile's MM billing SDK (mm.yp.purchasesdk), which can't be had here.
 * Only the members that the SDK calls: the billing result callback.
 */
package mm.yp.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onBillingFinish(int code, HashMap result);
}
