/*
 * Shows the message history with one sender as a chat list and handles per-message copy, protect,
 * delete and resend. It also lets the user pick and crop a background image. onCreate reads the
 * SENDER extra and wires views and listeners. onResume binds to MainController without creating
 * it, and onPause unregisters the callback and unbinds, so service calls are only expected between
 * the two. loadHistories fills the adapter from the service, sorted by time, and handleSendResult
 * later replaces or appends one entry through runnables posted to handler. Setting a background is
 * two chained activity results: image pick (request 100), then crop (request 1).
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore.Images.Media;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactHelper;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.ImDetailAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * <p><b>詳細画面</b></p>
 * <p>【概要】</p>
 * <p>　チャット形式で送受信のメッセージを表示します。</p>
 * <p>【担当機能】</p>
 * <p>　送信IM表示</p>
 * <p>　受信IM表示</p>
 * <p>　送受信IM削除</p>
 * <p>　IM再送信</p>
 */
public class ImDetailActivity extends Activity {
    /** 送受信先(ID or 電話番号) */
    String sender = "";

    /** 表示用送受信先 */
    String title = "";

    /** 背景画像ファイル */
    File wallpaperFile = null;

    /** 一時背景画像ファイル */
    private File tempWallpaperFile = null;

    /** 送信フィールドView */
    LinearLayout sendFieldLayout = null;

    /** 送信先情報 View */
    LinearLayout personalDataLayout = null;

    /** Activity rootレイアウト */
    RelativeLayout rootLayout = null;

    /** トーク画面 */
    ListView detailList = null;

    /** アダプタ */
    ImDetailAdapter historyAdapter = null;

    /** サブタイトルテキスト */
    TextView subtitleView = null;

    /** リスト選択ボタン */
    ImageView listButton = null;

    /** 送信ボタン */
    ImageView sendButton = null;

    /** 送信先画像 */
    ImageView personImage = null;

    /** 送信先名テキスト */
    TextView personNameView = null;

    /** 電話番号/ID */
    TextView personNumberView = null;

    /** メッセージ本文 */
    EditText messageText = null;

    /** 当該アクティビティContext */
    Context context = null;

    /** ハンドラ */
    Handler handler = new Handler();

    /** 履歴表示用配列 */
    List<ImHistory> histories = null;

    /** Toast */
    private Toast toast = null;

    /** ファイル格納先ディレクトリ */
    String storageDir = "";

    boolean visible = false;

    /** ロガー */
    Logger logger = Logger.getLogger("iMeRuUI");

    /** このActivityが破棄されたかどうか */
    public boolean destroyed = false;

    /** このActivityが再開中かどうか */
    boolean resumed = true;
    
    /** ロック */
    Object lock = new Object();

    /** Service */
    IMainController mainController = null;

    /** Service接続子 */
    ServiceConnection serviceConnection = new ImDetailServiceConnection(this);

    /** コールバック定義 */
    IMainControllerCallback mainCallback = new ImDetailStateCallback(this);

//------------- override start ---------------//

