/*
 * Lets the user compose an instant message to several recipients, held as {id, address} pairs in
 * the static recipientList. That list stays in step with the adapter's integer row ids and
 * outlives activity recreation. onPause copies the filled addresses and the message text into the
 * activity's intent and unbinds from the main controller service. onResume restores them, or a
 * refusal number and message, and binds again. send validates the addresses, calls sendImMulti and
 * clears the shared draft through reset. Listener and runnable classes in the package receive this
 * activity and call back into its package-private methods.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.model.DetectableKeyboardEventLayout;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.AddressListAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.AddressListAdapter.AddressActionListener;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImCreateActivity extends Activity implements AddressActionListener {
    /**
     * Indexes into each recipient String[]: slot 0 holds the row id as a string, slot 1 the
     * address.
     */
    public static int idIndex = 0;
    public static int addressIndex = 1;
    /**
     * Set true in onCreate and cleared by reset or handleBack. Being static, it can be read
     * without an instance.
     */
    public static boolean active = false;

    /**
     * Static, so recipients survive a new activity instance, and initViews rebuilds the adapter
     * rows from it. An empty address marks a blank row.
     */
    public static List<String[]> recipientList = new ArrayList<String[]>();

    /**
     * Put back into the message field by initViews and set to empty by reset.
     */
    static String savedMessage = "";
    /**
     * Source of row ids for addAddress. It is never reset here, so ids keep rising even after
     * reset clears the list.
     */
    private static int nextAddressId = 0;

    /**
     * When true, send passes every non-empty address through without the length and character
     * checks.
     */
    public static boolean skipValidation = false;

    final Context context = this;
    boolean initialized = false;
    boolean multipleRecipients = false;
    boolean addressValid = false;
    Logger logger = Logger.getInstance("iMeRuUI");
    public boolean destroyed = false;
    boolean resumed = true;
    /**
     * Monitor guarding writes to destroyed and resumed.
     */
    Object lock = new Object();

    private Toast toast = null;

    ImageView listButton = null;
    ImageView sendButton = null;
    EditText messageText = null;
    ListView addressList = null;
    DetectableKeyboardEventLayout rootLayout = null;
    AddressListAdapter adapter = null;

    /**
     * Created during construction on the main thread, so runnables posted by replaceRecipients and
     * showConfirmDialog run on the UI thread. onDestroy sets it to null.
     */
    Handler handler = new Handler();

    public interface ListActionListener {
        void onConfirm();

        void onDismiss();
    }

    IMainController mainController = null;

    /**
     * Both take this activity so they can reach its fields. onPause removes mainCallback from the
     * controller before unbinding.
     */
    ServiceConnection serviceConnection = new ImCreateServiceConnection(this);
    IMainControllerCallback mainCallback = new ImCreateCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.trace("onCreate Start.");

        synchronized (lock) {
            destroyed = false;
        }

        active = true;

        setContentView(R.layout.activity_imcreate);

        // initViews must follow setContentView because it looks up views in that layout.
        initViews();
    }

    /**
     * Set by onActivityResult, which Android calls before onResume. While the flag is true,
     * onResume skips restoring the paused recipients, so a freshly picked address is not
     * overwritten; onResume then clears it.
     */
    boolean resultReceived = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.trace("onActivityResult Start.");

        // A null data intent changes nothing and leaves resultReceived false.
        if (data != null) {
            Bundle extra = data.getExtras();

            String address = extra.getString(String.valueOf(1));
            String[] addressList = extra.getStringArray("ImSendMaltiList");

            // Single pick. POSITION indexes recipientList and ID is matched against the adapter's
            // row ids.
            if (addressList == null) {
                logger.trace("start set a number [" + address + "]");
                int position = extra.getInt("POSITION");
                int id = extra.getInt("ID");

                for (int i = 0; i < adapter.getCount(); i++) {
                    Integer itemAt = adapter.getItem(i);

                    // When the id is found, that row's address is replaced and a blank row is
                    // appended for the next recipient, still subject to the ten-row limit in
                    // addAddress.
                    if (itemAt == id) {
                        recipientList.set(position, new String[] {
                                String.valueOf(id), address
                        });

                        addAddress((String) null);
                        adapter.notifyDataSetChanged();
                        this.addressList.invalidateViews();
                    }
                }

                // ListView children are only the visible rows, so the data position is turned into
                // a child index. Example: position 5 with first visible 3 gives child 2. A row
                // scrolled off screen gives null, and its text field is left alone.
                final int abs = position - this.addressList.getFirstVisiblePosition();

                View childAt = this.addressList.getChildAt(abs);

                if (childAt != null) {
                    EditText edittxt =
                            (EditText) childAt.findViewById(R.id.imcreate_addressitem_addresstext);

                    edittxt.setText(address);

                    try {
                        // Adds another blank row only if every recipient now has an address.
                        onAddressChanged(position, address);
                    } catch (Exception e) {
                        logger.error(e.getLocalizedMessage());
                    }
                }

            } else {
                logger.trace("start set a numberlist");

                // If addresses already exist, the user is asked before they are replaced.
                // Otherwise the list is replaced at once.
                if (hasAddress()) {
                    showConfirmDialog(addressList);
                } else {
                    replaceRecipients(addressList);
                }
            }

            resultReceived = true;
            logger.trace("setActivityResult [" + resultReceived + "]");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.trace("called");

        synchronized (lock) {
            destroyed = true;
        }

        // View, adapter and handler references are released here. The recipient data itself lives
        // on in the static recipientList.
        listButton = null;
        sendButton = null;
        messageText = null;
        rootLayout = null;
        adapter = null;

        addressList.setAdapter(null);
        addressList = null;

        handler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to handleBack, which either shows a discard confirmation or finishes.
        // Returning false reports the key as not handled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            logger.trace("called BACK");

            handleBack();
        }

        return false;
    }

    @Override
    public void onLowMemory() {
        logger.trace("onLowMemory Start.");
        Runtime runtime = Runtime.getRuntime();

        // Requests a garbage collection, then logs the maximum, total and free heap in bytes.
        runtime.gc();

        logger.trace("M[" + runtime.maxMemory() +
                "] T[" + runtime.totalMemory() +
                "] F[" + runtime.freeMemory() +
                "]");

        super.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.trace("onNewIntent Start.");

        // Makes the new intent the one onPause writes extras into and onResume reads from.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.trace("onPause Start.");

        synchronized (lock) {
            resumed = false;
        }

        // Draft state is stored in the activity's own intent, which onResume reads back.
        Intent intent = getIntent();
        ArrayList<String> numberList = new ArrayList<String>();

        for (String[] recipient : recipientList) {
            logger.trace("onPause Address[" + recipient[addressIndex] + "]");

            // Blank rows are skipped, so only filled addresses are saved.
            if (!recipient[addressIndex].equals("")) {
                numberList.add(recipient[addressIndex]);
            }
        }

        // The extra is written only when at least one address exists, and removed otherwise.
        if (numberList.size() > 0) {
            intent.putStringArrayListExtra("IM_CREATE_PAUSE_NUMBER", numberList);
        } else {
            intent.removeExtra("IM_CREATE_PAUSE_NUMBER");
        }

        String pauseMessage = ((EditText) findViewById(R.id.imcreate_messageText)).getText().toString();

        // The condition holds only for a non-empty message. An empty one is still stored as "", so
        // onResume clears the field rather than keeping stale text.
        if (pauseMessage != null && (pauseMessage == null || !pauseMessage.isEmpty())) {
            logger.trace("onPause Message [" + pauseMessage + "]");
            intent.putExtra("IM_CREATE_PAUSE_MESSAGE", pauseMessage);
        } else {
            logger.trace("onPause Message NULL.");
            intent.putExtra("IM_CREATE_PAUSE_MESSAGE", "");
        }

        // A null controller means there is no live binding, so the notify, remove and unbind calls
        // are all skipped.
        if (mainController != null) {
            try {
                mainController.notifyAppDisplay(0, null);
                mainController.removeCallback(mainCallback);
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage());
            }

            // unbindService has its own try block, so a failure in the controller calls above
            // still lets the unbind run.
            try {
                unbindService(serviceConnection);
            } catch (Exception ue) {
                logger.error("unbindService. ", ue);
            }

            mainController = null;
        } else {
            logger.warn("Already unbindService.");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        logger.trace("onRestoreInstanceState Start.");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.trace("onResume Start.");

        synchronized (lock) {
            resumed = true;
        }

        Intent intent = getIntent();
        String cretaeMessage = intent.getStringExtra("IM_CREATE_PAUSE_MESSAGE");

        String refusalNumber = intent.getStringExtra("REFUSAL_REASON_NUMBER");
        String refusalMessage = intent.getStringExtra("REFUSAL_REASON_MESSAGE");
        logger.trace("onResume Refusal Number[" +
                refusalNumber + "] Refusal Message[" +
                refusalMessage + "] Message[" +
                cretaeMessage + "]");

        // A refusal number takes priority over the saved draft. Its extra is removed so it is
        // handled only once. A non-empty refusal message (also removed) wins over the draft text,
        // and the recipients become just that number.
        if (refusalNumber != null) {
            intent.removeExtra("REFUSAL_REASON_NUMBER");

            EditText messageText = (EditText) findViewById(R.id.imcreate_messageText);

            if (StringUtils.isNotEmpty(refusalMessage)) {
                messageText.setText(refusalMessage);
                intent.removeExtra("REFUSAL_REASON_MESSAGE");
            } else {
                messageText.setText(cretaeMessage);
            }
            replaceRecipients(new String[] {
                    refusalNumber
            });
        } else {
            ArrayList<String> pausedList = intent.getStringArrayListExtra("IM_CREATE_PAUSE_NUMBER");
            logger.trace("setActivityResult [" + resultReceived + "]");
            // Paused recipients are restored only when no picker result arrived in this cycle.
            // Example: after a phonebook pick, onActivityResult sets the flag, this branch is
            // skipped and the flag is cleared below.
            if (pausedList != null && !resultReceived) {
                String[] listArray = new String[pausedList.size()];

                for (int lpCount = 0; lpCount < pausedList.size(); lpCount++) {
                    logger.trace("onResume Number[" + pausedList.get(lpCount) + "]");
                    listArray[lpCount] = pausedList.get(lpCount);
                }

                replaceRecipients(listArray);
            }

            resultReceived = false;

            if (cretaeMessage != null) {
                EditText pauseMessagetText = (EditText) findViewById(R.id.imcreate_messageText);
                pauseMessagetText.setText(cretaeMessage);
            }
        }

        try {
            // Flags 0 omit BIND_AUTO_CREATE, so this binding does not start the service by itself.
            bindService(new Intent(ImCreateActivity.this, MainController.class), serviceConnection, 0);
        } catch (Exception ue) {
            logger.error("bindService error.", ue);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        logger.trace("onSaveInstanceState Start.");

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.trace("onStart Start.");
    }

    @Override
    public void onStop() {
        super.onStop();
        logger.trace("called");
    }

    @Override
    public void onTrimMemory(int level) {
        logger.trace("onTrimMemory Start.[" + level + "]");

        super.onTrimMemory(level);
    }

    /**
     * True when at least one row has a non-empty address. An empty list gives false.
     */
    private boolean hasAddress() {
        logger.info("called");

        boolean rv = false;

        for (String[] recipient : recipientList) {
            if (!recipient[addressIndex].equals("")) {
                rv = true;
                break;
            }
        }

        return rv;
    }

    /**
     * Returns false as soon as any address repeats, and blank rows count as well. Example: "100",
     * "", "" gives false at the second "".
     */
    final boolean hasUniqueAddresses() {
        logger.info("called");

        boolean rv = true;
        Set<Object> addressSet = new HashSet<Object>();

        for (String[] recipient : recipientList) {
            if (!addressSet.contains(recipient[addressIndex])) {
                addressSet.add(recipient[addressIndex]);
            } else {
                rv = false;
                break;
            }
        }

        return rv;
    }

    /**
     * Clears the shared static draft so the next screen starts empty. nextAddressId keeps
     * counting.
     */
    final void reset() {
        logger.info("called");

        recipientList.clear();
        savedMessage = "";
        active = false;
    }

    /**
     * Input counts as present if the message field has text or any row has a non-blank address. A
     * null messageText is treated as empty.
     */
    private boolean isInputEmpty() {
        logger.info("called");

        if (messageText != null && messageText.getText().toString().length() > 0) {
            return false;
        }
        if (recipientList != null) {
            for(String[] recipient : recipientList) {
                if (!recipient[addressIndex].equals("")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the recipient array from non-blank rows, checking each one unless skipValidation is
     * set. The first invalid address shows a toast and returns without sending.
     */
    final void send(String sendMessage) {
        logger.info("called");

        List<String> recList = new ArrayList<String>();

        for (String[] recipient : recipientList) {
            if (!recipient[addressIndex].equals("")) {
                if(skipValidation) {
                    recList.add(recipient[addressIndex]);
                } else {
                    String addr = recipient[addressIndex];

                    // Addresses longer than 36 characters are rejected before the character check
                    // runs.
                    if(addr != null && addr.length() > 36) {
                        showToast(getString(R.string.imcreate_dialog_menu_invalidateaddress));

                        addressValid = false;

                        return;
                    }

                    // The whole string must consist only of digits and the characters - + # * ; ,
                    // so "+81-3" passes and "12a" fails.
                    if (addr != null &&
                        addr.matches("[0-9\\-\\+\\#\\*\\;\\,]+$")) {
                        recList.add(recipient[addressIndex]);
                    } else {
                        showToast(getString(R.string.imcreate_dialog_menu_invalidateaddress));

                        addressValid = false;

                        return;
                    }
                }
            }
        }

        String[] recArray = new String[recList.size()];

        for (int count = 0; count < recArray.length; count++) {
            recArray[count] = recList.get(count);
        }

        // Records whether this send goes to more than one address.
        if(recArray.length > 1) {
            multipleRecipients = true;
        } else {
            multipleRecipients = false;
        }

        try {
            mainController.sendImMulti(recArray, sendMessage);
            // Runs only after sendImMulti returns, so a failed send keeps the input.
            reset();
        } catch (RemoteException e) {
            logger.error(e.getLocalizedMessage());
            addressValid = false;
        } catch (Exception ex) {
            logger.error(ex.getLocalizedMessage());
            addressValid = false;
        }
    }

    /**
     * Opens the phonebook picker with request code 1, passing the row's id and list position.
     * onActivityResult reads ID and POSITION from the result extras.
     */
    @Override
    public void onPhonebookRequested(int id, int position) {
        logger.trace("called");

        Intent intent = new Intent(context, ImPhoneBookActivity.class);
        intent.putExtra("ID", id);
        intent.putExtra("POSITION", position);

        startActivityForResult(intent, 1);
    }

    /**
     * Reuses one Toast, so a new message replaces the text instead of queueing another toast. Null
     * or empty messages are ignored.
     */
    final void showToast(String message) {
        logger.info("called");

        if (message == null || message.equals("")) {
            return;
        }

        if (toast != null) {
            toast.setText(message);
        } else {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    /**
     * The arguments are not used. After an edit, a blank row is appended once every row holds an
     * address, so a fresh field is always offered.
     */
    @Override
    public void onAddressChanged(int arg0, String arg1) {
        logger.trace("onSetToAddress");
        if (allAddressesFilled()) {
            addAddress((String) null);
            addressList.invalidateViews();
        }
    }

    /**
     * The adapter is cleared now, but rows are rebuilt later on the UI thread by
     * AddressListUpdater. A null array does nothing.
     */
    final void replaceRecipients(String[] addreses) {
        logger.trace("replaceSendList Start.");

        if (addreses != null) {
            if (adapter != null) {
                adapter.clear();
            }

            handler.post(new AddressListUpdater(this, addreses));
        }
    }

    /**
     * id is the adapter item to remove and valueOf is the index into recipientList. If every
     * remaining row is filled, a blank row is added, and the list is resized to the default two
     * rows.
     */
    @Override
    public void onAddressSelected(int id, int valueOf) {
        logger.trace("called");

        adapter.remove(id);
        recipientList.remove(valueOf);
        if (allAddressesFilled()) {
            addAddress((String) null);
        }
        resizeAddressList((Integer) null);
        addressList.invalidateViews();
    }

    /**
     * Adds a row to both recipientList and the adapter under the same id, keeping them in step.
     * Once the adapter holds ten rows the call is ignored, and a null address becomes blank.
     */
    final void addAddress(String address) {
        logger.info("called");

        if (address == null) {
            address = "";
        }

        if (adapter.getCount() < 10) {
            try {
                recipientList.add(new String[] {
                        String.valueOf(nextAddressId), address
                });
                // The id is read and then incremented. Example: after ids 0 and 1, the next row
                // gets 2.
                adapter.add(nextAddressId++);

                resizeAddressList((Integer) null);
            } catch (Exception ex) {
                logger.error(ex.getLocalizedMessage());
            }
        }
    }

    private void initViews() {
        // ImageViews

        listButton = (ImageView) findViewById(R.id.imcreate_imageList);
        listButton.setOnClickListener(new ImCreateBackClickListener(this));
        listButton.setOnTouchListener(new ImCreateSendTouchListener(this));

        sendButton = (ImageView) findViewById(R.id.imcreate_imageSend);
        sendButton.setOnClickListener(new CreateSendClickListener(this));
        sendButton.setOnTouchListener(new SendButtonTouchListener(this));

        // Message text

        messageText = (EditText) findViewById(R.id.imcreate_messageText);
        // The watcher is attached before setText below, so MessageTextWatcher also sees the
        // restored draft.
        messageText.addTextChangedListener(new MessageTextWatcher(this));
        messageText.setText(savedMessage);
        messageText.setOnFocusChangeListener(new MessageFocusChangeListener(this));

        // Root layout

        rootLayout = (DetectableKeyboardEventLayout) findViewById(R.id.imcreate_rootLayout);
        rootLayout.setKeyboardListener(new KeyboardStateListener(this));

        // Address List

        adapter = new AddressListAdapter(this,
                R.layout.listview_imcreate_addressitem);

        addressList = (ListView) findViewById(R.id.imcreate_listview);

        addressList.setAdapter(adapter);

        // Registers this activity as the AddressActionListener for row events: phonebook request,
        // edit and removal.
        adapter.setCallback(this);

        // Stored recipients are replayed as adapter ids so their rows reappear after recreation.
        // With none stored, one blank row is created.
        if (recipientList.size() > 0) {
            for (String[] recipient : recipientList) {
                adapter.add(Integer.valueOf(recipient[idIndex]));
            }
        } else {
            addAddress((String) null);
        }
    }

    /**
     * With any input, asks whether to leave: yes goes to ImCreateCloseListener and no to
     * OverwriteFlagListener. With no input, clears the draft and finishes. active is cleared
     * before either path.
     */
    final void handleBack() {
        logger.info("called");

        active = false;

        if (!isInputEmpty()) {
            String title = getString(R.string.imcreate_dialog_menu_returncheck_title);
            String message = getString(R.string.imcreate_dialog_menu_returncheck);
            String positive = getString(R.string.yes);
            String negative = getString(R.string.no);

            AlertDialog.Builder dialog = new AlertDialog.
                    Builder(ImCreateActivity.this).setTitle(title);

            dialog.setMessage(message);
            dialog.setPositiveButton(positive, new ImCreateCloseListener(ImCreateActivity.this));
            dialog.setNegativeButton(negative, new OverwriteFlagListener(ImCreateActivity.this));

            dialog.show();
        } else {
            reset();

            finish();
        }
    }

    /**
     * True when no row has a blank address. An empty list returns true.
     */
    private boolean allAddressesFilled() {
        logger.info("called");
        boolean rv = true;

        for (String[] recipient : recipientList) {
            if (recipient[addressIndex].equals("")) {
                rv = false;
                break;
            }
        }

        return rv;
    }

    private void showConfirmDialog(final String[] addresses) {
        logger.info("called");
        String yes = getString(R.string.yes);
        String no = getString(R.string.no);

        // The dialog is built inside ReplaceConfirmRunnable and posted through the handler.
        handler.post(new ReplaceConfirmRunnable(this, yes, addresses, no));
    }

    /**
     * Sets the list height to rows item heights (default 2). With more items than that, it shows
     * rows plus half a row. Example: item height 100 px and 5 items gives scale 2.5 and 250 px; 1
     * item gives 100 px.
     */
    final void resizeAddressList(Integer rows) {
        logger.info("called");

        int cnt = 2;

        if (rows != null) {
            cnt = rows.intValue();
        }

        if (adapter != null) {
            double scale = adapter.getCount();

            if (scale > cnt) {
                scale = cnt + 0.5;
            }

            // Row height comes from measuring the first row view unconstrained, so every row is
            // assumed to be that tall.
            View listItem = addressList
                    .getAdapter()
                    .getView(0, null, addressList);

            final int spec = View.MeasureSpec.UNSPECIFIED;

            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, spec),
                    View.MeasureSpec.makeMeasureSpec(0, spec));

            int itemHeight = listItem.getMeasuredHeight();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (itemHeight * scale));

            addressList.setLayoutParams(params);

            adapter.notifyDataSetChanged();

            addressList.invalidateViews();

            // Selecting the count, one past the last index, scrolls the list to its newest row.
            addressList.setSelection(addressList.getCount());
        }
    }
}
