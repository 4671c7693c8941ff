/*
 * Editor listener on the promo code field that, on Enter or Done, sends the typed code for
 * redemption and then hides the keyboard. An empty field shows a toast and sends nothing. The
 * request carries the stored session and user ids, is kept on the fragment as serverRequest, and
 * its reply is handled in the redeem branch of the fragment's onSuccess.
 */
package com.melvifen.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.melvifen.util.ParentHelper;
import com.melvifen.parent.MelvifenApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class RedeemEditorActionListener implements OnEditorActionListener {
	RedeemEditorActionListener(ParentSubscriptionFragment fragment) {
		owner = fragment;
	}

	private ParentSubscriptionFragment owner;

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE)) {
			// Any exception thrown in this block is swallowed and the listener simply returns.
			try {
				String pCode = owner.codeInput.getText().toString();
				// TextUtils.isEmpty treats null and a zero-length string as empty; text of only
				// spaces is still sent.
				if (TextUtils.isEmpty(pCode)) {
					Toast.makeText(owner.getActivity(),
							"Please enter membership code.", Toast.LENGTH_SHORT)
							.show();
				} else {
					owner.showProgressDialog();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("sessionId", MelvifenApp
							.getStringPref("com.soldebex.sessionid")));
					params.add(new BasicNameValuePair("loginuserid", MelvifenApp
							.getStringPref("com.melvifen.parentid")));
					params.add(new BasicNameValuePair("promodCode", pCode));
					RequestConfig redeemConfig = new RequestConfig();
					redeemConfig.setUrl(ParentHelper
							.buildActionUrl(ServerAction.REDEEMPROMOCODE));
					redeemConfig.setContext(owner.getActivity());
					redeemConfig.setRequestType(ServerAction.REDEEMPROMOCODE);
					redeemConfig.setParams(ParentHelper
							.buildRequestParams(params));
					redeemConfig.setAction(ParentHelper
							.getActionName(ServerAction.REDEEMPROMOCODE));
					owner.serverRequest = new ServerRequest(owner.getActivity(),
							redeemConfig, owner);
					owner.serverRequest.execute();
				}
				// The keyboard is hidden in both branches, after the toast or after the request
				// starts.
				EditText view = owner.codeInput;
				InputMethodManager imm = (InputMethodManager) owner
						.getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			} catch (Exception e) {
			}
		}
		// Returning false lets the editor run its default action as well.
		return false;
	}
}
