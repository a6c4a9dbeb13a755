/*
 * Forwards history-database calls to a HistoryDatabase. When no database is set, each call gives
 * null, 0 or the unchanged id instead of throwing. A null value is replaced with an empty string
 * before an update is passed on.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

/**
 * Wraps HistoryDatabase. Every call checks for a null listener and logs an error instead of
 * throwing.
 */
public class DbAccessor {
    private MainController controller = null;
    Context context = null;
    HistoryDatabase dbController = null;
    Logger log = Logger.getInstance("MainController");

    public DbAccessor(MainController controller,
            Context context,
            HistoryDatabase dbcontroller){
        this.controller   = controller;
        this.context      = context;
        this.dbController = dbcontroller;
    }

    /**
     * Passes an empty string in place of a null value. Returns the id it was given, whether or not
     * the update ran.
     */
    public int updateValue(int type,
            int num, int id, String value){
        if(dbController != null){
            if(value != null){
                dbController.updateValue(type, num, id, value);
            }else{
                dbController.updateValue(type, num, id, "");
            }
        }else{
            log.error("DBControll is null error");
        }

        return id;
    }

    /**
     * Returns null when no database is set, so callers must handle null as well as the database's
     * own result.
     */
    public NameInfo[] getRecords(int type){
        NameInfo[] result = null;
        if(dbController != null){
            result = dbController.getRecords(type);
        }else{
            log.error("DBControll is null error");
        }
        return result;
    }

    /**
     * Maps the database's boolean result to 1 for success. Returns 0 for a failed update or a
     * missing database.
     */
    public int updateTimestamp(int type,
            int num, int id, long value){
        if(dbController != null){
            if(dbController.updateTimestamp(type, num, id, value)){
                return 1;
            }
        }else{
            log.error("DBControll is null error");
        }

        return 0;
    }

    /**
     * Returns the constant 1 without consulting the database.
     */
    public int getVersion(){
        return 1;
    }

    /**
     * Returns null when no database is set; otherwise passes both arguments through unchanged.
     */
    public TimerInfo[] getEntries(int anywhere,
            int schedule_id){
        TimerInfo[] result = null;

        if(dbController != null){
            result = dbController.getEntries(anywhere, schedule_id);
        }else{
            log.error("DBControll is null error");
        }

        return result;
    }
}
