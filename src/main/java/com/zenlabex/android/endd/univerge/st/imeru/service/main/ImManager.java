/*
 * Passes history requests to the injected HistoryDatabase after checking their arguments, and
 * hands back whatever the database returns. Most query, delete and protect methods first require a
 * positive profileId, plus a positive history id, a non-empty number or a 0/1 protect flag where
 * one applies. On a bad argument or a null database they log and return null, false or 0 instead
 * of throwing. The add methods call insertHistory with no argument checks, and differ only in the
 * fixed values they pass. The only state they share is the dbController set by the constructor.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

/**
 * IMHistory情報管理クラス
 */
public class ImManager {
	
	/**
	 * コントローラクラス
	 */
	private MainController controller = null;
	/**
	 * コンテキスト
	 */
	Context context  = null;
	/**
	 * IMHistoryデータベースクラス
	 */
	HistoryDatabase dbController = null;
	
	/**
	 * ロガー
	 */
	Logger logger =
			Logger.getInstance("MainController");

	
	/**
	 * コンストラクタ
	 * @param controller	コントローラクラス
	 * @param context		コンテキスト
	 * @param dbController	IMHistoryデータベースクラス
	 */
	public ImManager(MainController controller, Context context,
			HistoryDatabase dbController){
		this.controller = controller;
		this.context = context;
		// The database may be null here; every method checks for that on each call rather than
		// failing at construction.
		this.dbController = dbController;
	}
	
	/**
	 * IMHistory取得
	 * @param profileId		プロファイルID
	 * @return IMHistory   IMHistoryリスト
	 */
	public ImHistory[] getHistories(int profileId){
		ImHistory[] history = null;

		// A zero or negative profileId stops the call before the database is touched, e.g.
		// getHistories(0) logs and returns null.
		if(profileId <= 0){
			logger.error("profileId error");
			return null;
		}
		
		// When dbController is null the method falls through and returns the initial null, so a
		// null result can mean a bad id, no database, or whatever selectHistories itself returned.
		if(dbController != null){
			history = dbController.selectHistories(profileId);
		}else{
			logger.error("DBControll is null error");
		}
		
		return history;
	}
	
	
	/**
	 * IMHistory取得
	 * @param profileId		プロファイルID
	 * @return IMHistory   IMHistoryリスト
	 */
	public ImHistory[] getSentHistories(int profileId){
		ImHistory[] history = null;

		// Same guard as getHistories; only the database query differs.
		if(profileId <= 0){
			logger.error("profileId error");
			return null;
		}
		
		if(dbController != null){
			history = dbController.selectSentHistories(profileId);
		}else{
			logger.error("DBControll is null error");
		}		
		
		return history;
	}
	
	/**
	 * IMHistorySummary取得
	 * @param profileId		プロファイルID
	 * @return IMHistorySummary  IMHistorySummaryリスト
	 */
	public ImHistorySummary[] getHistorySummaries(int profileId){
	
		ImHistorySummary[] imHistorySummary  = null;

		// Summaries follow the same rules: a non-positive id or a missing database both give null.
		if(profileId <= 0){
			logger.error("profileId error");
			return null;
		}
		
		if(dbController != null){
			imHistorySummary  = dbController.selectHistorySummaries(profileId);
		}else{
			logger.error("DBControll is null error");
		}		
		
		return imHistorySummary;
	}
	
	/**
	 * IMHistory削除
	 * @param profileId		プロファイルID
	 * @param imHistoryId   IMHistoryId
	 * @return boolean   削除結果
	 */
	public boolean removeHistory(int profileId, int imHistoryId){
		boolean result = false;

		// Both ids must be positive; the profile id is checked first, so removeHistory(0, 0) logs
		// only the profileId error.
		if(profileId <= 0){
			logger.error("profileId error");
			return false;
		}
		
		if(imHistoryId <= 0){
			logger.error("imHistoryId error");
			return false;
		}
		
		// result stays false when there is no database, so false does not tell a failed delete
		// apart from a missing database.
		if(dbController != null){
			result = dbController.deleteHistory(profileId, imHistoryId );
		}else{
			logger.error("DBControll is null error");
		}		
		return result;
	}
	