    /**
     * 他画面からの結果を処理する。
     * @param requestCode リクエストコード(ST465_GET_CONTENT/CALL_GALLARY)
     * @param resultCode リザルトコード(OK/NG)
     * @param data 取得データ
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        logger.trace("Start [" + requestCode + "] [" + resultCode + "]");

        // Result of the image pick started from onOptionsItemSelected. The picked image is not
        // used directly: it goes to a crop activity, and the crop result returns with request code
        // 1.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            logger.trace("## requestCode == ST465_GET_CONTENT(100) && resultCode == RESULT_OK(-1)");

            try {
                // The storage directory under external storage is created if absent, so the crop
                // output file can be written there.
                File dataDir = new File(storageDir);

                if (!dataDir.exists()){
                    dataDir.mkdirs();
                }

                // The crop writes to whichever of wallpaper and wallpaper2 is not in use. If
                // wallpaper exists, it is kept in tempWallpaperFile and the new image goes to
                // wallpaper2. Otherwise the new image goes to wallpaper and wallpaper2 is marked
                // for deletion. tempWallpaperFile is deleted only after a successful crop, so the
                // old image survives a cancelled crop.
                wallpaperFile = new File(storageDir + "/wallpaper");

                if (wallpaperFile != null && wallpaperFile.exists()){
                    //既存の壁紙ファイルがある場合は一時ファイルに切り替える
                    tempWallpaperFile = wallpaperFile;
                    wallpaperFile = new File(storageDir + "/wallpaper2");
                }else{
                    //既存の壁紙ファイルが無い場合は後処理にて消す
                    tempWallpaperFile = new File(storageDir + "/wallpaper2");
                }

                //画面サイズを取得
                int Width = (int)rootLayout.getWidth();
                // The crop output is sized to the root layout in pixels, e.g. 1080 x 1920.
                int Height = (int)rootLayout.getHeight();

                //x,yの最大公約数を取得
                int common_factor = gcd(Width, Height);

                logger.trace("File [" + data.getData().toString() + "]");

                // Viewサイズのファイルを作成
                Uri uri = data.getData();
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setData(uri);
                intent.putExtra("outputX", Width);
                intent.putExtra("outputY", Height);
                // The aspect ratio is the layout size reduced by its gcd: 1080 x 1920 has gcd 120,
                // giving aspectX 9 and aspectY 16. This keeps the crop frame the same shape as the
                // area it will fill.
                intent.putExtra("aspectX", Width/common_factor);
                intent.putExtra("aspectY", Height/common_factor);
                intent.putExtra("scale", true);
                // The output extra asks the crop activity to write a PNG straight to
                // wallpaperFile, which the request-code-1 branch then reads.
                intent.putExtra("output", Uri.fromFile(wallpaperFile));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());

                // Request code 1 routes the crop result to the second branch of this method.
                startActivityForResult(intent, 1);

            } catch (Exception e) {
                // Any exception, such as no activity handling the crop action, is only logged.
                logger.error(e.toString());
            }
        }

        // The crop has finished, so wallpaperFile holds the new image. It is loaded as the
        // background, and the previous file is then removed.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            logger.trace("## requestCode == CALL_GALLARY(1) && resultCode == RESULT_OK(-1)");

            FileInputStream in = null;

            // A missing output file throws here before anything changes; the exception is only
            // logged.
            try {
                in = new FileInputStream(wallpaperFile);

                Drawable drawable = Drawable.createFromStream(in, "");
                setWallpaper(rootLayout, drawable);

                //再描画
                rootLayout.invalidate();

                // The finally block closes the stream again; a second close on FileInputStream has
                // no effect.
                in.close();

                //一時ファイルが記録されている場合は削除
                if (tempWallpaperFile != null && tempWallpaperFile.exists()){

                    // メディア情報(MediaStore)からの削除
                    String[] projection = new String[] {
                            Media._ID, Media.DATA };
                    // Any MediaStore row whose DATA path equals the old file is looked up, then
                    // deleted by appending its _ID to the external images URI.
                    String selection = Media.DATA + " = ?";
                    String[] selectionArgs = new String[] {
                            tempWallpaperFile.getPath() };
                    Cursor cursor = getContentResolver().query(
                            Media.EXTERNAL_CONTENT_URI, projection, selection,
                            selectionArgs, null);
                    // Only the first matching row is deleted before the file itself is removed.
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        Uri.Builder delUri = Media.EXTERNAL_CONTENT_URI.buildUpon();
                        ContentUris.appendId(delUri, cursor.getLong(
                                cursor.getColumnIndex(Media._ID)));
                        getContentResolver().delete(delUri.build(), null, null);
                    }

                    // メディアデータの削除
                    tempWallpaperFile.delete();

                    cursor.close();
                }

            } catch (Exception e) {
                logger.error(e.toString());
            }finally{
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ee) {
                    //クローズ失敗時は何もしない。
                }
            }
        }
        logger.trace("End");
    }

    /**
     * 画面を表示する。
     * @param savedInstanceState セーブドインスタンスステータス
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.trace("called");

        // destroyed is reset under the same lock onDestroy uses. The later steps must stay in
        // order: storageDir has to be set before initViews, which looks for the wallpaper files in
        // it.
        synchronized (lock) {
            destroyed = false;
        }
        
        //ソフトウェアキーボードが出ていても自動で非表示
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // layout設定
        setContentView(R.layout.activity_imdetail);

        // myView
        context = this;

        //ファイル格納先ディレクトリを取得
        storageDir = Environment.getExternalStorageDirectory().getPath() + "/" +
                getString(R.string.app_name);

        // Viewクラスの準備
        initViews();
    }

    /**
     * メニューを作成する。
     * @param menu メニュー
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        logger.info("called");

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_im_detail, menu);
        return true;
    }

    /**
     * 終了処理を行う。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        logger.trace("called");

        // destroyed is public and set under lock before the references below are cleared.
        synchronized (lock) {
            destroyed = true;
        }
        
        // (1)Objectの後始末
        sendFieldLayout = null;
        // After this point handler, historyAdapter and context are null, so any method that uses
        // them must not run once the activity is destroyed.
        personalDataLayout = null;
        rootLayout = null;
        detailList = null;
        historyAdapter = null;
        subtitleView = null;
        listButton = null;
        sendButton = null;
        personImage = null;
        personNameView = null;
        personNumberView = null;
        messageText = null;
        context = null;
        handler = null;
        histories = null;
    }

    /**
     * メモリ不足を通知する。
     */
    @Override
    public void onLowMemory() {
        logger.trace("onLowMemory Start.");

        // Forces a GC, then logs max, total and free heap in bytes.
        Runtime r = Runtime.getRuntime();
        r.gc();
        logger.trace("M["+ r.maxMemory() + "] T[" + r.totalMemory() + "] F[" + r.freeMemory() + "]");

        super.onLowMemory();
    }

