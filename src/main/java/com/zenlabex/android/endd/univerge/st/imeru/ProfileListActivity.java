/*
 * Shows the service's profiles in a ListView whose adapter shares profileList and marks the
 * profile in use. The activity binds to MainController in onResume and drops the binding in
 * onPause, so mainController is null outside that window. Each service call either checks that
 * field or catches the failure, and every failure ends in showServiceError. Adding and importing
 * run in AsyncTasks, and refreshProfileList reloads the list after a success. The connection and
 * callback objects are built with this activity; registerCallback adds the callback once
 * mainController is set.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.InputDialogFragment;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.ProfileListAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileEntry;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the profiles kept by the service, the one in use marked. A tap opens the profile's
 * settings, a long press renames, copies, exports or deletes it, and the menu adds a profile or
 * imports one from a file in the download folder. The service is bound while resumed.
 */
public class ProfileListActivity extends FragmentActivity {

    /** Menu item ids. */
    static final int MENU_ADD = 1;
    static final int MENU_IMPORT = 2;

    /**
     * Tag shared with the other screens' logging, so these entries can be filtered together.
     */
    Logger logger = Logger.getInstance("iMeRuUI");
    /**
     * Created during activity construction on the main thread, so anything posted to it runs
     * there.
     */
    Handler mHandler = new Handler();
    /**
     * destroyed and resumed are written only under this lock, each by its lifecycle method.
     */
    Object stateLock = new Object();
    public boolean destroyed = false;
    boolean resumed = false;
    ProgressDialog progressDialog = null;
    /**
     * The adapter holds this same list, so refreshProfileList refills it in place and must notify
     * the adapter afterwards.
     */
    ArrayList<ProfileListInfo> profileList = new ArrayList<ProfileListInfo>();
    private ProfileListAdapter adapter = null;
    /**
     * Null until the service is bound and again after onPause. Methods that skip the null check
     * catch Exception, so a null here also ends in showServiceError.
     */
    IMainController mainController = null;
    /**
     * The same instance must go to bindService and unbindService, or the unbind would not match
     * the binding.
     */
    ServiceConnection mainServiceConnection = new ProfileListServiceConnection(this);
    private IMainControllerCallback callback = new ProfileListCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (stateLock) {
            destroyed = false;
        }
        ListView listView = new ListView(this);
        // The application context keeps the adapter from holding the activity itself.
        adapter = new ProfileListAdapter(getApplicationContext(), profileList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ProfileItemClickListener(this));
        listView.setOnItemLongClickListener(new ProfileLongClickListener(this));
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        synchronized (stateLock) {
            resumed = true;
        }
        // Flags 0 binds only to a service that is already running.
        bindService(new Intent(this, MainController.class), mainServiceConnection, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        synchronized (stateLock) {
            resumed = false;
        }
        if (mainController != null) {
            // The callback is removed while the binder can still be called.
            try {
                mainController.removeCallback(callback);
            } catch (RemoteException e) {
                showServiceError();
            }
            try {
                unbindService(mainServiceConnection);
            } catch (Exception e) {
                logger.error("unbindService. ", e);
            }
            // Cleared after unbinding, so later calls see no service until onResume binds again.
            mainController = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (stateLock) {
            destroyed = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_ADD, 0, R.string.add_profile);
        menu.add(0, MENU_IMPORT, 0, R.string.import_profile);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_ADD:
            InputDialogFragment d = new InputDialogFragment();
            d.setTitleId(R.string.add_profile);
            // Names are capped at 64 characters, as in renaming.
            d.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
            d.setListener(new EditNameResultListener(this));
            d.show(getSupportFragmentManager(), "add_profile");
            return true;
        case MENU_IMPORT:
            showImportFiles();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Offers the profile files (.imr, .txt) of the folder profiles are exported to.
     */
    private void showImportFiles() {
        // The path string is appended to the storage root as text, so it must begin with a
        // separator to name a subfolder.
        File folder = new File(Environment.getExternalStorageDirectory()
                + getString(R.string.export_default_profile_path));
        ArrayList<File> files = new ArrayList<File>();
        ArrayList<String> names = new ArrayList<String>();
        // listFiles returns null when the folder is missing or can't be read, and that case falls
        // through to the failure message.
        File[] list = folder.listFiles();
        if (list != null) {
            for (File file : list) {
                String name = file.getName();
                // Folders and other extensions are skipped: a.imr and b.txt are offered, c.xml is
                // not. files and names are filled together, so index i of one matches index i of
                // the other.
                if (file.isFile() && (name.endsWith(".imr") || name.endsWith(".txt"))) {
                    files.add(file);
                    names.add(name);
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.import_profile);
        if (files.isEmpty()) {
            builder.setMessage(R.string.import_profile_failure);
        } else {
            // The tapped row index therefore picks the File with the same index in files.
            builder.setItems(names.toArray(new String[0]), new ExportFileClickListener(this, files));
        }
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * A false return from addCallback is turned into a RemoteException by checkResult, so refusals
     * and binder failures share the same catch.
     */
    final void registerCallback() {
        if (mainController != null) {
            try {
                checkResult(mainController.addCallback(callback));
            } catch (RemoteException e) {
                showServiceError();
            }
        }
    }

    /**
     * Reloads the profiles from the service and marks the one in use.
     */
    final void refreshProfileList() {
        if (mainController == null) {
            return;
        }
        // Cleared before the call, so a failing service leaves an empty list rather than the old
        // entries.
        profileList.clear();
        try {
            ProfileListInfo[] list = mainController.getProfileListInfo();
            if (list != null) {
                for (ProfileListInfo info : list) {
                    profileList.add(info);
                }
            }
        } catch (RemoteException e) {
            showServiceError();
        }
        // A second service call; it yields -1 when the service can't be reached, and the adapter
        // receives that value as the selected id.
        adapter.setSelectedId(getUseProfileId());
        adapter.notifyDataSetChanged();
    }

    /**
     * The profile in use, or -1 when it can't be read.
     */
    final int getUseProfileId() {
        // Stays -1 when mainController is null or the call fails.
        int id = -1;
        if (mainController != null) {
            try {
                id = mainController.getUseProfileInfo();
            } catch (RemoteException e) {
                showServiceError();
            }
        }
        return id;
    }

    /**
     * A profile can be renamed unless its editable map locks the name (flag 0).
     */
    final boolean canChangeProfileName(int profileId) {
        try {
            // A missing map or a missing key allows renaming. For example, 0 gives false and 1 or
            // 2 give true. Any exception, including a null mainController, gives false after
            // showServiceError.
            Map<String, Integer> map = mainController.getConfigEditableMapInfo(profileId);
            Integer flag = map != null ? map.get("ProfileName") : null;
            return flag == null || flag != 0;
        } catch (Exception e) {
            showServiceError();
        }
        return false;
    }

    final boolean renameProfile(int profileId, String name) {
        try {
            // The service's answer is returned as it is. The same pattern holds below: any
            // exception gives false after the error notice.
            return mainController.renameProfile(profileId, name);
        } catch (Exception e) {
            showServiceError();
        }
        return false;
    }

    /**
     * The service refuses to delete the profile that is logged in.
     */
    final boolean removeProfile(int profileId) {
        try {
            return mainController.removeProfile(profileId, false);
        } catch (Exception e) {
            showServiceError();
        }
        return false;
    }

    final boolean exportProfile(int profileId, String path) {
        try {
            // The path is handed to the service unchanged, and the service decides where and
            // whether the file is written.
            return mainController.exportProfile(profileId, path);
        } catch (Exception e) {
            showServiceError();
        }
        return false;
    }

    /**
     * Posted, so it can be called from the background tasks.
     */
    protected void showServiceError() {
        // Posting moves ProfileListRefresher onto the main thread whichever thread calls this,
        // which matters because the AsyncTasks call it from doInBackground.
        mHandler.post(new ProfileListRefresher(this));
    }

    /**
     * Lets a service refusal reported as false take the same RemoteException path as a binder
     * failure.
     */
    protected void checkResult(boolean result) throws RemoteException {
        if (!result) {
            throw new RemoteException();
        }
    }

    /**
     * Makes a profile off the UI thread behind a progress dialog: from the defaults (id 0) or as a
     * copy of profile id. The service returns the new id, 0 on failure.
     */
    class AddProfileTask extends AsyncTask<Void, Integer, Boolean> {
        private ProgressDialog dialog;
        private final int profileId;
        private final String profileName;

        AddProfileTask(int profileId, String profileName) {
            this.profileId = profileId;
            this.profileName = profileName;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ProfileListActivity.this);
            dialog.setMessage(getString(R.string.making_profile));
            // Back can't cancel the dialog, so it stays up until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Only a new id above 0 counts as success: 5 gives true, 0 gives false. A null
                // mainController after onPause gives false without any call.
                return mainController != null && mainController.makeNewProfile(profileId, profileName) > 0;
            } catch (Exception e) {
                showServiceError();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog may already be gone, for example when the window was torn down, so
            // dismiss is only called while it is showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result) {
                refreshProfileList();
            } else {
                Toast.makeText(getApplicationContext(), R.string.change_profile_failure, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Imports a profile file: mode 0 first; when the file would replace a stored profile, the
     * service names it and the user confirms an update, which reruns the import with mode 1.
     */
    class ImportProfileTask extends AsyncTask<Void, Integer, ProfileEntry> {
        /**
         * Kept as a field so objects handed this task can reach the activity.
         */
        final ProfileListActivity outer = ProfileListActivity.this;
        final String filePath;
        private final int mode;

        ImportProfileTask(String filePath, int mode) {
            this.filePath = filePath;
            this.mode = mode;
        }

        @Override
        protected ProfileEntry doInBackground(Void... params) {
            try {
                // mode goes to the service unchanged; a null mainController gives a null entry and
                // so the error toast.
                return mainController != null ? mainController.importConfigureFileWithGetError(filePath, mode) : null;
            } catch (Exception e) {
                showServiceError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ProfileEntry entry) {
            if (entry != null && mode == 0 && entry.message != null && entry.message.length() != 0) {
                YesNoDialog d = new YesNoDialog();
                d.setTitleId(R.string.import_profile);
                d.setMessage(String.format(getString(R.string.message_update_profile), entry.message));
                d.setPositiveListener(new ProfileUpdateClickListener(this));
                d.show(getSupportFragmentManager(), "import_profile");
                // Returning here skips both toasts, so nothing is reported until the confirmed
                // second pass finishes.
                return;
            }
            // code 1 is the only success. A null entry, or a mode 1 entry with any other code,
            // shows the error toast.
            if (entry != null && entry.code == 1) {
                Toast.makeText(getApplicationContext(), R.string.toast_import_profile, Toast.LENGTH_LONG).show();
                refreshProfileList();
            } else {
                Toast.makeText(getApplicationContext(), R.string.toast_import_profile_error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
