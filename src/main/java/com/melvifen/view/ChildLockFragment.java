/*
 * Shows one child's lock state with a lock/unlock button, the child's name and photo, and a time
 * label. onCreateView fills a LockBean from the arguments bundle, and isLocked drives
 * updateLockState, which swaps the drawables and status text and, when locked, posts a countdown
 * runnable one minute ahead on timeLabel. LockToggleListener reads isLocked to either send an
 * unlock request or open the time picker; confirmLock and requestLock cover the lock side.
 * onSuccess applies the server's remaining time and flips isLocked, and every callback hides the
 * progress bar and shows the button again. Package-visible fields are shared with these helper
 * classes.
 */
package com.melvifen.view;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.core.AdmobAdView;
import com.android.core.CustomFonts;
import com.android.core.TimerPikerListener;
import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.androidquery.AQuery;
import com.melvifen.beans.LockBean;
import com.melvifen.parent.BaseActivity;
import com.melvifen.parent.R;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class ChildLockFragment extends Fragment
  implements ServerResponseListener
{
  /**
   * Also the view that posts and removes the countdown runnable, so no countdown is scheduled
   * while it is null.
   */
  TextView timeLabel;
  private TextView nameLabel;
  private TextView statusLabel;
  ImageButton lockButton;
  private ImageView lockIcon;
  private ImageView childImage;
  private FrameLayout overlayLayout;
  private AdmobAdView adView;
  ServerRequest requestTask;
  /**
   * True while the child is locked; it is changed only by the arguments bundle and by an accepted
   * lock or unlock reply.
   */
  boolean isLocked;
  Handler timerHandler = new LockTimerHandler(this);
  AlertDialog confirmDialog;
  TimerPickerDialog timePickerDialog;
  /**
   * Replaced with a new runnable on each locked updateLockState; cancelCountdown removes the one
   * currently stored.
   */
  Runnable countdownRunnable;
  /**
   * Null until onCreateView finds an arguments bundle.
   */
  LockBean lockBean;
  private View.OnClickListener lockClickListener = new LockToggleListener(this);
  TimerPikerListener timePickerListener = new TimerPickerCallback(this);
  ProgressBar progressBar;

  /**
   * The null check covers calls made before the view exists.
   */
  private void cancelCountdown()
  {
    if (this.timeLabel != null)
      this.timeLabel.removeCallbacks(this.countdownRunnable);
  }

  // Asks for confirmation before locking the child until the given time
  void confirmLock(String unlockTime)
  {
    AlertDialog.Builder builder;
    // The constructor that takes a theme exists only from API 11, so older devices get the default
    // look.
    if (Build.VERSION.SDK_INT >= 11)
      builder = new AlertDialog.Builder(getActivity(), R.style.DeleteDialogTheme);
    else
      builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.dialog_title);
    builder.setMessage(String.format("Are you sure you want to lock  %s ?", this.lockBean.getName()));
    // The chosen unlock time travels with the YES listener; NO and a back-press cancel get their
    // own listeners.
    builder.setPositiveButton("YES", new LockConfirmClickListener(this, unlockTime));
    builder.setNegativeButton("NO", new LockConfirmDismissListener(this));
    builder.setOnCancelListener(new DismissCancelListener(this));
    // Kept so onDestroy can dismiss it if the fragment goes away while it is open.
    this.confirmDialog = builder.create();
    this.confirmDialog.show();
  }

  private void updateLockState()
  {
    // Both backgrounds are cleared before the new drawable is set.
    this.lockIcon.setBackgroundResource(android.R.color.transparent);
    this.lockButton.setBackgroundResource(android.R.color.transparent);
    if (this.isLocked) {
      this.lockButton.setBackgroundResource(R.drawable.button_lock);
      this.lockIcon.setBackgroundResource(R.drawable.icon_lock);
      this.statusLabel.setTextColor(Color.parseColor("#EE3E55"));
      this.statusLabel.setText("Locked");
      // Each locked call posts a fresh runnable 60000 ms, one minute, ahead on timeLabel.
      this.countdownRunnable = new DelayedMessageRunnable(this);
      if (this.timeLabel != null)
        this.timeLabel.postDelayed(this.countdownRunnable, 60000L);
    }
    else {
      this.lockIcon.setBackgroundResource(R.drawable.icon_unlock);
      this.lockButton.setBackgroundResource(R.drawable.button_unlock);
      this.statusLabel.setTextColor(Color.parseColor("#1FDA9A"));
      this.statusLabel.setText("Unlocked");
      if (this.lockBean != null) {
        // Unlocked means no remaining time: the field is set straight to empty and the label is
        // refreshed from the bean.
        this.lockBean.timeRemaining = "";
        this.timeLabel.setText(this.lockBean.getTimeRemaining());
      }
      cancelCountdown();
    }
    // The same listener instance is attached again on every call.
    this.lockButton.setOnClickListener(this.lockClickListener);
  }

  void requestLock(String unlockTime)
  {
    // unlock_time is sent exactly as passed in, and the reply reaches onSuccess under the
    // LOCKCHILD action.
    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    params.add(new BasicNameValuePair("sessionId", MelvifenApp.getStringPref("com.soldebex.sessionid")));
    params.add(new BasicNameValuePair("loginuserid", MelvifenApp.getStringPref("com.melvifen.parentid")));
    params.add(new BasicNameValuePair("child_id", this.lockBean.getId()));
    params.add(new BasicNameValuePair("unlock_time", unlockTime));
    RequestConfig config = new RequestConfig();
    config.setUrl(ParentHelper.buildActionUrl(ServerAction.LOCKCHILD));
    config.setContext(getActivity());
    config.setRequestType(ServerAction.LOCKCHILD);
    config.setParams(ParentHelper.buildRequestParams(params));
    config.setAction(ParentHelper.getActionName(ServerAction.LOCKCHILD));
    this.requestTask = new ServerRequest(getActivity(), config, this);
    this.requestTask.execute();
  }

  @Override