    /**
     * IntentによるActivity再起動の通知する。
     * @param intent インテント
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes the updatePersonInfo call in the next onResume read SENDER from this
        // intent. If it names the same sender, nothing is refreshed.
        super.onNewIntent(intent);

        logger.trace("onNewIntent Start.");

        /* インテントを更新 */
        setIntent(intent);
    }

    /**
     * オプションを選択時のイベントを処理する。
     * @param item メニューID
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        logger.trace("Start.");

        // Handle item selection
        switch (item.getItemId()) {
            // Opens the image picker; its result arrives in onActivityResult with request code
            // 100.
            case R.id.menu_setbackgroundimage:{  //背景設定
                //ギャラリーを起動
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(intent,100);
                break;
            }
            // Clearing goes through a yes/no dialog posted to handler.
            case R.id.menu_setbackgroundimage_clear:{  //背景削除
                confirmClearWallpaper(); //確認ダイアログ
                break;
            }
            default:
                break;
        }

        logger.trace("End.");
        // true is returned even for ids not handled above.
        return true;
    }

    /**
     * このActivityがポーズ状態時に呼ばれる。<br>
     * サービスへの登録解除を行う。
     */
    @Override
    public void onPause(){
        super.onPause();

        logger.trace("Start");

        // resumed is cleared under lock before the service is released.
        synchronized (lock) {
            resumed = false;
        }

        // notifyAppDisplay(0, null) is sent first, then the callback is removed, then the service
        // is unbound. If any call throws, the steps after it are skipped and the error is logged.
        // mainController itself is not cleared here.
        if (mainController != null) {
            try {
                mainController.notifyAppDisplay(0, null);
                mainController.removeCallback(mainCallback);
                unbindService(serviceConnection);
            } catch (RemoteException re) {
                logger.error("unbindService. ", re);
            } catch (Exception e) {
                logger.error("unbindService. ", e);
            }
        } else {
            logger.warn("Already unbindService.");
        }

        logger.trace("End");
    }

    /**
     * このActivityがポーズ状態から復帰時に呼ばれる。<br>
     * サービスへの登録を行う。
     */
    @Override
    public void onResume(){
        super.onResume();

        logger.trace("Start");
        
        // resumed is set under lock before the bind.
        synchronized (lock) {
            resumed = true;
        }

        // MainControllerにBind
        Intent mainController = new Intent(this, MainController.class);
        // Flags 0 means the bind does not create the service: it connects only if MainController
        // is already running, and serviceConnection receives the binder. updatePersonInfo then
        // rereads the intent, which matters after onNewIntent.
        bindService(mainController, serviceConnection, 0);

        // 送信先情報を取得
        updatePersonInfo();

        logger.trace("End");
    }

    /**
     * このActivityが停止したときに呼ばれる。<br>
     */
    @Override
    public void onStop(){
        super.onStop();

        logger.trace("called");
    }

    /**
     * メモリ不足を通知する。
     */
    @Override
    public void onTrimMemory(int level) {
        logger.trace("onTrimMemory Start.[" + level + "]");
        super.onTrimMemory(level);
    }

