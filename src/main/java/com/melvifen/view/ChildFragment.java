/*
 * Shows the parent's children in a grid backed by the shared static list MainActivity.childBeans,
 * loading it from the server and keeping the list in step with delete and photo-update requests.
 * Each request goes out through ServerRequest with this fragment as listener, and onSuccess routes
 * the reply by action name: a fetch is parsed off the UI thread, a delete removes the child
 * locally, and a photo update triggers a fresh fetch. selectedChild is the shared thread between
 * steps: ChildClickListener sets it, and later the delete handling and the photo upload read it. A
 * java.util.Timer drives one-shot refresh tasks, and it is cancelled whenever the user opens a
 * dialog, leaves the screen or the fragment is destroyed.
 */
package com.melvifen.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.AdmobAdView;
import com.android.core.CustomFonts;
import com.android.core.HeaderGridView;
import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.soundcloud.android.crop.Crop;
import com.melvifen.parent.BaseActivity;
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.adapter.ChildAdapter;
import com.melvifen.beans.ChildBean;
import com.melvifen.error.AppLogger;
import com.melvifen.util.ChildUpdateAction;
import com.melvifen.util.ParentHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class ChildFragment extends Fragment implements AdapterView.OnItemClickListener, ServerResponseListener {

    private HeaderGridView childGrid;
    private RelativeLayout emptyView;
    private TextView headerText;
    private TextView footerText;
    private AdmobAdView adView;
    /**
     * Rebuilt on every refreshList call, so any state held inside the adapter does not survive a
     * refresh.
     */
    ChildAdapter childAdapter;

    private ProgressDialog progressDialog;

    /**
     * Read only when the gallery or camera result carries no Uri of its own; the image's file path
     * is then looked up through this Uri.
     */
    Uri pendingPhotoUri;

    /**
     * Base64 text of the last cropped photo, sent as the "photo" parameter of the update request.
     */
    private String photoData = "";

    /**
     * Nulled by cancelTimer; scheduleTimer makes a new one when it finds null.
     */
    Timer pollTimer;
    TimerTask pollTask;

    /**
     * Set by ChildClickListener before the options dialog opens; read by removeChild and by the
     * crop result upload, so it must still hold the tapped child when those run.
     */
    ChildBean selectedChild = null;
    /**
     * Both dialogs are kept in fields so onDestroy can dismiss them and no window outlives the
     * fragment.
     */
    ThreeButtonDialog requestDialog;
    AlertDialog alertDialog;

    ServerRequest serverCall;

    /**
     * Runs after the server confirms a delete. If removal leaves only the placeholder tile, as
     * when [A, placeholder] loses A, the list is cleared so refreshList shows the empty view
     * instead of a grid holding just the add tile.
     */
    private void removeChild() {
        if (selectedChild != null) {
            MainActivity.childBeans.remove(selectedChild);
            selectedChild = null;
        }

        if (MainActivity.childBeans.size() == 1 && hasEmptySlot()) {
            MainActivity.childBeans.clear();
        }
        refreshList();
    }

    /**
     * The output file goes in the app cache and is named by the current second, so two crops
     * started within the same second write to the same file.
     */
    private void cropPhoto(Uri source) {
        File outputCache = getActivity().getCacheDir();

        String dte = String.valueOf(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));

        String tempPicName = dte + ".jpg";
        Uri imageUri = Uri.fromFile(new File(outputCache, tempPicName));
        FragmentActivity activity = getActivity();
        // Crop is started from the activity, and its result comes back with requestCode
        // Crop.REQUEST_CROP.
        new Crop(source).output(imageUri).asSquare().start(activity);
    }

    /**
     * The dialog is stored on the fragment so onDestroy can dismiss it; the button listener gets
     * the tapped child directly rather than reading selectedChild.
     */
    static void showChildOptionsDialog(ChildFragment fragment, ChildBean child) {
        fragment.requestDialog = new ThreeButtonDialog(fragment.getActivity());
        fragment.requestDialog.setButtonListener(new ChildOptionsListener(fragment, child));
        fragment.requestDialog.setOnCancelListener(new DialogCancelListener(fragment));
        fragment.requestDialog.show();
    }

    /**
     * Sends the child id together with the stored parent id and session id; the reply reaches
     * onSuccess, whose DELETECHILD branch calls removeChild only when the response code is "1".
     */
    static void deleteChild(ChildFragment fragment, String childId) {
        fragment.showProgress();
        final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("child_id", childId));
        params.add(new BasicNameValuePair("loginuserid", MelvifenApp.getStringPref("com.melvifen.parentid")));
        params.add(new BasicNameValuePair("sessionId", MelvifenApp.getStringPref("com.soldebex.sessionid")));

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setUrl(ParentHelper.buildActionUrl(ServerAction.DELETECHILD));
        requestConfig.setContext(fragment.getActivity());
        requestConfig.setRequestType(ServerAction.DELETECHILD);

        requestConfig.setParams(ParentHelper.buildRequestParams(params));
        requestConfig.setAction(ParentHelper.getActionName(ServerAction.DELETECHILD));
        fragment.serverCall = new ServerRequest(fragment.getActivity(), requestConfig, fragment);
        fragment.serverCall.execute();
    }

    /**
     * The progress dialog is created once and reused, so repeated calls only show the same
     * instance again.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
        }
        progressDialog.show();
    }

    static void showDeleteConfirmDialog(ChildFragment fragment, String childId) {
        AlertDialog.Builder builder;
        // The two-argument Builder constructor that takes a theme exists only from API 11 onward,
        // so older devices get the default style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(fragment.getActivity(), R.style.DeleteDialogTheme);
        } else {
            builder = new AlertDialog.Builder(fragment.getActivity());
        }
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.delete_child_message);
        // YES goes on to the delete request for childId, while NO and a cancel both only close the
        // dialog through their own listeners.
        builder.setPositiveButton("YES", new ConfirmClickListener(fragment, childId));
        builder.setNegativeButton("NO", new DismissClickListener(fragment));
        builder.setOnCancelListener(new ClearDialogCancelListener(fragment));
        fragment.alertDialog = builder.create();
        fragment.alertDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clears the selected flag on every real child, skipping placeholder entries.
     */
    static void clearSelection(ChildFragment fragment) {
        for (int i = 0; i < MainActivity.childBeans.size(); ++i) {
            if (!MainActivity.childBeans.get(i).isEmptyChld()) {
                MainActivity.childBeans.get(i).setSelected(false);
            }
        }
    }

    final void refreshList() {
        // An empty list shows the refresh layout instead of the grid; tapping its refresh bar is
        // handled by AddChildClickListener.
        if (MainActivity.childBeans.size() == 0) {
            childGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            FrameLayout layout = (FrameLayout) emptyView.findViewById(R.id.refreshBar);
            layout.setOnClickListener(new AddChildClickListener(this));
        } else {
            childGrid.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // Adds one placeholder "add child" tile while there are fewer than four entries and
            // none yet. For example, three children become four tiles, while four children get no
            // placeholder. The hasEmptySlot check stops a second placeholder from being added on
            // later refreshes.
            if (MainActivity.childBeans.size() < 4 && !hasEmptySlot()) {
                ChildBean emptyDummy = new ChildBean();
                emptyDummy.setEmptyChld(true);
                MainActivity.childBeans.add(emptyDummy);
            }

            childAdapter = new ChildAdapter(getActivity(), MainActivity.childBeans, childClickListener);
            childGrid.setAdapter(childAdapter);
            // Taps on the tile views go to childClickListener, which the adapter receives; taps on
            // grid items go to gridItemClickListener.
            childGrid.setOnItemClickListener(gridItemClickListener);
        }
    }

    // runs the poll task once, three seconds from now
    static void scheduleTimer(ChildFragment fragment) {
        // A cancelled Timer cannot accept new tasks, so a fresh one is made when cancelTimer has
        // nulled it.
        if (fragment.pollTimer == null) {
            fragment.pollTimer = new Timer();
        }
        // A TimerTask can be scheduled only once, so each call builds a new RefreshTimerTask.
        fragment.pollTask = new RefreshTimerTask(fragment);
        fragment.pollTimer.schedule(fragment.pollTask, 3000L);
    }

    /**
     * Linear scan that stops at the first placeholder; an empty list returns false.
     */
    private static boolean hasEmptySlot() {
        boolean status = false;
        for (int i = 0; i < MainActivity.childBeans.size(); ++i) {
            if (MainActivity.childBeans.get(i).isEmptyChld()) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * Safe to call repeatedly. It runs before the options dialog opens, before switching to
     * AddChildFragment, and in onDestroy, so no scheduled task fires while the user is away from
     * the grid.
     */
    final void cancelTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    final void showAddChildFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces this fragment in the content frame; the timer is cancelled so tasks scheduled
        // for this fragment stop firing.
        ft.replace(R.id.content_frame, new AddChildFragment());
        ft.commit();
        cancelTimer();
    }

    /**
     * Fetches the child list for the stored parent and session. The progress dialog stays up until
     * onSuccess or onError hides it.
     */
    private void loadChildren() {
        showProgress();
        final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("sessionId", MelvifenApp.getStringPref("com.soldebex.sessionid")));
        params.add(new BasicNameValuePair("loginuserid", MelvifenApp.getStringPref("com.melvifen.parentid")));

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setUrl(ParentHelper.buildActionUrl(ServerAction.GETCHILD));
        requestConfig.setContext(getActivity());
        requestConfig.setRequestType(ServerAction.GETCHILD);

        requestConfig.setParams(ParentHelper.buildRequestParams(params));
        requestConfig.setAction(ParentHelper.getActionName(ServerAction.GETCHILD));
        serverCall = new ServerRequest(getActivity(), requestConfig, this);
        serverCall.execute();
    }

    final void startPolling() {
        try {
            // Posts the task to the UI thread. An exception, such as getActivity() returning null
            // after detach, is printed and ignored.
            getActivity().runOnUiThread(new NoActionTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.log("MelviFenParent", "ChildFragment: onActivityCreated");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A picked image comes back as a Uri in the intent and goes straight to cropping.
            // Without that Uri, for example when the camera returns no data, the file path of
            // pendingPhotoUri is read from the MediaStore DATA column, the file is rotated and
            // compressed, and then it is cropped.
            if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri returnedUri = data.getData();
                    if (returnedUri != null) {
                        cropPhoto(returnedUri);
                    } else {
                        final String[] image_projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().managedQuery(pendingPhotoUri, image_projection, null, null, null);
                        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String url = cursor.getString(column_index_data);
                        File file = new File(url);
                        ParentHelper.rotateAndCompressImage(file);
                        cropPhoto(Uri.fromFile(file));
                    }
                } else {
                    // Same lookup as the no-Uri branch above, used when the whole result intent is
                    // null.
                    final String[] image_projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().managedQuery(pendingPhotoUri, image_projection, null, null, null);
                    int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String url = cursor.getString(column_index_data);
                    File file = new File(url);
                    ParentHelper.rotateAndCompressImage(file);
                    cropPhoto(Uri.fromFile(file));
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = Crop.getOutput(data);
                    // The path defaults to the crop output Uri's own path and is replaced by the
                    // DATA column only when the resolver returns a cursor.
                    Cursor c = getActivity().getContentResolver().query(uri, null, null, null, null);
                    String filePath = uri.getPath();
                    if (c != null) {
                        c.moveToFirst();
                        int idx = c.getColumnIndex(MediaStore.Images.Media.DATA);
                        filePath = c.getString(idx);
                        c.close();
                    }
                    try {

                        File file = new File(filePath);
                        ParentHelper.rotateAndCompressImage(file);
                        // Decoding happens after rotateAndCompressImage, so the uploaded Base64
                        // comes from the adjusted file. A file that fails to decode skips the
                        // upload and only logs.
                        Bitmap image = BitmapFactory.decodeFile(file.getPath());
                        if (image != null) {
                            photoData = ParentHelper.bitmapToBase64(image);
                            showProgress();
                            // The upload is tied to the child chosen in the options dialog; with
                            // no selection nothing is sent.
                            if (selectedChild != null) {
                                final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                params.add(new BasicNameValuePair("child_id", selectedChild.getId()));
                                params.add(new BasicNameValuePair("photo", photoData));
                                params.add(new BasicNameValuePair("sessionId", MelvifenApp.getStringPref("com.soldebex.sessionid")));
                                params.add(new BasicNameValuePair("loginuserid", MelvifenApp.getStringPref("com.melvifen.parentid")));

                                RequestConfig requestConfig = new RequestConfig();
                                requestConfig.setUrl(ParentHelper.buildActionUrl(ServerAction.UPDATECHILD));
                                requestConfig.setContext(getActivity());
                                requestConfig.setRequestType(ServerAction.UPDATECHILD);

                                requestConfig.setParams(ParentHelper.buildRequestParams(params));
                                requestConfig.setAction(ParentHelper.getActionName(ServerAction.UPDATECHILD));
                                serverCall = new ServerRequest(getActivity(), requestConfig, this);
                                serverCall.execute();
                            }
                            AppLogger.log("MelviFenParent", "onActivityResult :image is not null");
                        } else {
                            AppLogger.log("MelviFenParent", "onActivityResult :image is  null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == Crop.RESULT_ERROR) {
                    // Crop reports failures through its own result code, and the error it carries
                    // is shown to the user.
                    Toast.makeText(getActivity(), Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass call runs for every request code, including after a swallowed exception.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLogger.log("MelviFenParent", "ChildFragment: onAttach");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_childs, container, false);
        childGrid = (HeaderGridView) view.findViewById(R.id.gvChilds);
        emptyView = (RelativeLayout) view.findViewById(R.id.reFreshLayout);
        headerText = (TextView) view.findViewById(R.id.tagName);
        footerText = (TextView) view.findViewById(R.id.txtOnFragment);
        // The fetch starts before the rest of the view is set up; its reply arrives later through
        // onSuccess, which fills the grid via refreshList.
        loadChildren();
        headerText.setTypeface(CustomFonts.getTypefaceArial());
        footerText.setTypeface(CustomFonts.getTypefaceArial());
        // Hidden at first; refreshList decides between the grid and this view once data arrives.
        emptyView.setVisibility(View.GONE);
        adView = (AdmobAdView) view.findViewById(R.id.adView);
        adView.initAdView(getActivity(), "ca-app-pub-0000000000000000/0000000000");
        // Made here so the timer exists before polling starts; a retained fragment's last timer
        // is stopped first.
        cancelTimer();
        pollTimer = new Timer();
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each dialog is dismissed and nulled so it does not outlive the fragment's window.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (requestDialog != null) {
            requestDialog.dismiss();
            requestDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (adView != null) {
            adView.onDestroy();
        }
        cancelTimer();
    }

    @Override
    public final void onError(RequestConfig requestConfig, ServerResponse serverResponse) {
        hideProgress();
        try {
            // If the response carries no error object, the resulting exception is swallowed and
            // only the progress dialog is hidden.
            BaseActivity.showCustomToast(serverResponse.error.message);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // The tile's ChildBean is read from the tag of its name view. Only the placeholder
            // tile reacts here, by opening the add-child screen; real children are handled by
            // childClickListener.
            final View txtChildName = view.findViewById(R.id.name);
            ChildBean child = (ChildBean) txtChildName.getTag();
            if (child != null && child.isEmptyChld()) {
                showAddChildFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adView != null) {
            adView.onPause();
        }
    }

    public final void onPhotoClicked() {
        //create a dialog to pick the image source
        this.setRetainInstance(true);
        // ImageSourceListener receives the tapped index: 0 for Gallery, 1 for Camera.
        final String[] items = {"Gallery", "Camera"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.loadimagefrom);
        builder.setItems(items, new ImageSourceListener(this));
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // Reloads only when MainActivity reports a pending child update. A failed cast or
            // other exception is ignored, and polling starts on every resume either way.
            if (((MainActivity) getActivity()).getPendingAction() == ChildUpdateAction.UPDATECHILDE) {
                loadChildren();
            }
        } catch (Exception e) {
        }
        if (adView != null) {
            adView.onResume();
        }
        startPolling();
    }

    @Override
    public final void onSuccess(RequestConfig requestConfig, ServerResponse serverResponse) {
        // Actions are matched case-insensitively by name. For a fetch, code "1" caches the raw
        // body in preferences and parses it on a background thread through ApplyJsonTask, while
        // code "0" just redraws the current list; any other code changes nothing.
        if (requestConfig.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.GETCHILD))) {
            if (ServerResponse.getResponseCode(serverResponse).equalsIgnoreCase("1")) {
                MelvifenApp.putStringPref("childerdata", serverResponse.body.toString());
                final JSONObject data = serverResponse.body;
                Thread thread = new Thread(new ApplyJsonTask(this, data));
                thread.start();
            } else if (ServerResponse.getResponseCode(serverResponse).equalsIgnoreCase("0")) {
                refreshList();
            }

        } else if (requestConfig.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.DELETECHILD))) {
            // The local list changes only after the server confirms with "1", so a failed delete
            // leaves the grid as it was.
            if (ServerResponse.getResponseCode(serverResponse).equalsIgnoreCase("1")) {
                removeChild();
                Toast.makeText(getActivity(), getString(R.string.childdeleted), Toast.LENGTH_SHORT).show();
            }
        } else if (requestConfig.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.UPDATECHILD))) {
            // Any update reply triggers a full reload rather than patching the one child.
            loadChildren();
        }
        hideProgress();
    }

    /**
     * Field initializers run when the fragment is constructed, so both listeners exist before any
     * refreshList call and are reused for every adapter.
     */
    private View.OnClickListener childClickListener = new ChildClickListener(this);

    private AdapterView.OnItemClickListener gridItemClickListener = new ChildItemClickListener(this);

    @Override
    public final void onSuccess(RequestConfig requestConfig, ServerResponse serverResponse, int retryCount) {
        hideProgress();
    }
}