	/**
	 * 複数送信IMHistory削除
	 * @param profileId		プロファイルID
	 * @param multiSendHistoryId   IMHistoryId
	 * @return boolean   削除結果
	 */
	public boolean removeMultiSendHistory(int profileId, int multiSendHistoryId){
		boolean result = false;

		if(profileId <= 0){
			logger.error("profileId error");
			return false;
		}
		
		// The multi-send id follows the same positive-id rule as imHistoryId in removeHistory.
		if(multiSendHistoryId <= 0){
			logger.error("imHistoryId error");
			return false;
		}
		
		if(dbController != null){
			result = dbController.deleteMultiSendHistory(profileId, multiSendHistoryId );
		}else{
			logger.error("DBControll is null error");
		}		
		return result;
	}
	/**
	 * IMHistory取得
	 * @param profileId		プロファイルID
	 * @param imHistoryId   IMHistoryId
	 * @return ImHistory   ImHistory
	 */
	public ImHistory getHistory(int profileId, int imHistoryId){
		ImHistory imHistory = null;

		if(profileId <= 0){
			logger.error("profileId error");
			return null;
		}
		
		// A single record needs both ids positive, e.g. getHistory(3, -1) returns null without a
		// query.
		if(imHistoryId <= 0){
			logger.error("imHistoryId error");
			return null;
		}
		
		if(dbController != null){
			imHistory = dbController.selectHistory(profileId, imHistoryId );
		}else{
			logger.error("DBControll is null error");
		}		
		
		return imHistory;
	}
	
	/**
	 * MULTI IMHistory取得
	 * @param profileId		プロファイルID
	 * @param multiSendHistoryId   IMHistoryId
	 * @return ImMultiSendHistory   ImMultiSendHistory
	 */
	public ImMultiSendHistory getMultiSendHistory(int profileId, int multiSendHistoryId){
		ImMultiSendHistory multiSendImHistory = null;

		if(profileId <= 0){
			logger.error("profileId error");
			return null;
		}
		
		if(multiSendHistoryId <= 0){
			logger.error("imHistoryId error");
			return null;
		}
		
		if(dbController != null){
			multiSendImHistory = dbController.selectMultiSendHistory(profileId, multiSendHistoryId );
		}else{
			logger.error("DBControll is null error");
		}		
		
		return multiSendImHistory;
		
	}
	/**
	 * プロテクト設定
	 * @param profileId		プロファイルID
	 * @param protect       0:データ削除OK 1:削除NG
	 * @return boolean   設定結果
	 */
	public boolean setProtect(int profileId, int protect){
		boolean result = false;

		if(profileId <= 0){
			logger.error("profileId error");
			return false;
		}
		
		
		// Only 0 and 1 pass; setProtect(5, 2) logs "protect error" and returns false.
		if ((protect != 1) && (protect != 0)){
			logger.error("protect error");
			return false;
		}
		if(dbController != null){
			result = dbController.updateProtect(profileId, protect );
		}else{
			logger.error("DBControll is null error");
		}		
		
		return result;
	}
	
	/**
	 * 複数送信ImHistory
	 * @param profileId
	 * @return
	 */
	public ImMultiSendHistory[] getMultiSendHistories(int profileId){
		ImMultiSendHistory[] multiSendHistory = null;

		if(profileId <= 0){
			logger.error("profileId error");
			return null;
		}
		
		if(dbController != null){
			multiSendHistory = dbController.selectMultiSendHistories(profileId);
		}else{
			logger.error("DBControll is null error");
		}		
		
		return multiSendHistory;
	}
	
