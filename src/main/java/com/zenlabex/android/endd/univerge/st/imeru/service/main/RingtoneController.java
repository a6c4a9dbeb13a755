/*
 * Plays, stops and lists ringtones through RingtoneManager and one shared MediaPlayer. init() must
 * run before any play, stop or isPlaying call, because those synchronize on the lock it creates;
 * release() clears that lock again. Both play methods find a ringtone by matching its title
 * against column 1 of the manager cursor, and fall back to the system default ringtone URI. On SH
 * models (DeviceUtil.isShModel), titles of internal ringtone files are also searched and listed.
 * playState records which play method started the current playback.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.DeviceUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RingtoneController {
    private MainController	controller = null;
    Logger					logger = Logger.getInstance("MainController");
    RingtoneManager			ringtoneManager = null;
    MediaPlayer				mediaPlayer = null;
    // 0: playRingtone で再生, 1: playRingtoneForDuration で再生
    int                     playState = 0;
    /**
     * Created by init(); it is null before init and after release().
     */
    Object					lock = null;
    
    Thread					workerThread = null;
    
    /**
     * The pause, in milliseconds, between stop() and release() in stopRingtone. It is taken while
     * the lock is held, so every caller waiting on the lock waits too; a value of 0 or less skips
     * it.
     */
    int						stopWaitMillis = 100;

    String					currentRingtone = null;
    
    public RingtoneController(MainController controller) {
        this.controller = controller;
    }

    /**
     * Keeps an existing RingtoneManager but makes a new lock on every call, and always returns 1.
     */
    public int init() {
        if (ringtoneManager == null) {
            ringtoneManager = new RingtoneManager(controller.getApplicationContext());
        }

        lock = new Object();
        return 1;
    }

    /**
     * True from a successful start until stopRingtone releases the player. A non-looping playback
     * that has ended on its own still counts, since only stopRingtone releases a started player
     * here.
     */
    public boolean isPlaying() {
        synchronized (lock) {
            return mediaPlayer != null;
        }
    }

    /**
     * Returns 1 on success and -1 when setting the source or preparing fails. It returns
     * -2147481855 when the name matches nothing; it then plays the default ringtone, or, with
     * errorNodefaultFileForShStyle true, returns before playing. An empty name or the fixed name
     * literal picks the default with result 1. name must not be null.
     */
    public int playRingtone(String name, boolean errorNodefaultFileForShStyle) {
        if (mediaPlayer != null) {
            stopRingtone();
        }

        int resultCode = 1;
        int index = -1;
        String systemRingTonePath = null;
        boolean shModel = DeviceUtil.isShModel();
        if ( (name.length() > 0) && (!name.equals("\u65e2\u5b9a\u306e\u7740\u4fe1\u97f3")) ) {
            // 着信音を取得する。
            // 設定した着信音が、画面で設定不可になっている場合は
            // ここで見つからない。
            Cursor cursor = ringtoneManager.getCursor();
            // index counts cursor rows until a title matches, which is the position getRingtoneUri
            // expects. For example, a match on the third row gives 2, and no match gives -1.
            index = 0;
            while (true) {
                if (!cursor.moveToNext()) {
                    index	   = -1;
                    break;
                }
                if (name.equals(cursor.getString(1))) {
                    break;
                }
                index++;
            }

            // A title found here gives a file path that is used instead of the manager URI, even
            // when the manager list also matched.
            if(shModel){
                ArrayList<RingtoneEntry> items = loadSystemRingtones();
                if(items != null){
                    for(RingtoneEntry item:items){
                        if(name.equals(item.title)){
                            systemRingTonePath = item.path;
                            break;
                        }
                    }
                }
            }

            // Neither source matched. index stays -1, so the default URI is played below and the
            // error code is kept as the result.
            if((index < 0) && (systemRingTonePath == null)) {
                // 設定不可な着信音が設定されている場合はエラーとする。
                // その場合はデフォルトの着信音を再生する。
            	resultCode   = -2147481855;
            	if (errorNodefaultFileForShStyle) {
            		return -2147481855;
            	}
            }
        }
        
        Uri	 uri 	 = null;
        synchronized (lock) {
        	if (mediaPlayer == null) {
                mediaPlayer	  = new MediaPlayer();
        	}

        	if (index < 0) {
                //1 = Ringtone
                uri = RingtoneManager.getDefaultUri(1);
            }
            else {
                uri = ringtoneManager.getRingtoneUri(index);
            }
            
            // 着信音を再生する。
            try {
                if(systemRingTonePath == null){
                    mediaPlayer.setDataSource(controller.getApplicationContext(), uri);
                }else{
                    mediaPlayer.setDataSource(systemRingTonePath);
                }
			} catch (Exception e) {
				logger.error("ringtone data set error [" + e.getMessage() + "]", e);
				// The failed player is released and cleared, so isPlaying reports false and the
				// next call builds a new one.
				mediaPlayer.release();
				mediaPlayer = null;
				return -1;
			}

            // Set before prepare(), as MediaPlayer requires, so that the ring stream volume
            // applies.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            try {
                mediaPlayer.prepare();
			} catch (Exception e) {
				logger.error("ringtone prepare error [" + e.getMessage() + "]", e);
				mediaPlayer.release();
				mediaPlayer = null;
				return -1;
			}
        	
	        mediaPlayer.setLooping(true);		// 繰り返しプレイする。
			mediaPlayer.seekTo(0);				// 開始時点に移動する。
        	mediaPlayer.start();				// 着メロを再生する
        	
            logger.trace("ringtone start. [" + name + "]");
		}

        // Set after the lock is released; the value 0 tells playRingtoneForDuration to leave this
        // playback alone.
        playState = 0;
        return resultCode;
    }

    /**
     * Stop, wait and release run under the lock in that order. A failing stop() still goes on to
     * release(), while a failing release() leaves mediaPlayer set. Always returns 1, even when
     * there is no player, and leaves playState unchanged.
     */
    public int stopRingtone() {
    	synchronized (lock) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                    logger.trace("ringtone stop");
                    currentRingtone = null;
                }
                catch (Exception e) {
                    logger.error("ringtone stop error", e);
                }
                
                if (stopWaitMillis > 0) {
                	try {
                		Thread.sleep(stopWaitMillis);
                	} catch (Exception e) {
                		logger.error("ringtone release wait error", e);
                	}
                    logger.info("ringtone release wait end");
                }
                
                try {
                    mediaPlayer.release();		// メモリを開放する。
                    logger.info("ringtone release");
                    mediaPlayer = null;
                }
                catch (Exception e) {
                    logger.error("ringtone release error", e);
                }
        	}
            return 1;
        }
    }

    /**
     * Stops playback before clearing the lock, since stopRingtone needs it; init() must run again
     * before any further use.
     */
    public int release() {
        if (mediaPlayer != null) {
            stopRingtone();
        }

        lock		 = null;
        ringtoneManager = null;
        currentRingtone = null;
        return 1;
    }

    /**
     * 指定の着信音を再生する
     * @param name  着信音名
     * @param repeat    着信音を繰り返すか
     * @param start true 再生を開始する
     * 			   false 再生を開始しない
     * @return 着信音の長さ（ミリ秒）。再生中の場合は0、エラー時は-1を返す。
     */
    public int playRingtoneForDuration(String name, boolean repeat, boolean start) {

        // A player started by playRingtone (playState 0) is kept and 0 is returned. Only a player
        // started by this method is stopped and replaced.
        if(mediaPlayer != null){
            if(playState == 0){
                return 0;
            }
            stopRingtone(); // 再生中の着信音があれば停止する
        }

        int index = -1;

        // Unlike playRingtone, an unknown name silently falls back to the default ringtone with no
        // error code, and the SH system list is not searched.
        if ((name.length() > 0) &&(!name.equals("\u65e2\u5b9a\u306e\u7740\u4fe1\u97f3"))) {
            // 着信音を取得する。
            Cursor cursor = ringtoneManager.getCursor();
            int position = 0;
            while (cursor.moveToNext()) {
                if (name.equals(cursor.getString(1))) {
                    index = position;
                    break;
                }
                position++;
            }
        }
        Uri uri = null;

        synchronized (lock) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            if (index < 0) {
                //1 = Ringtone
                uri = RingtoneManager.getDefaultUri(1);
            } else {
                uri = ringtoneManager.getRingtoneUri(index);
            }

            // 着信音を再生する。
            try {
                mediaPlayer.setDataSource(
                        controller.getApplicationContext(),
                        uri);
            } catch (Exception e) {
                logger.error("ringtone data set error [" + e.getMessage() + "]", e);
                mediaPlayer.release();
                mediaPlayer = null;
                return -1;
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                logger.error("ringtone prepare error [" + e.getMessage() + "]", e);
                mediaPlayer.release();
                mediaPlayer = null;
                return -1;
            }
            if (!repeat) {
                mediaPlayer.setLooping(false);        // 繰り返しプレイしない。
            } else {
                mediaPlayer.setLooping(true);        // 繰り返しプレイする。
            }

            // Read after prepare(). This length in milliseconds is returned whether or not
            // playback starts.
            int duration = mediaPlayer.getDuration();
            if(start){
                mediaPlayer.seekTo(0);                // 開始時点に移動する。
                mediaPlayer.start();                // 着メロを再生する

                // 着信音デバイス制御状態（再生中）更新
                playState = 1;

                logger.trace("ringtone start. [" + name + "]");
            }else{
                // With start false, the player is released at once, so the call only measures the
                // ringtone's length.
                mediaPlayer.release();
                mediaPlayer = null;
            }
            return duration;
        }
    }

    /**
     * 着信音のリストを取得する
     * インデックス0に、無音設定分の領域を確保しておく
     * @return 着信音のリスト
     */
    public RingtoneList[] getRingtoneList() {

        ArrayList<RingtoneEntry> items = null;

        // SH端末の場合は追加 ===
        boolean shModel = DeviceUtil.isShModel();
        if(shModel){
            items = loadSystemRingtones();
        }
        // SH端末の場合は追加 ===

        // 着信音を取得する。
        int index = 0;
        Cursor cursor = ringtoneManager.getCursor();

        // 無音設定分の領域を確保しておく
        int itemLength = cursor.getCount() + 1;
        if(shModel && items != null){
            itemLength += items.size();
        }

        RingtoneList[] list = new RingtoneList[itemLength];

        // インデックス0に、無音設定時の着信音
        list[index] = new RingtoneList();
        list[index].count = 0;
        list[index].label = (String) "";

        while (cursor.moveToNext()) {

            index++;

            list[index] = new RingtoneList();
            list[index].count= index;
            list[index].label= (String) cursor.getString(1);

        }

        // SH端末の場合は追加
        if(shModel && items != null){
            for(RingtoneEntry item:items){
                index++;
                list[index] = new RingtoneList();
                list[index].count= index;
                list[index].label= (String) item.title;
            }
        }
        return list;
    }

    /**
     * Queries internal MediaStore audio for title and file path, and keeps only rows whose path
     * lies under the system ringtones folder, sorted by title. Returns null when the query returns
     * null, and an empty list when no row qualifies.
     */
    private ArrayList<RingtoneEntry> loadSystemRingtones(){
        ArrayList<RingtoneEntry> items = new ArrayList<RingtoneEntry>();
        ContentResolver contentResolver = controller.getContentResolver();

        String[] columns = new String[2];
        columns[0] = MediaStore.Audio.Media.TITLE;
        columns[1] = MediaStore.Audio.Media.DATA;

        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, columns, null, null, null);
        if(cursor == null){
            return null;
        }

        cursor.moveToFirst();

        int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int dataIndex  = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        while(!cursor.isAfterLast()){
            String path = cursor.getString(dataIndex);
            if(path.startsWith("/system/media/audio/ringtones/")){
                RingtoneEntry item = new RingtoneEntry();
                item.title = cursor.getString(titleIndex);
                item.path = cursor.getString(dataIndex);
                items.add(item);
            }
            cursor.moveToNext();
        }
        cursor.close();

        // String.compareTo is case-sensitive, so "Bell" sorts before "alarm", because upper-case
        // letters have lower code points.
        Collections.sort(items, new RingtoneTitleComparator());
        return items;
    }

    static class RingtoneEntry{
        String title = null;
        String path = null;

        public RingtoneEntry() {
        }
    }

    class RingtoneTitleComparator implements Comparator<RingtoneEntry> {
        @Override
        public int compare(RingtoneEntry data1, RingtoneEntry data2) {
            return data1.title.compareTo(data2.title);
        }
    }

    /**
     * 着信音停止後、解放までの待ち時間を設定する。
     * @param millis 着信音OFF待ち時間を指定する（ミリ秒）
     * @return レスポンス（必ず1を応答する）
     */
    public int setStopWaitMillis(int millis) {
    	stopWaitMillis = millis;
        return 1;
    }
}
