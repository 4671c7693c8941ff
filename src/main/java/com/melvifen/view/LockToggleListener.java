/*
 * Click handler for ChildLockFragment's lock button. When isLocked is true it swaps the button for
 * the progress bar and sends an unlock request with the session, parent and child ids, with the
 * fragment as listener, so the fragment's onSuccess flips the state. Otherwise it only opens a new
 * time picker wired to the fragment's timePickerListener; no request is sent from here.
 */
package com.melvifen.view;

import android.view.View;

import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class LockToggleListener
  implements View.OnClickListener
{
  private ChildLockFragment owner;

  LockToggleListener(ChildLockFragment owner)
  {
    this.owner = owner;
  }

  public final void onClick(View v)
  {
    if (this.owner.isLocked) {
      this.owner.progressBar.setVisibility(View.VISIBLE);
      // Raises the bar above its sibling views so it shows where the button was.
      this.owner.progressBar.bringToFront();
      this.owner.lockButton.setVisibility(View.INVISIBLE);
      List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
      params.add(new BasicNameValuePair("sessionId", MelvifenApp.getStringPref("com.soldebex.sessionid")));
      params.add(new BasicNameValuePair("loginuserid", MelvifenApp.getStringPref("com.melvifen.parentid")));
      params.add(new BasicNameValuePair("child_id", this.owner.lockBean.getId()));
      RequestConfig  config= new RequestConfig();
      config.setUrl(ParentHelper.buildActionUrl(ServerAction.UNLOCKCHILD));
      config.setContext(owner.getActivity());
      config.setRequestType(ServerAction.UNLOCKCHILD);
      config.setParams(ParentHelper.buildRequestParams(params));
      config.setAction(ParentHelper.getActionName(ServerAction.UNLOCKCHILD));
      owner.requestTask = new ServerRequest(owner.getActivity(), config, this.owner);
      owner.requestTask.execute();
    }
    else {
      // Stored on the fragment so that its onDestroy can dismiss it.
      this.owner.timePickerDialog = new TimerPickerDialog(this.owner.getActivity());
      this.owner.timePickerDialog.setListener(this.owner.timePickerListener);
      this.owner.timePickerDialog.show();
    }
  }
}