//------------- override end -----------------//

//------------- method start -----------------//

    /**
     * 画面を表示する。
     */
    private void initViews() {
        Drawable drawable;
        FileInputStream in;

        // updatePersonInfo runs first because it is also where messageText and the person views
        // are looked up.
        logger.info("called");
        
        // 送信先情報を取得
        updatePersonInfo();

        // ヘッダボタンの設定
        listButton = (ImageView) findViewById(R.id.imageDetailList);
        // Both header buttons get a click listener and a separate touch listener.
        listButton.setOnClickListener(new FinishClickListener(this));
        listButton.setOnTouchListener(new ToListTouchListener(this));

        sendButton = (ImageView) findViewById(R.id.imageDetailSend);
        sendButton.setOnClickListener(new SendClickListener(this));
        sendButton.setOnTouchListener(new ToSendTouchListener(this));

        // トーク履歴設定
        detailList = (ListView) findViewById(R.id.detailListview);
        // 仕切りを超透明に変更
        ColorDrawable colordw = new ColorDrawable(Color.argb(0, 0xFF, 0xFF, 0xFF));
        // The divider is fully transparent (alpha 0) but 25 px high, so it only adds spacing
        // between messages.
        detailList.setDivider(colordw);
        // 仕切りを指定
        detailList.setDividerHeight(25);

        // Touch, scroll and long-click handling all take this activity, so they can reach its
        // fields and methods.
        detailList.setOnTouchListener(new ImDetailTouchListener(this));
        detailList.setOnScrollListener(new ImDetailScrollListener(this));
        detailList.setOnItemLongClickListener(new ImDetailItemLongClickListener(this));

        //テキストタッチ対応のため
        detailList.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);

        //アダプタ
        historyAdapter = new ImDetailAdapter(this, R.layout.listview_imdetail);

        //送信先情報背景色変更
        personalDataLayout = ((LinearLayout)findViewById(R.id.imdetail_personaldatalinearLayout));
        sendFieldLayout = ((LinearLayout)findViewById(R.id.imdetail_sendfieldlinearLayout));
        rootLayout = ((RelativeLayout)findViewById(R.id.imdetail_rootrelative));

        //背景画像が存在する場合は背景変更
        wallpaperFile = new File(storageDir + "/wallpaper");
        // wallpaper is preferred over wallpaper2. onActivityResult alternates between the two
        // names, so whichever exists is the current background. wallpaperFile is left pointing at
        // the file found, or at wallpaper2 when neither exists.
        if (wallpaperFile.exists()) {
            try{
                in = new FileInputStream(wallpaperFile);
                drawable = Drawable.createFromStream(in, "");
                setWallpaper(rootLayout, drawable);

                //再描画
                rootLayout.invalidate();

            } catch (Exception e) {
                // A failed load is only logged, and the layout keeps its default background.
                logger.error(e.toString());
            }
        }else{
            //デフォルトの壁紙ファイルが無い場合は代替用ファイルを使う
            wallpaperFile = new File(storageDir + "/wallpaper2");
            // Fallback for when the last crop was written to wallpaper2 and wallpaper was removed.
            if (wallpaperFile.exists()) {
                try{
                    in = new FileInputStream(wallpaperFile);
                    drawable = Drawable.createFromStream(in, "");
                    setWallpaper(rootLayout, drawable);

                    //再描画
                    rootLayout.invalidate();

                } catch (Exception e) {
                    logger.error(e.toString());
                }
            }
        }

        // The header and send field get the black color resource whether or not a wallpaper was
        // set.
        personalDataLayout.setBackgroundResource(R.color.imdetail_black);
        personalDataLayout.invalidate();

        sendFieldLayout.setBackgroundResource(R.color.imdetail_black);
        sendFieldLayout.invalidate();
    }

    /**
     * 送信先の情報を表示する。<br>
     * 送信先情報を取得し表示する。<br>
     * 電話帳の登録済みIDの場合は、登録済みの表示名を画面に表示する。<br>
     * 未登録で、宛先が電話番号の場合は、送信先(電話番号)を画面に表示する。<br>
     */
    private void updatePersonInfo() {

        logger.info("called");

        String addrName = "";
        Bitmap photo = null;
        int photoID = -1;

        // 送信先情報取得
        String sendPerson = getIntent().getStringExtra("SENDER");
        // Returns early when SENDER is missing, empty or equal to the sender already shown. The
        // call from initViews sets sender, so the onResume call right after returns here unless
        // onNewIntent brought a different SENDER.
        if (sendPerson == null || sendPerson.length() == 0 || sender.equals(sendPerson)) {
            logger.info("not update the person info");
            return;
        }
        sender = sendPerson;

        // アドレス帳検索設定の取得
        int condition = SettingsStore.getUseAddressbook(getApplicationContext());

        // Contacts are consulted only when the address book setting is 1 or 3. For any other value
        // the name stays empty, and the sender string is shown as both name and number.
        if (1 == condition || 3 == condition) {

            // 送信先表示名を取得
            addrName = getIntent().getStringExtra("DISPLAY_NAME");

            // 送信先写真IDを取得
            photoID = getIntent().getIntExtra("PHOTO_ID", -1);

            //表示名と写真IDが未設定
            if (addrName == null || addrName.equals("") || photoID == -1){
                // The intent's DISPLAY_NAME and PHOTO_ID are kept only when both are present. If
                // either is missing and a contact matches the number, both are taken from the
                // contact. If none matches, they stay as read from the intent.
                Contact contact = ContactUtils.findContactByNumber(sender);

                //電話帳に見つかった場合は表示名と写真IDを取得
                if (contact != null){
                    addrName = contact.getName();
                    photoID = contact.getGroup();
                }
            }
        }

        // These views are looked up here rather than in initViews, so they are assigned only when
        // the early return above is not taken.
        messageText = (EditText) findViewById(R.id.detailMessageText);

        // 送信先情報
        personImage = (ImageView) findViewById(R.id.detailPersonImage);
        personNameView = (TextView) findViewById(R.id.detailPersonName);
        personNumberView = (TextView) findViewById(R.id.detailPersonNumber);

        // The name line falls back to the sender string; the number line always shows the sender.
        if ((addrName == null) || (addrName.equals(""))) {

            // アドレス名が未登録の場合は、電話番号を表示する。
            personNameView.setText(sendPerson);
            personNumberView.setText(sendPerson);

        } else {

            // アドレス表示名の設定
            personNameView.setText(addrName);
            personNumberView.setText(sendPerson);
        }

        // PHOTO_ID -1 means no photo. A failed lookup is logged, and the image view keeps whatever
        // it showed before.
        if (photoID != -1) {
            try {
                //写真の取得でエラーが発生しても処理を止めないようにします。
                photo = ContactHelper.getContactPhotoBitmap(getContentResolver(), photoID);
            } catch(Exception e) {
                logger.error(e.toString());
            }

            // 写真IDが設定されている場合は、写真を表示する。
            if(photo != null) {
                personImage.setImageBitmap(photo);
            }
        }
    }

    /**
     * 背景画像を設定する。
     * @param view View受信
     * @param drawable 描画
     */
    private void setWallpaper(RelativeLayout view, Drawable drawable){
        // View.setBackground exists from API 16 (Jelly Bean); older devices use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            //非推奨警告が出るがwarningとしておく
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 送受信先の履歴を取得してアダプタに設定する。
     * @param sender 送受信先
     */
    final void loadHistories(String sender) {

        logger.info("called");

        ImHistory[] tmp = null;

        try {
            if (mainController != null) {
                // The profile id from getUseProfileInfo scopes the history query for this sender;
                // both calls go through the bound service.
                int sinceId = mainController.getUseProfileInfo();
                tmp = mainController.getImHistoryTel(sinceId, sender);
            } else {
                logger.error("setData: mMainController is NULL");
            }

        } catch (RemoteException re){
            logger.error(re.toString());
        }

        // A null result finishes the activity after an error toast. This happens with no service
        // connection, a RemoteException, or the service returning null. A non-null array is sorted
        // oldest first, then appended to the adapter; addAll does not clear earlier entries.
        if (tmp != null) {
            // 履歴時間順にソート
            Arrays.sort(tmp, new HistoryTimeComparator());

            // アダプタセット
            historyAdapter.addAll(tmp);

        } else {
            String message = getString(R.string.imdetail_error_toast_profile_notcorrect);

            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    /**
     * アイテムメニューを表示する。<BR>
     * 対象アイテムの状態が0の場合は再送を含む選択状態とする。<BR>
     * それ以外の場合は再送を除いた選択状態とする。<BR>
     *
     * @param position 長押し時に選択された項目のID
     */
    final void showItemMenu(final int position) {

        logger.info("called");

        // position indexes the adapter, so it must come from the list as currently shown.
        final ImHistory history = historyAdapter.getItem(position);

        String[] items;

        String copy = getString(R.string.menu_imdetail_dialog_copy);
        String unprotect = "";
        // flags 1 offers the unprotect label; any other value offers the protect label.
        if(history.flags == 1){
            unprotect = getString(R.string.menu_imdetail_dialog_unprotect);
        }else{
            unprotect = getString(R.string.menu_imdetail_dialog_protect);
        }

        String delete = getString(R.string.menu_imdetail_dialog_delete);
        String resend = getString(R.string.menu_imdetail_dialog_resend);
        String cancel = getString(R.string.cancel);

        // Only entries with state 0 get a resend item. The click listener receives the tapped
        // index, so cancel is index 4 with resend and index 3 without it.
        if (history.state == 0) {
            items = new String[] {
                    copy
                    , unprotect
                    , delete
                    , resend
                    , cancel};
        } else {
            items = new String[] {
                    copy
                    , unprotect
                    , delete
                    , cancel};
        }

        // メニュー表示
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle(getString(R.string.menu_imlist_longtouchmenu_title));
        // The listener gets the same history and position so it can act on the chosen entry.
        dlg.setItems(items, new ImDetailOptionClickListener(this, history, position));
        dlg.show();

    }

    /**
     * <p>Toastを表示する。<p>
     *
     * <p>表示するメッセージを引数に取り、Toastを表示する。</p>
     *
     * @param message toastに表示するメッセージ
     */
    final void showToast(String message) {
        logger.info("called");

        // null or empty messages show nothing.
        if ((message == null) || (message.equals("")) ) {
            return;
        }

        // One Toast instance is reused: later messages replace its text and show it again, so
        // rapid calls update the same toast instead of queueing several.
        if (toast != null) {    // Toastが表示中の状態
            toast.setText(message);
        } else {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    /**
     *  最大公約数を取得
     *  @param n 整数
     *  @param m 整数
     */
    private int gcd(int n,int m){
        // Euclid's algorithm, e.g. gcd(1080, 1920) → gcd(1920, 1080) → gcd(1080, 840) → gcd(840,
        // 240) → gcd(240, 120) → gcd(120, 0) = 120.
        if(m==0) return n;
        return gcd(m,n%m);
    }

//-------------- method end ------------------//

//-------------- inner class start ----------//

    /**
     * IMリストの送信時間順比較クラス
     */
    class HistoryTimeComparator implements Comparator<ImHistory> {
        /**
         * Orders histories by date ascending, so loadHistories lists the oldest message first. For
         * equal dates the ids decide the order, and equal ids compare as 0.
         */
        @Override
        public int compare(ImHistory arg0, ImHistory arg1) {
            // Compares timestamp milliseconds. For example, with equal times, kind 5 against kind
            // 7 falls through to -1, so kind 5 sorts first.
            if( arg0.timestamp.getTime() > arg1.timestamp.getTime() ) {
                return 1;  //履歴1の方が後に送信された場合、+1
            } else if( arg0.timestamp.getTime() == arg1.timestamp.getTime() ) {
                if( arg0.kind > arg1.kind ) {
                    return 1;  //同時刻で履歴1のIDの方が大きい場合、+1
                } else if( arg0.kind == arg1.kind ) {
                    return 0;  //同時刻で同じIDの場合、0
                }
            }
            return -1;  //それ以外の場合、-1
        }
    }

//-------------- inner class end ------------//

//-------------- dialog methods start ------------------//

    /**
     * 再送確認ダイアログを表示する。
     *
     * @param imID IMのID
     * @param command コマンド
     */
    final void showRetryDialog(final int imID, final int command) {

        logger.info("called");

        // Only the yes/no labels are resolved here. ResendDialogRunnable builds the dialog, and
        // handler.post runs it on the main thread after the current message finishes.
        final String POSITIVE_STR = getString(R.string.yes);
        final String NEGATIVE_STR =  getString(R.string.no);

        // ダイアログ表示
        handler.post(new ResendDialogRunnable(this, POSITIVE_STR, imID, command, NEGATIVE_STR));
    }

    /**
     * 削除確認ダイアログを表示する。
     *
     * @param history 選択イメルリスト
     * @param position 選択インデックス
     */
    final void confirmDelete(final ImHistory history, final int position) {
        logger.info("called");

        // Labels are resolved now, and the dialog itself is built later in ConfirmDialogTask on
        // the handler's thread.
        final String TITLE_STR = getString(R.string.imdetail_error_delete_title);
        final String MSG_STR = getString(R.string.imdetail_error_delete_message);
        final String POSITIVE_STR = getString(R.string.yes);
        final String NEGATIVE_STR =  getString(R.string.no);

        // ダイアログ表示
        handler.post(new ConfirmDialogTask(this, TITLE_STR, MSG_STR, POSITIVE_STR, history
                , position ,NEGATIVE_STR));
    }

    /**
     * 背景設定初期化ダイアログを表示する。
     */
    private void confirmClearWallpaper() {
        logger.info("called");

        // The dialog built by InitBackgroundDialogRunnable is posted rather than shown directly.
        final String POSITIVE_STR1 = getString(R.string.yes);
        final String NEGATIVE_STR1 =  getString(R.string.no);

        // ダイアログ表示
        handler.post(new InitBackgroundDialogRunnable(this, POSITIVE_STR1, NEGATIVE_STR1));
    }

//-------------- dialog methods end ------------------//

//-------------- Contents Delete method start -------------//

    /**
     * 選択履歴を削除する。
     * @param historyID 履歴データのID
     * @param position 選択インデックス
     */
    final void deleteHistoryItem(int historyID, int position) {

        logger.info("called");

        // 履歴削除
        boolean ok = false;
        try {
            // If mainController is null or the call fails, the exception is caught and ok stays
            // false, so the user sees the same error dialog as for a refused delete.
            int sinceID = mainController.getUseProfileInfo();
            ok = mainController.removeImHistoryId(sinceID, historyID);
        } catch (Exception e) {
            logger.error(e.toString());
        }

        if (ok) {
            // アダプタから削除
            ImHistory hist = historyAdapter.getItem(position);
            historyAdapter.remove(hist);
            // 表示更新
            historyAdapter.notifyDataSetChanged();
            // notifyDataSetChanged redraws the rows after the removal.
            detailList.invalidate();

        } else {

            // エラーメッセージ表示
            String title = context.getString(R.string.menu_imlist_delete_title);
            String message = context.getString(R.string.imdetail_error_delete_failed);
            String positive =  context.getString(R.string.yes);

            // The failure is reported through ContactUtils.showErrorDialog with handler and a
            // single yes button label.
            ContactUtils.showErrorDialog(handler, context, title, message, positive);
        }
    }

//-------------- Contents Delete method end ---------------//

//-------------- imet 再送前用意 start --------------//

    /**
     * 送信結果を受けて履歴表示を更新する。
     * @param committed 一致するIMの待ち合わせを行う場合はtrue。
     * @param hist 送信状態
     */
    final void handleSendResult(final boolean committed, final ControllerState2 hist) {

        logger.info("called mode:" + committed + " imID:" + hist.history.kind
                + " sendResult:" + hist.history.state);

        // hist.history.kind serves as the IM id used to refetch the stored record, so put reflects
        // the service's current state rather than the callback's copy.
        int imID = hist.history.kind;

        try {
            int sinceID = mainController.getUseProfileInfo();
            ImHistory put = mainController.getImHistoryId(sinceID, imID);

            boolean alike = false;
            // 更新対象となるIMのインデックスを保持
            int index = -1;

            // アダプタに対象のIMが現れるまで、タイムアウトまで待ち合わせる
            if (committed && hist.history.state != 2){
                // タイムアウト値の設定
                int timeout = 10;

                // Polls the adapter for an entry with the same kind: one check, then up to 10
                // sleeps of 100 ms. That blocks the calling thread for about 1 s at most before
                // falling back to an insert.
                while (!alike) {
                    for (int i=0; i < historyAdapter.getCount(); i++){
                        ImHistory item = historyAdapter.getItem(i);
                        if (put.kind == item.kind) {
                            logger.info("ID matched");
                            alike = true;
                            index = i;
                            break;
                        }
                    }

                    if (alike) {
                        break;
                    }

                    if (timeout <= 0) {
                        logger.info("wait roop time out.");
                        break;
                    }

                    // The sleep can throw InterruptedException, which the catch below logs with no
                    // update posted.
                    Thread.sleep(100);
                    timeout--;
                }
            }

            // A match replaces the entry at index with put through HistoryReplaceRunnable;
            // otherwise put is appended by HistoryAddTask. When committed is false or the state is
            // 2, no wait happens and the append path is always taken. ListRefreshRunnable is
            // posted after either one, so the handler queue runs it after the change.
            if(alike){

                logger.info("update process start");

                ImHistory target = historyAdapter.getItem(index);
                handler.post(new HistoryReplaceRunnable(this, target, put, index));

            } else {
                // 一致するIMが存在しない場合は追加
                logger.info("insert process start");

                handler.post(new HistoryAddTask(this, put));
            }

            // 取得後のUIスレッド向け表示更新処理
            handler.post(new ListRefreshRunnable(this));

        } catch (RemoteException re) {
            // Service or other failures are logged and leave the list unchanged.
            logger.error(re.toString());
        } catch (Exception e) {
            logger.error(e.toString());
        }
    }

//-------------- imet 再送前用意 end --------------//
}