	/**
	 * IMHistory削除
	 * @param profileId		プロファイルID
	 * @param protect       1:プロテクト中も削除 0:プロテクト中は残す
	 * @return boolean   削除結果
	 */
	public boolean removeHistories(int profileId, int protect){
		boolean result = false;

		if(profileId <= 0){
			logger.error("profileId error");
			return false;
		}
		
		// protect is passed on as given; unlike setProtect, values other than 0 and 1 are not
		// rejected here.
		if(dbController != null){
			result = dbController.deleteHistories(profileId, protect);
		}else{
			logger.error("DBControll is null error");
		}		
		
		return result;
	}
	
	
	/**
	 * 宛先指定IMHistory削除
	 * @param profileId		プロファイルID
	 * @param number        宛先
	 * @param protect       1:プロテクト中も削除 0:プロテクト中は残す
	 * @return boolean   削除結果
	 */
	public boolean removeImHistoryTel(int profileId, String number, int protect){
		// Null is tested before length, so the short-circuit keeps a null number from throwing.
		// Unlike the older methods, a missing database returns false early instead of falling
		// through.
		if(profileId <= 0 || number == null || number.length() <= 0){
			logger.error("profileId or number error");
			return false;
		}
		if(dbController == null){
			logger.error("DBControll is null error");
			return false;
		}
		return dbController.deleteHistoriesByNumber(profileId, number, protect);
	}

	/**
	 * 複数送信IMHistory全削除
	 * @param profileId		プロファイルID
	 * @return boolean   削除結果
	 */
	public boolean removeImMultiSendHistoryAll(int profileId){
		if(profileId <= 0){
			logger.error("profileId error");
			return false;
		}
		if(dbController == null){
			logger.error("DBControll is null error");
			return false;
		}
		return dbController.deleteMultiSendHistories(profileId);
	}

	public ImHistory[] getHistoriesByNumber(
			int profileId, String number){
		
		ImHistory[] imHistory = null;

		if(profileId <= 0){
			logger.error("profileId error");
			return null;
		}
		
		// Null and empty numbers are rejected in separate steps so the log tells which case
		// occurred.
		if(number == null){
			logger.error("number is null error");
			return null;
		}
		
		if(number.length() <= 0){
			logger.error("number is zero error");
			return null;
		}
		
		if(dbController != null){
			imHistory = dbController.selectHistoriesByNumber(profileId, number);
		}else{
			logger.error("DBControll is null error");
		}		
		
		return imHistory;
	}

	public ImMultiSendHistory[] getMultiSendHistoriesByNumber(
			int profileId, String number){
		ImMultiSendHistory[] imMultiSendHistory = null;

		if(profileId <= 0){
			logger.error("profileId error");
			return null;
		}
		
		if(number == null){
			logger.error("number is null error");
			return null;
		}
		
		if(number.length() <= 0){
			logger.error("number is zero error");
			return null;
		}
		
		if(dbController != null){
			imMultiSendHistory = dbController.selectMultiSendHistoriesByNumber(profileId, number);
		}else{
			logger.error("DBControll is null error");
		}
		
		return imMultiSendHistory;
	}
	
	public ImHistory addSentHistory(
			int profileId, String text, String string, String string2, int j){
		ImHistory   history = null;
		
		if(dbController != null){
			// Identical to addReceivedHistory except for the last argument, 2 here against 0
			// there. No id or text validation is done before the insert.
			history = dbController.insertHistory(profileId, text, 1, 1, string, 0, string2, j, 2);
		}else{
			logger.error("DBControll is null error");
		}
		return history;
	}
	