public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with no parent, so the root's XML layout parameters are dropped.
    View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_child_lock,  null, false);
    this.timeLabel = (TextView)view.findViewById(R.id.bye);
    this.nameLabel = (TextView)view.findViewById(R.id.textupde);
    this.statusLabel = (TextView)view.findViewById(R.id.lockupl);
    this.lockButton = ((ImageButton)view.findViewById(R.id.imagebuttonl));
    this.lockIcon = ((ImageView)view.findViewById(R.id.iconList));
    this.childImage = ((ImageView)view.findViewById(R.id.lockloginImg));
    this.overlayLayout = ((FrameLayout)view.findViewById(R.id.lockloginTop));
    this.overlayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
    this.adView = ((AdmobAdView)view.findViewById(R.id.adView));
    this.progressBar = (ProgressBar)view.findViewById(R.id.progressbarId);
    // Hidden until a lock or unlock request starts.
    this.progressBar.setVisibility(View.GONE);
    this.adView.initAdView(getActivity(), "ADMOB_AD_UNIT_ID_CHILD_LOCK");
    this.timeLabel.setTypeface(CustomFonts.getTypefaceArial());
    this.nameLabel.setTypeface(CustomFonts.getTypefaceArial());
    this.statusLabel.setTypeface(CustomFonts.getTypefaceArial());
    // This first call runs before the arguments are read: lockBean is null and isLocked is false,
    // so the screen starts unlocked and any countdown is cancelled.
    updateLockState();
    Bundle bundle = getArguments();
    if (bundle != null) {
      this.lockBean = new LockBean();
      this.lockBean.setName(bundle.getString("child_name"));
      this.lockBean.setId(bundle.getString("child_id"));
      this.lockBean.setLockState("lockstate");
      this.lockBean.setTimeRemaining(bundle.getString("time_remaining"));
      this.lockBean.setImageUrlFull(bundle.getString("imageurl"));
      this.lockBean.setTimeInterval(bundle.getString("Timeinterval"));
      // The bundle's isLock decides the real state; the second updateLockState applies it and,
      // when locked, starts the countdown.
      this.isLocked = bundle.getBoolean("isLock");
      updateLockState();
      this.timeLabel.setText(this.lockBean.getTimeRemaining());
      this.nameLabel.setText(this.lockBean.getName());
      // AQuery loads the image URL into childImage asynchronously.
      new AQuery(this.childImage).id(this.childImage).image(this.lockBean.getImageUrlFull());
    }
    return view;
  }

  public final void onDestroy() {
    super.onDestroy();
    if (this.adView != null)
      this.adView.onDestroy();
    // Dialogs are dismissed and their references cleared so they do not outlive the fragment.
    if (this.timePickerDialog != null) {
      this.timePickerDialog.dismiss();
      this.timePickerDialog = null;
    }
    if (this.confirmDialog != null) {
      this.confirmDialog.dismiss();
      this.confirmDialog = null;
    }
    // Stops the pending one-minute tick.
    cancelCountdown();
  }

  public final void onError(RequestConfig requestConfig, ServerResponse errorResponse)
  {
    // Errors show no message; the button simply returns in place of the progress bar.
    this.progressBar.setVisibility(View.GONE);
    this.lockButton.setVisibility(View.VISIBLE);
  }

  public final void onPause()
  {
    super.onPause();
    if (this.adView != null)
      this.adView.onPause();
  }

  public final void onResume()
  {
    super.onResume();
    if (this.adView != null)
      this.adView.onResume();
  }

  public final void onSuccess(RequestConfig requestConfig, ServerResponse response)
  {
    // Only lock and unlock replies change state; replies for any other action just restore the
    // button at the end.
    if (requestConfig.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.LOCKCHILD)) || requestConfig.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.UNLOCKCHILD))) {
      // A response code of 1 means the server accepted the change.
      if (ServerResponse.getResponseCode(response).equalsIgnoreCase("1")) {
        try {
          if (response.body != null){
        	  // For example, a present RemainingTime with an empty TimeInterval stores the time
        	  // text with interval 0, while an empty RemainingTime leaves the bean and the label
        	  // unchanged.
        	  if (response.body.has("RemainingTime")) {
        		  String timeRemaining = response.body.optString("RemainingTime");
        		  String interval = response.body.optString("TimeInterval");
        		  if (TextUtils.isEmpty(interval))
        			  interval = "0";
        		  if (!TextUtils.isEmpty(timeRemaining)) {
        			  if (this.lockBean != null) {
        				  this.lockBean.timeRemaining = timeRemaining;
        				  this.lockBean.setTimeInterval(interval);
        				  
        			  }
        			  
        			  this.timeLabel.setText(this.lockBean.getTimeRemaining());
        		  }
        	  }
        	  else{
        		  // With no RemainingTime field, both the remaining time and the interval become
        		  // 0.
        		  if (this.lockBean != null) {
        			  this.lockBean.timeRemaining = "0";
        			  this.lockBean.setTimeInterval("0");
        		  }
        		  
        		  this.timeLabel.setText(this.lockBean.getTimeRemaining());
        			 
        	  }
          }
          // The flip happens for any accepted reply, even one with a null body. An exception
          // before it skips the flip, yet updateLockState still redraws the unchanged state. For
          // example, an accepted lock turns false into true and starts the countdown.
          this.isLocked = (!this.isLocked);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        updateLockState();
      } else {
        try {
          // A refused change keeps isLocked as it was and shows the server's message; toast
          // failures are swallowed.
          BaseActivity.showResponceToast(response);
        }
        catch (Exception e) {
        }
      }
    }
    // Runs for every reply, accepted or not.
    this.progressBar.setVisibility(View.GONE);
    this.lockButton.setVisibility(View.VISIBLE);
  }

  public final void onSuccess(RequestConfig requestConfig, ServerResponse response, int retryCount)
  {
    // In this retry-count variant there is no state change; only the button is restored.
    this.progressBar.setVisibility(View.GONE);
    this.lockButton.setVisibility(View.VISIBLE);
  }
}