	public ImHistory addReceivedHistory(
			int profileId, String text, String string, String string2, int j){
		ImHistory   history = null;
		
		if(dbController != null){
			history = dbController.insertHistory(profileId, text, 1, 1, string, 0, string2, j, 0);
		}else{
			logger.error("DBControll is null error");
		}
		
		return history;
	}
	public boolean setProtectByNumber(
			int profileId, String number, int protect){
		boolean result = false;

		if(profileId <= 0){
			logger.error("profileId error");
			return false;
		}
		
		if(number == null){
			logger.error("number is null error");
			return false;
		}
		
		if(number.length() <= 0){
			logger.error("number is zero error");
			return false;
		}
		
		if ((protect != 1) && (protect != 0)){
			logger.error("protect error");
			return false;
		}
		if(dbController != null){
			result = dbController.updateProtectByNumber(profileId, number, protect );
		}else{
			logger.error("DBControll is null error");
		}
		
		
		return result;
	}
	
	public ImHistory addHistoryEntry(int profileId, String text,
			String string, String string2, int j) {
		ImHistory   history = null;
		
		if(dbController != null){
			// Passes the same fixed values as addReceivedHistory, so the two produce the same
			// insert.
			history = dbController.insertHistory(profileId, text, 1, 1, string, 0, string2, j, 0);
		}else{
			logger.error("DBControll is null error");
		}
		
		return history;
		
		
	}

	/**
	 * 
	 * @param profileId
	 * @param text  Call-ID of the sent MESSAGE
	 * @param i     send result: 1 sent, 0 not sent
	 * @return
	 */
	public ImHistory getLatestHistory(int profileId, String text, int i) {
		ImHistory   history = null;

		if(dbController != null){
			// Despite the getter name this writes: it updates the status of the entry found by the
			// Call-ID and returns what updateHistoryStatus gives back.
			history = dbController.updateHistoryStatus(profileId, text, i );
		}else{
			logger.error("DBControll is null error");
		}

		return history;
	}
	
	public ImHistory addHistoryWithType(int profileId, String text,
			String string, String string2, int j) {
		ImHistory   history = null;
		
		if(dbController != null){
			// Same arguments as addSentHistory, including the final 2.
			history = dbController.insertHistory(profileId, text, 1, 1, string, 0, string2, j, 2);
			
		}else{
			logger.error("DBControll is null error");
		}
		return history;
		
	}

	public ImHistory addOutgoingHistory(int profileId, String text, String string) {
		ImHistory   outgoingHistory = null;
		
		if(dbController != null){
			// Uses other fixed values than the add methods above and fills the last fields with an
			// empty string and 0, so only profileId, text and string come from the caller.
			outgoingHistory = dbController.insertHistory(profileId, text, 2, 0, string, 0, "", 0, 1);
		}else{
			logger.error("DBControll is null error");
		}
		return outgoingHistory;
	}

	public boolean setHistoryProtected(int profileId, int imHistoryId, int i) {
		boolean result = false;

		if(profileId <= 0){
			logger.error("profileId error");
			return false;
		}
		
		if(imHistoryId <= 0){
			logger.error("imHistoryId error");
			return false;
		}
		
		// i is the protect flag for a single entry and must be 0 or 1, like protect in setProtect.
		if ((i != 1) && (i != 0)){
			logger.error("protect error");
			return false;
		}
		if(dbController != null){
			result = dbController.updateHistoryProtect(profileId, imHistoryId, i );
		}else{
			logger.error("DBControll is null error");
		}		
		return result;
	}

	/**
	 * 件数取得
	 * @param profileId
	 * @param emailAddresses
	 * @param status
	 * @return 件数 (DBControllがnullまたは結果なしの場合は0)
	 */
	public int countHistories(int profileId, String[] emailAddresses, String status) {
		
		if(dbController != null){
			// The count is read from the returned CodecList; a null list and a null database both
			// yield 0, the same as a real count of zero.
			CodecList codecList = dbController.countHistories(profileId, emailAddresses, status);
			if (codecList != null) {
				return codecList.count; 
			}
		}else{
			logger.error("DBControll is null error");
		}
		return 0;
	}

	/**
	 * このManagerのバージョン番号を取得する。
	 * 
	 * @return バージョン番号
	 */
	public int getVersion() {
		// Always 1; it does not depend on any state.
		return 1;
	}
}
