/*
 * Wraps one SQLite file in the given folder and handles every read and write the app makes on it.
 * Every public method is synchronized on the instance, so calls run one at a time. initialize must
 * succeed first, because all queries go through db, which only open assigns; uninitialize closes
 * the database and keeps a backup. Settings move between rows and holder objects by reflection:
 * TERMINAL and PROFILE map each SettingKey code to a dotted field path, which readPath and
 * writePath follow. History inserts trim each table to the limits given by setHistoryLimits.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The app's SQLite store (file iMeRuDB in the database folder): terminal and profile settings as
 * rows keyed by SettingKey codes, editable flags, dial plans and rules, import/export and
 * additional-service history, call history, IM history, multi-send history and favourite groups.
 */
public class HistoryDatabase {

    /**
     * File names inside dir: the live database, the copy taken when it is closed, and the copy
     * taken right after each successful open.
     */
    static final String DB_NAME = "iMeRuDB";
    static final String BACKUP_NAME = "iMeRuDB_Backup";
    static final String OPEN_BACKUP_NAME = "iMeRuDB_Open_Backup";

    /** initialize(): restored from the backup taken at the last close. */
    static final int RESTORED_BACKUP = -2147483388;
    /** initialize(): restored from the backup taken at the last open. */
    static final int RESTORED_OPEN_BACKUP = -2147483386;
    /** initialize(): no database file can be created, and no backup restored. */
    static final int OPEN_ERROR = -2147483389;
    /** initialize(): the database file is there but unreadable, and no backup restored; the caller exports it. */
    static final int DB_ERROR = -2147483391;

    /**
     * These statements run on every open inside one transaction. CREATE TABLE IF NOT EXISTS leaves
     * an existing table as it is, so adding a column here does not change a database file already
     * in use. Tables with an AUTOINCREMENT _id hold history whose age follows _id, which trim and
     * the newest-first queries rely on.
     */
    private static final String[] SCHEMA = {
        "CREATE TABLE IF NOT EXISTS config (code INTEGER PRIMARY KEY, value TEXT)",
        "CREATE TABLE IF NOT EXISTS profile (id INTEGER PRIMARY KEY)",
        "CREATE TABLE IF NOT EXISTS profile_value (profile_id INTEGER, code INTEGER, value TEXT,"
                + " PRIMARY KEY (profile_id, code))",
        "CREATE TABLE IF NOT EXISTS editable (id INTEGER, kind INTEGER, name TEXT, flag INTEGER,"
                + " PRIMARY KEY (id, kind, name))",
        "CREATE TABLE IF NOT EXISTS dial_plan (profile_id INTEGER, plan_id INTEGER, name TEXT,"
                + " type INTEGER, editable INTEGER, PRIMARY KEY (profile_id, plan_id))",
        "CREATE TABLE IF NOT EXISTS dial_rule (profile_id INTEGER, plan_id INTEGER, rule_id INTEGER,"
                + " name TEXT, enable INTEGER, type INTEGER, pattern TEXT, prefix TEXT, editable INTEGER,"
                + " PRIMARY KEY (profile_id, plan_id, rule_id))",
        "CREATE TABLE IF NOT EXISTS import_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
                + " update_flag INTEGER, mode INTEGER, date INTEGER)",
        "CREATE TABLE IF NOT EXISTS export_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
                + " profile_id INTEGER, date INTEGER)",
        "CREATE TABLE IF NOT EXISTS service_history (profile_id INTEGER, service_id INTEGER,"
                + " number TEXT, output INTEGER, date INTEGER, PRIMARY KEY (profile_id, service_id))",
        "CREATE TABLE IF NOT EXISTS call_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " profile_id INTEGER, call_kind INTEGER, caller INTEGER, number TEXT, mode INTEGER,"
                + " display_name TEXT, ringer_info TEXT, is_answer INTEGER, status INTEGER,"
                + " error_code INTEGER, drop_kind INTEGER, status_code INTEGER, trigger_time INTEGER,"
                + " connect_time INTEGER, talk_time INTEGER, flag INTEGER)",
        "CREATE TABLE IF NOT EXISTS im_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " profile_id INTEGER, number TEXT, direction INTEGER, read INTEGER, message TEXT,"
                + " protect INTEGER, name TEXT, multi_send_id INTEGER, status INTEGER, date INTEGER)",
        "CREATE TABLE IF NOT EXISTS im_multi_send (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " profile_id INTEGER, numbers TEXT, message TEXT, date INTEGER)",
        "CREATE TABLE IF NOT EXISTS favorite_group (profile_id INTEGER, group_id INTEGER, name TEXT,"
                + " PRIMARY KEY (profile_id, group_id))",
        "CREATE TABLE IF NOT EXISTS favorite_member (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " profile_id INTEGER, group_id INTEGER, contact_id INTEGER)",
    };

    /** Favourite groups per profile, ids 1 to 3. */
    private static final int FAVORITE_GROUPS = 3;
    /** Profile ids that getNewProfileId hands out. */
    private static final int MAX_PROFILE_ID = 20;

    /**
     * Folder of the database and both backups; open creates it when it is missing.
     */
    private final String dir;
    /**
     * Null until open succeeds, and null again after a failed open or after uninitialize.
     */
    private SQLiteDatabase db = null;
    private final Logger log = Logger.getInstance("MainController");

    /**
     * MAX_VALUE until setHistoryLimits is called: trim tests count > max, which can never hold, so
     * no history is trimmed before the limits are set.
     */
    private int maxCallHistory = Integer.MAX_VALUE;
    private int maxImHistory = Integer.MAX_VALUE;
    private int maxImProtectHistory = Integer.MAX_VALUE;
    private int maxImMultiSendHistory = Integer.MAX_VALUE;

    public HistoryDatabase(String dir) {
        this.dir = dir;
    }

    // ------------------------------------------------------------------ open, close, export

    /**
     * Opens (or creates) the database. A file that does not open is replaced by the backup taken
     * at the last close, then by the one taken at the last open. Returns 1, RESTORED_BACKUP,
     * RESTORED_OPEN_BACKUP, DB_ERROR or OPEN_ERROR.
     */
    public synchronized int initialize() {
        // Success path: the file opened and its schema is in place. A copy is taken at once as the
        // open backup, and the result of that copy does not change the return value.
        File file = new File(dir, DB_NAME);
        if (open(file)) {
            copy(file, new File(dir, OPEN_BACKUP_NAME));
            return 1;
        }
        // Fallback order: first the backup from the last clean close, then the copy from the last
        // open. Each restore deletes the current file before copying, so a later attempt starts
        // from the next backup and not from the damaged file.
        log.error("iMeRuDB open error [" + file + "]");
        if (restore(new File(dir, BACKUP_NAME), file)) {
            return RESTORED_BACKUP;
        }
        if (restore(new File(dir, OPEN_BACKUP_NAME), file)) {
            return RESTORED_OPEN_BACKUP;
        }
        // Reached when both restores failed or no backup exists. The result depends only on
        // whether a file is left at the path, which a restore that copied but could not open also
        // leaves behind.
        return file.exists() ? DB_ERROR : OPEN_ERROR;
    }

    private boolean open(File file) {
        try {
            // The parent is dir; mkdirs lets a first run create the folder before SQLite creates
            // the file.
            file.getParentFile().mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            // All CREATE statements commit together; if one throws, endTransaction rolls back the
            // ones before it and the catch below reports failure.
            db.beginTransaction();
            try {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            log.error("iMeRuDB open error", e);
            // Closing and clearing db on failure means a later restore starts with no handle, and
            // callers never receive a half-opened database.
            if (db != null) {
                db.close();
                db = null;
            }
            return false;
        }
    }

    private boolean restore(File backup, File file) {
        // Without a backup, the damaged file is left untouched and false is returned.
        if (!backup.exists()) {
            return false;
        }
        // Deleting first means that a failed copy leaves either no file or a partial copy, never
        // the damaged original; open is tried only after the copy succeeds.
        file.delete();
        return copy(backup, file) && open(file);
    }

    /**
     * Closes the database and keeps a copy of it as the backup for the next start.
     */
    public synchronized boolean uninitialize() {
        // Nothing is open, so it returns false and takes no backup.
        if (db == null) {
            return false;
        }
        // Closed before copying, so the backup is taken from a file SQLite is no longer writing
        // to.
        db.close();
        db = null;
        return copy(new File(dir, DB_NAME), new File(dir, BACKUP_NAME));
    }

    /**
     * Copies the database file into the folder path, as iMeRuDB.
     */
    public synchronized boolean exportDataBase(String path, int mode) {
        // The target folder must already exist; copy does not create it, and a missing folder
        // makes FileOutputStream fail, which returns false. The file keeps the name iMeRuDB in the
        // target folder and replaces any file already there.
        return copy(new File(dir, DB_NAME), new File(path, DB_NAME));
    }

    private boolean copy(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            // Copies in 8 KB blocks; read returns -1 at end of file, which ends the loop.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // True only after every block was written; an IOException at any point logs both paths
            // and returns false.
            return true;
        } catch (IOException e) {
            log.error("iMeRuDB copy error [" + from + "] -> [" + to + "]", e);
            return false;
        } finally {
            // Both streams are closed in the finally block whether or not the copy succeeded.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                log.error("iMeRuDB copy close error", e);
            }
        }
    }

    // ------------------------------------------------------------------ settings

    public synchronized boolean setConfigValue(int code, String value) {
        // code is the primary key, so CONFLICT_REPLACE overwrites the earlier value: two calls
        // with code 5 leave one row holding the second value. A null value is stored as SQL NULL,
        // which loadConfigData passes to writePath, where it changes nothing.
        ContentValues cv = new ContentValues();
        cv.put("code", code);
        cv.put("value", value);
        return db.insertWithOnConflict("config", null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * Same upsert as setConfigValue, keyed by the pair (profile_id, code), so each profile keeps
     * one value per code.
     */
    public synchronized boolean setProfileValue(int profileId, int code, String value) {
        ContentValues cv = new ContentValues();
        cv.put("profile_id", profileId);
        cv.put("code", code);
        cv.put("value", value);
        return db.insertWithOnConflict("profile_value", null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * trim reads these limits after each history insert, and setProtect reads the protect limit.
     * Rows already stored are not cut down until the next insert into that table. A limit of 0
     * makes the next insert delete every matching row, including the one just added.
     */
    public synchronized void setHistoryLimits(int maxCall, int maxIm, int maxImProtect, int maxImMultiSend) {
        maxCallHistory = maxCall;
        maxImHistory = maxIm;
        maxImProtectHistory = maxImProtect;
        maxImMultiSendHistory = maxImMultiSend;
    }

    /**
     * Terminal settings from the config rows over the ConfigData defaults, with the preset dial
     * plans (profile 0) and the terminal editable flags.
     */
    public synchronized ConfigData loadConfigData() {
        // Starts from ConfigData's own defaults, so a code with no row keeps its default value.
        ConfigData config = new ConfigData();
        Cursor c = db.rawQuery("SELECT code, value FROM config", null);
        try {
            while (c.moveToNext()) {
                // Codes not present in TERMINAL are skipped, so rows left by codes that are no
                // longer mapped are ignored instead of failing the load.
                String path = TERMINAL.get(c.getInt(0));
                if (path != null) {
                    writePath(config, path, c.getString(1));
                }
            }
        } finally {
            c.close();
        }
        // Profile id 0 holds the preset dial plans, and the terminal editable flags are read as
        // kind 1.
        config.items = selectDialPlans(0);
        config.attributes = getSettingMap(0, 1);
        return config;
    }

    /**
     * Every stored profile, by id, from its rows over the ProfileData defaults, with its dial
     * plans and editable flags.
     */
    public synchronized ProfileData[] loadProfiles() {
        ArrayList<ProfileData> list = new ArrayList<ProfileData>();
        // One profile per row of the profile table, in ascending id; each loadProfile call runs
        // its own queries for values, plans, rules and flags.
        Cursor c = db.rawQuery("SELECT id FROM profile ORDER BY id", null);
        try {
            while (c.moveToNext()) {
                list.add(loadProfile(c.getInt(0)));
            }
        } finally {
            c.close();
        }
        return list.toArray(new ProfileData[list.size()]);
    }

    private ProfileData loadProfile(int id) {
        // Order matters: fillSlots must run before the value rows, so that paths such as
        // ringtones.2.startVolume find an object in every array slot.
        ProfileData profile = new ProfileData();
        fillSlots(profile);
        // The slot numbers no setting carries, as createProfile gives them.
        for (int i = 0; i < profile.ringtones.length; i++) {
            profile.ringtones[i].ringtoneType = i + 1;
        }
        // Relies on ProfileData giving ringtoneSlots at least two entries. These fixed values are
        // not stored as settings, so they are set again on every load.
        profile.ringtoneSlots[0].flags = 2;
        profile.ringtoneSlots[1].flags = 3;
        for (int i = 0; i < profile.overlaySlots.length; i++) {
            profile.overlaySlots[i].status = i + 1;
        }
        // Rows override both the defaults and the fixed values above; a row whose code is not in
        // PROFILE is ignored.
        Cursor c = db.rawQuery("SELECT code, value FROM profile_value WHERE profile_id = ?", args(id));
        try {
            while (c.moveToNext()) {
                String path = PROFILE.get(c.getInt(0));
                if (path != null) {
                    writePath(profile, path, c.getString(1));
                }
            }
        } finally {
            c.close();
        }
        // Drops the -1 placeholders that saveProfiles stores for missing codec entries. A list {3,
        // 5} is saved with entries .2 and .3 as -1; on load, writePath lengthens the array to four
        // slots, and codecs shrinks it back to {3, 5}.
        profile.cameraSettings.rangeA = codecs(profile.cameraSettings.rangeA);
        profile.cameraSettings.rangeC = codecs(profile.cameraSettings.rangeC);
        profile.cameraSettings.rangeB = codecs(profile.cameraSettings.rangeB);
        profile.cameraSettings.rangeD = codecs(profile.cameraSettings.rangeD);
        // mode carries the profile id, and saveProfiles writes it back as the id column.
        profile.mode = id;
        profile.items = selectDialPlans(id);
        profile.itemMap = getSettingMap(id, 2);
        // flagD is set to true here, and again by saveProfiles after a profile is stored.
        profile.flagD = true;
        return profile;
    }

    /**
     * Smallest profile id from 1 to 20 not in use, or 0 when all are taken.
     */
    public synchronized int getNewProfileId() {
        // One COUNT query per candidate id: with ids 1, 2 and 4 in use the loop returns 3, and
        // with all twenty taken it returns 0.
        for (int id = 1; id <= MAX_PROFILE_ID; id++) {
            if (count("SELECT COUNT(*) FROM profile WHERE id = ?", args(id)) == 0) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Stores the terminal settings (when config is not null) and each profile with all its
     * settings, dial plans and editable flags, in one transaction.
     */
    public synchronized boolean saveProfiles(ConfigData config, ArrayList<ProfileData> profiles) {
        // Everything below shares one transaction. The synchronized helpers called inside re-enter
        // this instance's lock, so no other call can run in between.
        db.beginTransaction();
        try {
            if (config != null) {
                // Every TERMINAL path is written, including those whose holder is missing:
                // readPath returns null, the row stores NULL, and a later load leaves that field
                // at its default.
                for (Map.Entry<Integer, String> e : TERMINAL.entrySet()) {
                    setConfigValue(e.getKey(), readPath(config, e.getValue()));
                }
                replaceDialPlans(0, config.items);
                replaceEditable(0, 1, config.attributes);
            }
            if (profiles != null) {
                for (ProfileData p : profiles) {
                    ContentValues cv = new ContentValues();
                    // The profile row itself records only the id; all the values go to
                    // profile_value.
                    cv.put("id", p.mode);
                    db.insertWithOnConflict("profile", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    for (Map.Entry<Integer, String> e : PROFILE.entrySet()) {
                        setProfileValue(p.mode, e.getKey(), readPath(p, e.getValue()));
                    }
                    // Dial plans and editable flags are replaced as a whole, so rows that the
                    // profile no longer lists are deleted.
                    replaceDialPlans(p.mode, p.items);
                    replaceEditable(p.mode, 2, p.itemMap);
                    p.flagD = true;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls back the
            // terminal part and every profile together.
            log.error("iMeRuDBSaveProfiles error", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the profile with its settings, flags, dial plans, histories and favourites.
     */
    public synchronized boolean deleteProfile(int profileId) {
        // When there is no profile row, nothing else is touched and false is returned.
        if (db.delete("profile", "id = ?", args(profileId)) == 0) {
            return false;
        }
        // The dependent rows are deleted table by table with the same id. kind 2 limits the
        // editable deletion to profile flags and leaves the terminal flags, kind 1, alone.
        String[] a = args(profileId);
        db.delete("profile_value", "profile_id = ?", a);
        db.delete("editable", "id = ? AND kind = 2", a);
        db.delete("dial_plan", "profile_id = ?", a);
        db.delete("dial_rule", "profile_id = ?", a);
        db.delete("service_history", "profile_id = ?", a);
        db.delete("call_history", "profile_id = ?", a);
        db.delete("im_history", "profile_id = ?", a);
        db.delete("im_multi_send", "profile_id = ?", a);
        db.delete("favorite_group", "profile_id = ?", a);
        db.delete("favorite_member", "profile_id = ?", a);
        return true;
    }

    /**
     * Editable flags by SettingKey name (without the underscore): kind 1 the terminal keys, kind 2
     * the profile keys of id (0: those of a new profile), kind 0 both. A key with no stored flag
     * is editable (1).
     */
    public synchronized HashMap<String, Integer> getSettingMap(int id, int kind) {
        // The defaults go in first, so stored flags overwrite them. With kind 0 the profile
        // entries are added after the terminal ones and win where a name appears in both.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        if (kind != 2) {
            // The terminal flags are always read with id 0 and kind 1, whatever id is passed.
            putDefaults(map, TERMINAL);
            readEditable(map, 0, 1);
        }
        if (kind != 1) {
            putDefaults(map, PROFILE);
            readEditable(map, id, 2);
        }
        return map;
    }

    private void putDefaults(HashMap<String, Integer> map, Map<Integer, String> paths) {
        // Walks every SettingKey and keeps those whose code the map holds, keyed by the key's
        // toString, with 1 as the default flag.
        for (SettingKey key : SettingKey.values()) {
            if (paths.containsKey(key.getCode())) {
                map.put(key.toString(), 1);
            }
        }
    }

    private void readEditable(HashMap<String, Integer> map, int id, int kind) {
        Cursor c = db.rawQuery("SELECT name, flag FROM editable WHERE id = ? AND kind = ?", args(id, kind));
        try {
            while (c.moveToNext()) {
                // Stored names are put as they are, so a name that matches no SettingKey in the
                // map still appears in the result.
                map.put(c.getString(0), c.getInt(1));
            }
        } finally {
            c.close();
        }
    }

    private void replaceEditable(int id, int kind, HashMap<String, Integer> map) {
        // Delete, then insert: the old set is cleared first, so a plain insert cannot collide on
        // the (id, kind, name) key. A null map leaves the set empty.
        db.delete("editable", "id = ? AND kind = ?", args(id, kind));
        if (map == null) {
            return;
        }
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            ContentValues cv = new ContentValues();
            cv.put("id", id);
            cv.put("kind", kind);
            cv.put("name", e.getKey());
            cv.put("flag", e.getValue());
            db.insert("editable", null, cv);
        }
    }

    // ------------------------------------------------------------------ dial plans

    /**
     * Replaces the profile's dial plans with those stored (each with its rules).
     */
    public synchronized boolean loadDialPlans(ProfileData profile) {
        // Always returns true; the profile's mode is the profile id the plans are read for.
        profile.items = selectDialPlans(profile.mode);
        return true;
    }

    public synchronized boolean loadDialPlanRules(int profileId, DialPlanInfo plan) {
        // plan.type is the plan id; the rules arrive ordered by rule id.
        plan.rules = selectDialPlanRules(profileId, plan.type);
        return true;
    }

    /**
     * Stores the plan's name, type and editable flag; rules it carries replace the stored ones.
     */
    public synchronized boolean updateDialPlan(int profileId, DialPlanInfo plan) {
        // Field-to-column mapping, kept in step with selectDialPlans: type is plan_id, label is
        // the name, priority is the type column and order is the editable column.
        ContentValues cv = new ContentValues();
        cv.put("profile_id", profileId);
        cv.put("plan_id", plan.type);
        cv.put("name", plan.label);
        cv.put("type", plan.priority);
        cv.put("editable", plan.order);
        if (db.insertWithOnConflict("dial_plan", null, cv, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
            return false;
        }
        // A null or empty rules list leaves the stored rules as they are, so this method cannot
        // clear a plan's rules; replaceDialPlans deletes them beforehand when it needs to.
        if (plan.rules != null && plan.rules.size() > 0) {
            return updateDialPlanRules(profileId, plan.type, plan.rules.toArray(new SettingsInfo[plan.rules.size()]));
        }
        return true;
    }

    public synchronized boolean updateDialPlanRule(int profileId, SettingsInfo rule) {
        // The rule's type is used as the plan id and its subType as the rule id, so a rule read by
        // selectDialPlanRules can be written back unchanged. An existing rule with that id is
        // replaced.
        return insertRule(profileId, rule.type, rule);
    }

    /**
     * Replaces all rules of the plan with the list, in its order: the rules are numbered 1..n as
     * listed.
     */
    public synchronized boolean updateDialPlanRules(int profileId, int planId, SettingsInfo[] rules) {
        // Inside saveProfiles this becomes a nested transaction; on Android, ending it without
        // success makes the outer transaction roll back when the outer one ends.
        db.beginTransaction();
        try {
            db.delete("dial_rule", "profile_id = ? AND plan_id = ?", args(profileId, planId));
            for (int i = 0; i < rules.length; i++) {
                SettingsInfo rule = rules[i];
                // Renumbers the caller's objects as a side effect: for rules [a, b, c], a.subType
                // becomes 1, b becomes 2 and c becomes 3, matching the stored rule ids.
                rule.subType = i + 1;
                if (!insertRule(profileId, planId, rule)) {
                    // Returning before setTransactionSuccessful rolls back the delete too, so the
                    // plan keeps its earlier rules.
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    private boolean insertRule(int profileId, int planId, SettingsInfo rule) {
        // Column mapping, kept in step with selectDialPlanRules: subType goes to rule_id, flags to
        // enable, version to type, label to pattern, description to prefix and level to editable.
        ContentValues cv = new ContentValues();
        cv.put("profile_id", profileId);
        cv.put("plan_id", planId);
        cv.put("rule_id", rule.subType);
        cv.put("name", rule.name);
        cv.put("enable", rule.flags);
        cv.put("type", rule.version);
        cv.put("pattern", rule.label);
        cv.put("prefix", rule.description);
        cv.put("editable", rule.level);
        return db.insertWithOnConflict("dial_rule", null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public synchronized boolean deleteDialPlan(int profileId, int planId) {
        // The rules are deleted first. The result reports only whether a plan row was deleted, so
        // a plan with rules but no plan row returns false after its rules are gone.
        db.delete("dial_rule", "profile_id = ? AND plan_id = ?", args(profileId, planId));
        return db.delete("dial_plan", "profile_id = ? AND plan_id = ?", args(profileId, planId)) > 0;
    }

    /**
     * Deletes the rule and moves the later ones down by one, so rule ids stay 1..n (a new rule
     * takes n + 1).
     */
    public synchronized boolean deleteDialPlanRule(int profileId, int planId, int ruleId) {
        db.beginTransaction();
        try {
            // A missing rule ends the call with false; the transaction is not marked successful,
            // although nothing was changed.
            if (db.delete("dial_rule", "profile_id = ? AND plan_id = ? AND rule_id = ?",
                    args(profileId, planId, ruleId)) == 0) {
                return false;
            }
            // Shifting in two steps avoids clashes on the (profile, plan, rule) key: with rules 1
            // to 4 and rule 2 deleted, the first update turns 3 and 4 into -3 and -4.
            db.execSQL("UPDATE dial_rule SET rule_id = -rule_id WHERE profile_id = ? AND plan_id = ? AND rule_id > ?",
                    new Object[] {profileId, planId, ruleId});
            // Then -(-3) - 1 gives 2 and -(-4) - 1 gives 3, which closes the gap. This relies on
            // no other rule of the plan having a negative id.
            db.execSQL("UPDATE dial_rule SET rule_id = -rule_id - 1 WHERE profile_id = ? AND plan_id = ? AND rule_id < 0",
                    new Object[] {profileId, planId});
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    private ArrayList<DialPlanInfo> selectDialPlans(int profileId) {
        ArrayList<DialPlanInfo> plans = new ArrayList<DialPlanInfo>();
        // Plans are read and the cursor closed before their rules are loaded, so only one cursor
        // is open at a time.
        Cursor c = db.rawQuery("SELECT plan_id, name, type, editable FROM dial_plan WHERE profile_id = ? ORDER BY plan_id",
                args(profileId));
        try {
            while (c.moveToNext()) {
                DialPlanInfo plan = new DialPlanInfo();
                plan.type = c.getInt(0);
                plan.label = c.getString(1);
                plan.priority = c.getInt(2);
                plan.order = c.getInt(3);
                plans.add(plan);
            }
        } finally {
            c.close();
        }
        for (DialPlanInfo plan : plans) {
            plan.rules = selectDialPlanRules(profileId, plan.type);
        }
        return plans;
    }

    private ArrayList<SettingsInfo> selectDialPlanRules(int profileId, int planId) {
        ArrayList<SettingsInfo> rules = new ArrayList<SettingsInfo>();
        Cursor c = db.rawQuery("SELECT rule_id, name, enable, type, pattern, prefix, editable FROM dial_rule"
                + " WHERE profile_id = ? AND plan_id = ? ORDER BY rule_id", args(profileId, planId));
        try {
            while (c.moveToNext()) {
                SettingsInfo rule = new SettingsInfo();
                // The plan id is copied into each rule so that updateDialPlanRule can find the
                // rule's plan.
                rule.type = planId;
                rule.subType = c.getInt(0);
                rule.name = c.getString(1);
                rule.flags = c.getInt(2);
                rule.version = c.getInt(3);
                rule.label = c.getString(4);
                rule.description = c.getString(5);
                rule.level = c.getInt(6);
                rules.add(rule);
            }
        } finally {
            c.close();
        }
        return rules;
    }

    private void replaceDialPlans(int profileId, ArrayList<DialPlanInfo> plans) {
        // Both tables are cleared for the profile before re-inserting. A null list leaves the
        // profile with no plans or rules, and a plan without rules gets none back.
        db.delete("dial_plan", "profile_id = ?", args(profileId));
        db.delete("dial_rule", "profile_id = ?", args(profileId));
        if (plans == null) {
            return;
        }
        for (DialPlanInfo plan : plans) {
            updateDialPlan(profileId, plan);
        }
    }

    // ------------------------------------------------------------------ import / export / service history

    /**
     * One row per configuration import: the file path or the version, the update flag and the
     * import mode.
     */
    public synchronized void saveImportHistory(String path, int updateFlag, int mode) {
        // The row is stamped with the current time in milliseconds; no limit trims this table.
        ContentValues cv = new ContentValues();
        cv.put("path", path);
        cv.put("update_flag", updateFlag);
        cv.put("mode", mode);
        cv.put("date", System.currentTimeMillis());
        db.insert("import_history", null, cv);
    }

    /**
     * The import history, newest first: scheduleId the update flag, repeatCount the mode, label
     * the path or version.
     */
    public synchronized ScheduleInfo[] getScheduleInfos() {
        ArrayList<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
        // _id DESC gives newest first, because AUTOINCREMENT ids only grow.
        Cursor c = db.rawQuery("SELECT update_flag, mode, path, date FROM import_history ORDER BY _id DESC", null);
        try {
            while (c.moveToNext()) {
                ScheduleInfo info = new ScheduleInfo();
                // Column-to-field mapping: update_flag goes to scheduleId, mode to repeatCount,
                // path to detail and date to date.
                info.scheduleId = c.getInt(0);
                info.repeatCount = c.getInt(1);
                info.detail = c.getString(2);
                // date is stored as epoch milliseconds and read back with getLong.
                info.date = new Date(c.getLong(3));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list.toArray(new ScheduleInfo[list.size()]);
    }

    public synchronized void recordExportPath(String path, int profileId) {
        // Appends one export row stamped with the current time; nothing trims this table.
        ContentValues cv = new ContentValues();
        cv.put("path", path);
        cv.put("profile_id", profileId);
        cv.put("date", System.currentTimeMillis());
        db.insert("export_history", null, cv);
    }

    /**
     * The export history, newest first: code the profile id, label the path, index the row id.
     */
    public synchronized TimestampedRecord2[] getTimestampedRecords() {
        ArrayList<TimestampedRecord2> list = new ArrayList<TimestampedRecord2>();
        Cursor c = db.rawQuery("SELECT _id, profile_id, path, date FROM export_history ORDER BY _id DESC", null);
        try {
            while (c.moveToNext()) {
                TimestampedRecord2 record = new TimestampedRecord2();
                // index holds the row id, code the profile id, label the path and timestamp the
                // export time.
                record.index = c.getInt(0);
                record.code = c.getInt(1);
                record.label = c.getString(2);
                record.timestamp = new Date(c.getLong(3));
                list.add(record);
            }
        } finally {
            c.close();
        }
        return list.toArray(new TimestampedRecord2[list.size()]);
    }

    /**
     * Keeps the last number sent for an additional service of a profile, with its result.
     */
    public synchronized boolean updateCallRecord(int profileId, int serviceId, String number, int output) {
        // Overload for additional services, separate from the call-end updateCallRecord. The
        // (profile_id, service_id) key with CONFLICT_REPLACE keeps one row per service, holding
        // only the last number, output and time.
        ContentValues cv = new ContentValues();
        cv.put("profile_id", profileId);
        cv.put("service_id", serviceId);
        cv.put("number", number);
        cv.put("output", output);
        cv.put("date", System.currentTimeMillis());
        return db.insertWithOnConflict("service_history", null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * Null when the service has not been used.
     */
    public synchronized TimestampedRecord getAdditionalServiceHistory(int profileId, int serviceId) {
        Cursor c = db.rawQuery("SELECT number, output, date FROM service_history WHERE profile_id = ? AND service_id = ?",
                args(profileId, serviceId));
        try {
            // No row for the pair means the service was never recorded.
            if (!c.moveToFirst()) {
                return null;
            }
            TimestampedRecord record = new TimestampedRecord();
            // keyName holds the service id as text, valueText the number and flags the stored
            // output.
            record.keyName = Integer.toString(serviceId);
            record.valueText = c.getString(0);
            record.flags = c.getInt(1);
            record.timestamp = new Date(c.getLong(2));
            return record;
        } finally {
            c.close();
        }
    }

    // ------------------------------------------------------------------ call history

    private static final String CALL_COLUMNS = "_id, status, number, display_name, ringer_info, caller, mode,"
            + " is_answer, drop_kind, status_code, trigger_time, connect_time, talk_time, error_code, call_kind";

    /**
     * Adds a call to the profile's history and trims it to the call-history limit. date is
     * "yyyy/MM/dd/HH/mm/ss" (UTC) or null for now. caller is the direction the screens read (1 out,
     * 2 in, 3 pickup, 4 recall), mode the ringer type. Returns the entry: priority its id, title the
     * number, detail the display name.
     */
    public synchronized LogEntry insertCallHistory(int profileId, int callKind, int mode, String number, int caller,
            String displayName, String ringerInfo, int isAnswer, int status, int errorCode, String date) {
        // Defaults to now. A date that fails to parse is logged and also leaves now, so an insert
        // is never refused because of its date.
        Date time = new Date();
        if (date != null) {
            // The string is read as UTC, not in the device zone. SimpleDateFormat is lenient by
            // default, so out-of-range fields roll over instead of failing.
            SimpleDateFormat format = new SimpleDateFormat("yyyy'/'MM'/'dd'/'HH'/'mm'/'ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                time = format.parse(date);
            } catch (ParseException e) {
                log.error("call history date error [" + date + "]");
            }
        }
        ContentValues cv = new ContentValues();
        cv.put("profile_id", profileId);
        cv.put("call_kind", callKind);
        cv.put("caller", caller);
        cv.put("number", number);
        cv.put("mode", mode);
        cv.put("display_name", displayName);
        cv.put("ringer_info", ringerInfo);
        cv.put("is_answer", isAnswer);
        cv.put("status", status);
        cv.put("error_code", errorCode);
        // drop_kind, status_code and talk_time start at 0, and connect_time is left NULL;
        // updateCallState and the call-end updateCallRecord fill them in later.
        cv.put("drop_kind", 0);
        cv.put("status_code", 0);
        cv.put("trigger_time", time.getTime());
        cv.put("talk_time", 0);
        // New entries start with flag 1; setHistoryFlag changes it for the whole profile.
        cv.put("flag", 1);
        long id = db.insert("call_history", null, cv);
        // On a failed insert no trimming happens and null is returned.
        if (id == -1) {
            log.error("iMeRuDBInsertCallHistory error");
            return null;
        }
        // Trimmed per profile after the insert: with a limit of 100 and 101 rows, only the oldest
        // row is deleted.
        trim("call_history", "profile_id = ?", args(profileId), maxCallHistory);
        LogEntry entry = new LogEntry();
        // The row id is narrowed to int and returned in priority; updateCallState and
        // updateCallRecord take it as historyId.
        entry.priority = (int) id;
        entry.title = number;
        entry.detail = displayName;
        entry.timestamp = time;
        return entry;
    }

    /**
     * The call was connected: stamps the connect time, and the name when one is given.
     */
    public synchronized boolean updateCallState(int profileId, int historyId, String displayName) {
        ContentValues cv = new ContentValues();
        // The connect time is the moment of this call, not a value from the caller; the call-end
        // update measures talk time from it.
        cv.put("connect_time", System.currentTimeMillis());
        // A null name keeps the stored one.
        if (displayName != null) {
            cv.put("display_name", displayName);
        }
        // False when no row matches both the profile and the id.
        return db.update("call_history", cv, "profile_id = ? AND _id = ?", args(profileId, historyId)) > 0;
    }

    /**
     * The call ended: answered flag, drop kind and status code, and the talk time since connect in
     * seconds.
     */
    public synchronized boolean updateCallRecord(int profileId, int historyId, int isAnswer, int dropKind, int statusCode) {
        String[] where = args(profileId, historyId);
        // Example: a call connected 90,500 ms before this call gets talk_time 90, because the
        // division truncates. A call that never connected keeps NULL connect_time and gets 0.
        long talkTime = 0;
        Cursor c = db.rawQuery("SELECT connect_time FROM call_history WHERE profile_id = ? AND _id = ?", where);
        try {
            if (c.moveToFirst() && !c.isNull(0)) {
                talkTime = (System.currentTimeMillis() - c.getLong(0)) / 1000;
            }
        } finally {
            c.close();
        }
        ContentValues cv = new ContentValues();
        cv.put("is_answer", isAnswer);
        cv.put("drop_kind", dropKind);
        cv.put("status_code", statusCode);
        cv.put("talk_time", talkTime);
        // False when the row does not exist; in that case the select above found nothing and the
        // talk time stayed 0.
        return db.update("call_history", cv, "profile_id = ? AND _id = ?", where) > 0;
    }

    /**
     * Sets the flag of the profile's entries (1 waiting to be handed to the companion app).
     */
    public synchronized boolean setHistoryFlag(int profileId, int flag) {
        ContentValues cv = new ContentValues();
        cv.put("flag", flag);
        // Returns true whether or not any row changed.
        db.update("call_history", cv, "profile_id = ?", args(profileId));
        return true;
    }

    public synchronized boolean updateCallerNumber(int historyId, String number) {
        // Matched by _id only, without the profile.
        ContentValues cv = new ContentValues();
        cv.put("number", number);
        return db.update("call_history", cv, "_id = ?", args(historyId)) > 0;
    }

    public synchronized ScanResult2[] getHistory(int profileId) {
        // All of the profile's calls, newest first.
        return selectCalls("profile_id = ?", args(profileId));
    }

    public synchronized ScanResult2[] getHistoryByNumber(int profileId, String number) {
        return selectCalls("profile_id = ? AND number = ?", new String[] {Integer.toString(profileId), number});
    }

    public synchronized boolean deleteCallHistories(int profileId) {
        // Returns true even when there was nothing to delete.
        db.delete("call_history", "profile_id = ?", args(profileId));
        return true;
    }

    public synchronized boolean deleteCallHistory(int profileId, int historyId) {
        return db.delete("call_history", "profile_id = ? AND _id = ?", args(profileId, historyId)) > 0;
    }

    public synchronized boolean deleteCallHistoriesByNumber(int profileId, String number) {
        db.delete("call_history", "profile_id = ? AND number = ?", new String[] {Integer.toString(profileId), number});
        return true;
    }

    private ScanResult2[] selectCalls(String where, String[] whereArgs) {
        ArrayList<ScanResult2> list = new ArrayList<ScanResult2>();
        // where comes only from the fixed strings in this class, and values are bound through
        // whereArgs. The column indexes below follow CALL_COLUMNS, so both must change together.
        Cursor c = db.rawQuery("SELECT " + CALL_COLUMNS + " FROM call_history WHERE " + where + " ORDER BY _id DESC",
                whereArgs);
        try {
            while (c.moveToNext()) {
                ScanResult2 r = new ScanResult2();
                r.id = Integer.toString(c.getInt(0));
                r.status = c.getInt(1);
                r.phoneNumber = c.getString(2);
                r.displayName = c.getString(3);
                r.ringerInfo = c.getString(4);
                r.caller = c.getInt(5);
                r.mode = c.getInt(6);
                r.isAnswer = c.getInt(7);
                r.dropKind = c.getInt(8);
                r.statusCode = c.getInt(9);
                r.triggerTime = new Date(c.getLong(10));
                // A NULL connect_time means the call never connected, and it becomes a null Date.
                r.connectTime = c.isNull(11) ? null : new Date(c.getLong(11));
                r.talkTime = c.getLong(12);
                r.errorCode = c.getInt(13);
                r.callKind = c.getInt(14);
                list.add(r);
            }
        } finally {
            c.close();
        }
        return list.toArray(new ScanResult2[list.size()]);
    }

    // ------------------------------------------------------------------ IM history

    private static final String IM_COLUMNS = "_id, number, message, direction, date, status, multi_send_id, protect";

    /**
     * Adds a message: direction 1 sent, 2 received; status 2 sending, 1 sent or received, 0 not
     * sent; name the Call-ID of a sent message. The oldest unprotected messages beyond the IM limit
     * are dropped; protected ones stay.
     */
    public synchronized ImHistory insertHistory(int profileId, String number, int direction, int read, String message,
            int protect, String name, int multiSendId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("profile_id", profileId);
        cv.put("number", number);
        cv.put("direction", direction);
        cv.put("read", read);
        cv.put("message", message);
        cv.put("protect", protect);
        cv.put("name", name);
        cv.put("multi_send_id", multiSendId);
        cv.put("status", status);
        // date is the insert time, not a time given by the caller.
        cv.put("date", System.currentTimeMillis());
        long id = db.insert("im_history", null, cv);
        if (id == -1) {
            log.error("iMeRuDBInsertIMHistory error");
            return null;
        }
        // Only unprotected rows are counted and deleted: with a limit of 100 and 30 protected
        // messages, up to 100 unprotected ones stay beside the 30.
        trim("im_history", "profile_id = ? AND protect = 0", args(profileId), maxImHistory);
        // Read back after trimming, so the result is null if the new row itself was trimmed, as
        // happens with a limit of 0.
        return selectHistory(profileId, (int) id);
    }

    public synchronized ImHistory[] selectHistories(int profileId) {
        // Returned newest first, with fields mapped from IM_COLUMNS by selectIm.
        return selectIm("profile_id = ?", args(profileId));
    }

    public synchronized ImHistory[] selectSentHistories(int profileId) {
        // direction 1 marks sent messages.
        return selectIm("profile_id = ? AND direction = 1", args(profileId));
    }

    public synchronized ImHistory selectHistory(int profileId, int historyId) {
        ImHistory[] found = selectIm("profile_id = ? AND _id = ?", args(profileId, historyId));
        // Null when the id does not exist in that profile.
        return found.length > 0 ? found[0] : null;
    }

    /** The conversation with the number, as its screen shows it: its received messages are read now. */
    public synchronized ImHistory[] selectHistoriesByNumber(int profileId, String number) {
        String[] a = {Integer.toString(profileId), number};
        // The update runs before the select, so every message with the number, sent ones included,
        // is marked read, and the summary's unread count for that number drops to 0.
        db.execSQL("UPDATE im_history SET read = 1 WHERE profile_id = ? AND number = ?", a);
        return selectIm("profile_id = ? AND number = ?", a);
    }

    /**
     * The send result of the message with the Call-ID: status 1 sent, 0 not sent. Returns the
     * message, null when none has the Call-ID.
     */
    public synchronized ImHistory updateHistoryStatus(int profileId, String callId, int status) {
        String[] a = {Integer.toString(profileId), callId};
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        // Every message with the Call-ID is updated; the newest of them is returned, because
        // selectIm orders by _id descending.
        db.update("im_history", cv, "profile_id = ? AND name = ?", a);
        ImHistory[] found = selectIm("profile_id = ? AND name = ?", a);
        return found.length > 0 ? found[0] : null;
    }

    /**
     * One row per number, newest first: the latest message, the number of unread received messages
     * (count), of messages not sent (state, status 0; one still sending is not counted) and of
     * protected messages.
     */
    public synchronized ImHistorySummary[] selectHistorySummaries(int profileId) {
        ArrayList<ImHistorySummary> list = new ArrayList<ImHistorySummary>();
        // The subquery groups by number, MAX(_id) finds each number's latest row, and the join
        // fetches that row's text and date. SQLite evaluates comparisons to 0 or 1, so the SUMs
        // count rows: ids 5 (received, unread) and 9 (sent, status 0) give last 9, n 1 and f 1. p
        // counts protected rows as long as protect holds only 0 or 1.
        Cursor c = db.rawQuery("SELECT h._id, h.number, h.date, h.message, s.n, s.f, s.p FROM im_history h"
                + " JOIN (SELECT number, MAX(_id) AS last, SUM(direction = 2 AND read = 0) AS n, SUM(status = 0) AS f,"
                + " SUM(protect) AS p FROM im_history WHERE profile_id = ? GROUP BY number) s ON h._id = s.last"
                + " ORDER BY h._id DESC", args(profileId));
        try {
            while (c.moveToNext()) {
                ImHistorySummary s = new ImHistorySummary();
                s.id = c.getInt(0);
                s.address = c.getString(1);
                s.date = new Date(c.getLong(2));
                s.body = c.getString(3);
                s.count = c.getInt(4);
                s.state = c.getInt(5);
                s.protectCount = c.getInt(6);
                list.add(s);
            }
        } finally {
            c.close();
        }
        return list.toArray(new ImHistorySummary[list.size()]);
    }

    public synchronized boolean deleteHistory(int profileId, int historyId) {
        // False when the row does not exist.
        return db.delete("im_history", "profile_id = ? AND _id = ?", args(profileId, historyId)) > 0;
    }

    /**
     * protect 1 deletes protected messages too, 0 keeps them.
     */
    public synchronized boolean deleteHistories(int profileId, int protect) {
        // args turns protect into text, and ? = '1' compares it with the text '1'. protect 1 makes
        // the condition true for every row; protect 0 leaves only unprotected rows to delete.
        // Returns true even when nothing matched.
        db.delete("im_history", "profile_id = ? AND (? = '1' OR protect = 0)", args(profileId, protect));
        return true;
    }

    public synchronized boolean deleteHistoriesByNumber(int profileId, String number, int protect) {
        // Same text comparison as deleteHistories, limited to one number; returns true even when
        // nothing matched.
        db.delete("im_history", "profile_id = ? AND number = ? AND (? = '1' OR protect = 0)",
                new String[] {Integer.toString(profileId), number, Integer.toString(protect)});
        return true;
    }

    public synchronized boolean updateProtect(int profileId, int protect) {
        // setProtect reads the profile id from the first where argument, so every caller's where
        // must start with profile_id.
        return setProtect("profile_id = ?", args(profileId), protect);
    }

    public synchronized boolean updateProtectByNumber(int profileId, String number, int protect) {
        return setProtect("profile_id = ? AND number = ?", new String[] {Integer.toString(profileId), number}, protect);
    }

    public synchronized boolean updateHistoryProtect(int profileId, int historyId, int protect) {
        return setProtect("profile_id = ? AND _id = ?", args(profileId, historyId), protect);
    }

    /**
     * Protecting is refused when the profile would hold more protected messages than the limit.
     */
    private boolean setProtect(String where, String[] whereArgs, int protect) {
        // Only protecting is checked; setting protect to 0 is never refused.
        if (protect == 1) {
            int protectedNow = count("SELECT COUNT(*) FROM im_history WHERE profile_id = ? AND protect = 1",
                    new String[] {whereArgs[0]});
            // Only rows not yet protected add to the total: with a limit of 100, 95 protected rows
            // and 10 unprotected rows selected give 105, so the call logs and returns false
            // without changing anything.
            int added = count("SELECT COUNT(*) FROM im_history WHERE protect = 0 AND " + where, whereArgs);
            if (protectedNow + added > maxImProtectHistory) {
                log.error("IM protect limit error [" + (protectedNow + added) + "]");
                return false;
            }
        }
        ContentValues cv = new ContentValues();
        cv.put("protect", protect);
        // Also false when no row matches where.
        return db.update("im_history", cv, where, whereArgs) > 0;
    }

    private ImHistory[] selectIm(String where, String[] whereArgs) {
        ArrayList<ImHistory> list = new ArrayList<ImHistory>();
        // Column indexes follow IM_COLUMNS: _id goes to kind, number to address, direction to
        // mode, status to state, multi_send_id to count and protect to flags; read is not
        // returned.
        Cursor c = db.rawQuery("SELECT " + IM_COLUMNS + " FROM im_history WHERE " + where + " ORDER BY _id DESC",
                whereArgs);
        try {
            while (c.moveToNext()) {
                ImHistory h = new ImHistory();
                h.kind = c.getInt(0);
                h.address = c.getString(1);
                h.message = c.getString(2);
                h.mode = c.getInt(3);
                h.timestamp = new Date(c.getLong(4));
                h.state = c.getInt(5);
                h.count = c.getInt(6);
                h.flags = c.getInt(7);
                list.add(h);
            }
        } finally {
            c.close();
        }
        return list.toArray(new ImHistory[list.size()]);
    }

    // ------------------------------------------------------------------ multi-send history

    /**
     * Stores a message sent to several numbers and trims to the multi-send limit. count of the
     * result is the new id (0 on failure), which the single messages then carry.
     */
    public synchronized CodecList countHistories(int profileId, String[] numbers, String message) {
        CodecList result = new CodecList();
        StringBuilder joined = new StringBuilder();
        // Each number is followed by a newline, so {"100", "200"} becomes "100\n200\n". The
        // leading-newline search in selectMultiSendHistoriesByNumber and the split in
        // selectMultiSend both depend on this layout.
        for (String n : numbers) {
            joined.append(n).append('\n');
        }
        ContentValues cv = new ContentValues();
        cv.put("profile_id", profileId);
        cv.put("numbers", joined.toString());
        cv.put("message", message);
        cv.put("date", System.currentTimeMillis());
        long id = db.insert("im_multi_send", null, cv);
        // count stays 0 when the insert fails, and only a successful insert trims.
        if (id != -1) {
            result.count = (int) id;
            trim("im_multi_send", "profile_id = ?", args(profileId), maxImMultiSendHistory);
        }
        return result;
    }

    public synchronized ImMultiSendHistory[] selectMultiSendHistories(int profileId) {
        return selectMultiSend("profile_id = ?", args(profileId));
    }

    public synchronized ImMultiSendHistory[] selectMultiSendHistoriesByNumber(int profileId, String number) {
        // A newline is bound and put in front of numbers, so the first number also has one before
        // it, and the search matches whole numbers only: "\n100\n200\n" contains "\n200\n", while
        // a search for 20 finds nothing.
        return selectMultiSend("profile_id = ? AND instr(? || numbers, ?) > 0",
                new String[] {Integer.toString(profileId), "\n", "\n" + number + "\n"});
    }

    public synchronized ImMultiSendHistory selectMultiSendHistory(int profileId, int historyId) {
        // Null when the id is not in that profile.
        ImMultiSendHistory[] found = selectMultiSend("profile_id = ? AND _id = ?", args(profileId, historyId));
        return found.length > 0 ? found[0] : null;
    }

    public synchronized boolean deleteMultiSendHistory(int profileId, int historyId) {
        return db.delete("im_multi_send", "profile_id = ? AND _id = ?", args(profileId, historyId)) > 0;
    }

    public synchronized boolean deleteMultiSendHistories(int profileId) {
        // Returns true even when nothing was deleted.
        db.delete("im_multi_send", "profile_id = ?", args(profileId));
        return true;
    }

    private ImMultiSendHistory[] selectMultiSend(String where, String[] whereArgs) {
        ArrayList<ImMultiSendHistory> list = new ArrayList<ImMultiSendHistory>();
        Cursor c = db.rawQuery("SELECT _id, numbers, message, date FROM im_multi_send WHERE " + where
                + " ORDER BY _id DESC", whereArgs);
        try {
            while (c.moveToNext()) {
                ImMultiSendHistory h = new ImMultiSendHistory();
                h.kind = c.getInt(0);
                // String.split drops trailing empty strings, so "100\n200\n" yields ["100",
                // "200"], and a row stored from an empty array yields one empty string.
                h.numbers = c.getString(1).split("\n");
                h.text = c.getString(2);
                h.timestamp = new Date(c.getLong(3));
                list.add(h);
            }
        } finally {
            c.close();
        }
        return list.toArray(new ImMultiSendHistory[list.size()]);
    }

    // ------------------------------------------------------------------ favourite groups

    /**
     * The profile's three favourite groups (ids 1 to 3) with their names ("" until named).
     */
    public synchronized NameInfo[] getRecords(int profileId) {
        // All three groups exist even before any of them is named; their ids are set here, not
        // read from the table.
        NameInfo[] groups = new NameInfo[FAVORITE_GROUPS];
        for (int i = 0; i < FAVORITE_GROUPS; i++) {
            groups[i] = new NameInfo();
            groups[i].id = i + 1;
        }
        Cursor c = db.rawQuery("SELECT group_id, name FROM favorite_group WHERE profile_id = ?", args(profileId));
        try {
            while (c.moveToNext()) {
                int id = c.getInt(0);
                // Stored rows with a group id outside 1 to 3 are ignored.
                if (1 <= id && id <= FAVORITE_GROUPS) {
                    groups[id - 1].name = c.getString(1);
                }
            }
        } finally {
            c.close();
        }
        return groups;
    }

    /**
     * Names a favourite group of the profile.
     */
    public synchronized boolean updateValue(int profileId, int kind, int groupId, String name) {
        // The (profile_id, group_id) key with CONFLICT_REPLACE turns renaming a group into an
        // overwrite.
        ContentValues cv = new ContentValues();
        cv.put("profile_id", profileId);
        cv.put("group_id", groupId);
        cv.put("name", name);
        return db.insertWithOnConflict("favorite_group", null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * operation 0 adds the contact to group id; 2 removes the member whose slot is id.
     */
    public synchronized boolean updateTimestamp(int profileId, int operation, int id, long contactId) {
        // The member table is keyed by its own _id, so adding the same contact to a group twice
        // makes two rows.
        if (operation == 0) {
            ContentValues cv = new ContentValues();
            cv.put("profile_id", profileId);
            cv.put("group_id", id);
            cv.put("contact_id", contactId);
            return db.insert("favorite_member", null, cv) != -1;
        }
        if (operation == 2) {
            // Removal needs both the slot (_id) and the contact id to match; any other operation
            // value returns false without touching the table.
            return db.delete("favorite_member", "profile_id = ? AND _id = ? AND contact_id = ?",
                    new String[] {Integer.toString(profileId), Integer.toString(id), Long.toString(contactId)}) > 0;
        }
        return false;
    }

    /**
     * Members of the group: type the member's slot, timestamp the contact id.
     */
    public synchronized TimerInfo[] getEntries(int profileId, int groupId) {
        ArrayList<TimerInfo> list = new ArrayList<TimerInfo>();
        Cursor c = db.rawQuery("SELECT _id, contact_id FROM favorite_member WHERE profile_id = ? AND group_id = ?"
                + " ORDER BY _id", args(profileId, groupId));
        try {
            while (c.moveToNext()) {
                TimerInfo t = new TimerInfo();
                // type holds the member's _id, which is the slot that removal takes, and timestamp
                // holds the contact id; rows come in insertion order.
                t.type = c.getInt(0);
                t.timestamp = c.getLong(1);
                list.add(t);
            }
        } finally {
            c.close();
        }
        return list.toArray(new TimerInfo[list.size()]);
    }

    // ------------------------------------------------------------------ helpers

    private static String[] args(int... values) {
        // rawQuery binds only strings, so int arguments are turned into their decimal text.
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            a[i] = Integer.toString(values[i]);
        }
        return a;
    }

    private int count(String sql, String[] sqlArgs) {
        Cursor c = db.rawQuery(sql, sqlArgs);
        try {
            // An empty result counts as 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Deletes the oldest rows matching where beyond max.
     */
    private void trim(String table, String where, String[] whereArgs, int max) {
        // Example: with max 100 and 103 matching rows, the DELETE removes the 3 lowest _ids, the
        // oldest ones, within the same where.
        int n = count("SELECT COUNT(*) FROM " + table + " WHERE " + where, whereArgs);
        if (n > max) {
            // whereArgs are copied into an Object array one slot longer, and the last slot binds
            // the LIMIT value n - max.
            Object[] sqlArgs = java.util.Arrays.copyOf(whereArgs, whereArgs.length + 1, Object[].class);
            sqlArgs[whereArgs.length] = n - max;
            // The subquery uses the same where, so other profiles' rows, and protected rows in the
            // IM case, are never counted or removed.
            db.execSQL("DELETE FROM " + table + " WHERE _id IN (SELECT _id FROM " + table + " WHERE " + where
                    + " ORDER BY _id LIMIT ?)", sqlArgs);
        }
    }

    // ------------------------------------------------------------------ settings <-> holder fields

    /** Terminal settings: SettingKey code to the ConfigData field that holds the value. */
    static final Map<Integer, String> TERMINAL = paths(
            "ActivationKey=callSettings.activationKey", "AutoStart=enabled", "VideoQuality=videoQuality",
            "UseProfile=lastResult", "TerminalInport=holdMode", "BlockingIncomingCall=logLevel",
            "WaitMakeCallResponseTimer=connectTimeout", "WakelockWhenReceiving=disconnectTimeout",
            "SIPPortMin=audioConfig.primaryPort.min", "SIPPortMax=audioConfig.primaryPort.max",
            "AudioPortMin=audioConfig.secondaryPort.min", "AudioPortMax=audioConfig.secondaryPort.max",
            "VideoPortMin=audioConfig.tertiaryPort.min", "VideoPortMax=audioConfig.tertiaryPort.max",
            "SysSpeakerNormal=uiConfig.normalSpeaker", "SysMicNormal=uiConfig.normalMic",
            "SysSpeakerHandsFree=uiConfig.handsFreeSpeaker", "SysMicHandsFree=uiConfig.handsFreeMic",
            "SysSpeakerBluetooth=uiConfig.bluetoothSpeaker", "SysMicBluetooth=uiConfig.bluetoothMic",
            "SysDialTone=uiConfig.dialTone", "SysBusyTone=uiConfig.busyTone", "SysRingBackTone=uiConfig.ringBackTone",
            "SysCallWaitingTone=uiConfig.callWaitingTone", "SysHoldTone=uiConfig.holdTone",
            "SysIncomingIdentificationTone=uiConfig.incomingIdentificationTone", "SysDialPushTone=uiConfig.dialPushTone",
            "SysDialPushToneOfConnect=uiConfig.dialPushToneOfConnect", "SysDtmfTone=uiConfig.dtmfTone",
            "SysServiceSetTone=uiConfig.serviceSetTone", "SysHoldConfirmTone=uiConfig.holdConfirmTone",
            "SysComfortNoise=uiConfig.comfortNoise", "SysSpeaker3GOffset=uiConfig.speaker3GOffset",
            "SysMic3GOffset=uiConfig.mic3GOffset", "SysSpeakerPHSOffset=uiConfig.speakerPHSOffset",
            "SysMicPHSOffset=uiConfig.micPHSOffset",
            "SysAudioMode=connectMode", "SysAudioSource=transferMode", "SysToneAudioStream=dialMode",
            "SysBluetooth=volumeLevel", "SysAudioTrackBufferOptimization=ringVolume",
            "SysAudioTrackBufferSize=vibrateDelay", "SysAudioTrackWatchInterval=audioRoute",
            "SysAudioThreadPriority=minRingLevel", "SysAudioSocketThreadPriority=defaultRingId",
            "SysJitterBufferSizeMax=ringDuration", "SysJitterBufferUpperLimit=startupDelay",
            "SysJitterBufferLowerLimit=pollInterval", "SysJitterBufferUpperSafe=bufferSize",
            "SysJitterBufferLowerSafe=heartbeatInterval", "SysJitterBufferControllerType=codecId",
            "SysJitterBufferCopyGain=gainFactor", "SysSortBufferThreshold=channelCount",
            "SysComfortNoiseSize=flags", "SysComfortNoisePlayGain=threshold",
            "SysCopyLastDataSize=maxRetries", "SysCopyLastDataPlayMax=frameSize",
            "SysCopyLastDataPlayGain=smoothingFactor", "SysRtpReceiveQueueSize=queueSize",
            "SysAudioEndLPFType=portCount", "SysAudioDecLPFType=portType", "SysAudioEndHPFType=pendingCount",
            "SysAudioDecHPFType=lastError", "SysAcousticEchoCanceler=acousticEchoCanceler",
            "SysNoiseSuppressor=offsetY", "SysAutomaticGainControl=offsetZ",
            "SysAudioRescueProcessA=reserved", "SysAudioRescueProcessB=enabledFlag",
            "SysAudioRescueProcessC=skipCount", "SysAudioRescueProcessD=maxLength",
            "SysAudioRescueProcessE=minLength", "SysAudioRescueProcessF=cursor",
            "SysAudioRescueProcessG=lastIndex", "SysAudioRescueProcessH=lastStatus",
            "SysAudioRescueProcessI=lastCode",
            "PhsSettingDeviceName=sipConfig.displayName", "PhsSettingAutoReconnect=sipConfig.mode",
            "PhsSettingKeepAliveInterval=sipConfig.keepAliveInterval",
            "PhsSettingIncomingCallKeepAliveInterval=sipConfig.incomingCallKeepAliveInterval",
            "PhsSettingOs1NumberDisplayType=sipConfig.flagA",
            "PhsSettingOs1ExtensionNumber=sipConfig.hostA",
            "PhsSettingOs2NumberDisplayType=sipConfig.portA",
            "PhsSettingOs2ExtensionNumber=sipConfig.textA",
            "PhsSettingOs3NumberDisplayType=sipConfig.portB",
            "PhsSettingOs3ExtensionNumber=sipConfig.urlA",
            "LogoutDetectTimer=mediaConfig.logoutDetectTimer", "LoginSettingSV8100=mediaConfig.sv8100",
            "LoginSettingSV8500IM=mediaConfig.sv8500IM", "LoginSettingSV8300IM=mediaConfig.sv8300IM",
            "LoginSettingSV8100IM=mediaConfig.sv8100IM", "LoginSettingToHeaderCheck=mediaConfig.toHeaderCheck",
            "LoginSettingDisplayNameEOLCheck=mediaConfig.displayNameEOLCheck",
            "LoginSettingTagParamAlphanum=mediaConfig.tagParamAlphanum",
            "SenserSettingFaceDownThresholdGravity=keepAliveConfig.faceDownThresholdGravity",
            "SenserSettingFaceDownThresholdTime=keepAliveConfig.faceDownThresholdTime",
            "SenserSettingFaceDownThresholdCancelTime=keepAliveConfig.faceDownThresholdCancelTime",
            "SenserSettingFaceUpThresholdGravity=keepAliveConfig.faceUpThresholdGravity",
            "SenserSettingFaceUpThresholdTime=keepAliveConfig.faceUpThresholdTime",
            "SenserSettingFaceUpThresholdCancelTime=keepAliveConfig.faceUpThresholdCancelTime",
            "SenserSettingSwingThresholdAcceleration=keepAliveConfig.swingThresholdAcceleration",
            "PowerManageNetworkMaintenanceType=serviceConfig.networkMaintenanceType",
            "PowerManageProximityType=serviceConfig.proximityType",
            "PowerManageRegisterTimerType=serviceConfig.registerTimerType",
            "PowerManageAutoWiFiRestore=serviceConfig.autoWiFiRestore",
            "PowerManageAutoBluetoothRestore=serviceConfig.autoBluetoothRestore",
            "PowerManageUDPKeepAliveInterval=serviceConfig.udpKeepAliveInterval",
            "PowerManageTLSKeepAliveInterval=serviceConfig.tlsKeepAliveInterval",
            "PowerManageReloginInterval=serviceConfig.reloginInterval",
            "PowerManageReloginWifiScan=serviceConfig.reloginWifiScan",
            "PowerManageWifiScanActive=serviceConfig.wifiScanActive",
            "PowerManageRetryWifiInterval=serviceConfig.retryWifiInterval",
            "PowerManageRetryWifiEnableNW=serviceConfig.retryWifiEnableNW",
            "PowerManageULiveConnectAutoWiFiOff=serviceConfig.uLiveConnectAutoWiFiOff",
            "DisplaySettingNotification=networkConfig.minVolume",
            "DisplaySettingToastLevel=networkConfig.toastLevel",
            "LogLevel=logConfig.logLevel", "LogFilePath=logConfig.logFilePath", "LogSize=logConfig.logSize",
            "LogGeneration=logConfig.logGeneration", "ZipSize=logConfig.zipSize", "LogcatPass=logConfig.logcatPass",
            "LogType=logConfig.logType", "ConfortNoiseLogcat=logConfig.comfortNoiseLogcat",
            "AudioTrackPositionLog=logConfig.audioTrackPositionLog", "HandoverTone=logConfig.handoverTone",
            "MainThreadPriority=logConfig.mainThreadPriority", "SipThreadPriority=logConfig.sipThreadPriority",
            "PhsThreadPriority=logConfig.phsThreadPriority",
            "TouchPanelRescueProcessA=logConfig.touchPanelRescueProcessA",
            "MaxCallHistory=logConfig.maxCallHistory", "MaxIMHistory=logConfig.maxImHistory",
            "MaxIMProtectHistory=logConfig.maxImProtectHistory", "MaxIMMultiSendHistory=logConfig.maxImMultiSendHistory",
            "TerminalInfoTerminalId=ringtoneConfig.terminalId", "TerminalInfoModelNo=ringtoneConfig.modelNo",
            "TerminalInfoAndroidVersion=ringtoneConfig.androidVersion", "TerminalInfoBildNo=ringtoneConfig.buildNo",
            "TerminalInfoImrReimportFlag=ringtoneConfig.imrReimportFlag",
            "TerminalInfoDialPlanReimportFlag=ringtoneConfig.dialPlanReimportFlag");

    /** Profile settings: SettingKey code to the ProfileData field that holds the value. */
    static final Map<Integer, String> PROFILE = paths(
            "ProfileName=profileName", "UseTransceiverMode=useTransceiverMode", "KP_profileId=titleA",
            "KP_otherCustomField=titleB", "ActivationKey_ST450=titleD",
            "UseOtherPhoneApp=useOtherPhoneApp", "QuickSilent=quickSilent", "PuttingFlatly=indexB",
            "TouchSoundEffect=enabledB", "HoldSound=ringtoneName", "HoldConfirmSound=ringtoneAlt",
            "CallPickupAccessCode=textA", "VoiceMailAccessCode=voiceMailAccessCode",
            "UseDialPlanId=countA", "UseDialPlanType=countB",
            "UseDefaultSoundDevice=deviceInfo.primaryValue",
            "UseDefaultVideoDevice=deviceInfo.useDefaultVideoDevice",
            "ProfSpeakerNormal=volumeInfo.normalSpeaker", "ProfMicNormal=volumeInfo.normalMic",
            "ProfSpeakerHandsFree=volumeInfo.handsFreeSpeaker", "ProfMicHandsFree=volumeInfo.handsFreeMic",
            "ProfSpeakerBluetooth=volumeInfo.bluetoothSpeaker", "ProfMicBluetooth=volumeInfo.bluetoothMic",
            "NoticeIncomingCall=audioSettings.incoming", "NoticeBackGround=audioSettings.background",
            "NoticeAbsenceCall=audioSettings.absence",
            "NoticeAbsenceCallLamp=audioSettings.absenceLamp", "NoticeIMRecv=audioSettings.im",
            "NoticeIMRecvContext=audioSettings.imContext",
            "NoticeIMBackGround=audioSettings.imBackground", "NoticeVM=audioSettings.vm",
            "NoticeVMBackGround=audioSettings.vmBackground",
            "NotificationOutOfRange=audioSettings.outOfRange",
            "NotificationOutOfRangeThreshold=audioSettings.outOfRangeThreshold",
            "NotificationPhsConnection=audioSettings.phsConnection",
            "UseLocalAddressbook=alarmSettings.useLocalAddressbook",
            "UseServerAddressbook=alarmSettings.useServerAddressbook",
            "KP_addressbook=alarmSettings.kpAddressbook",
            "KP_addressbook_transfer=alarmSettings.kpAddressbookTransfer",
            "KP_addressbook_org=alarmSettings.kpAddressbookOrg",
            "KP_addressbook_transfer_org=alarmSettings.kpAddressbookTransferOrg",
            "CallHistoryDisplayMode=displaySettings.callHistoryDisplayMode",
            "UseLocalCallhistory=displaySettings.useLocalCallHistory",
            "UseServerCallhistory=displaySettings.useServerCallHistory",
            "KP_callhistory=displaySettings.kpCallHistory",
            "KP_callhistory_transfer=displaySettings.kpCallHistoryTransfer",
            "KP_callhistory_org=displaySettings.kpCallHistoryOrg",
            "RefusalReasonIMType=networkSettings.type", "RefusalReasonIMMessage1=networkSettings.name",
            "RefusalReasonIMMessage2=networkSettings.number", "RefusalReasonIMMessage3=networkSettings.detail",
            "UserID=userInfo.userId", "UserPassword=userInfo.password", "AutoLogin=userInfo.autoLogin",
            "UsePhoneMode=userInfo.usePhoneMode",
            "WiFi1stAudioCodec=cameraSettings.rangeA.0", "WiFi2ndAudioCodec=cameraSettings.rangeA.1",
            "WiFi3rdAudioCodec=cameraSettings.rangeA.2", "WiFi4thAudioCodec=cameraSettings.rangeA.3",
            "WiFi1stVideoCodec=cameraSettings.rangeC.0", "WiFi2ndVideoCodec=cameraSettings.rangeC.1",
            "3G1stAudioCodec=cameraSettings.rangeB.0", "3G2ndAudioCodec=cameraSettings.rangeB.1",
            "3G3rdAudioCodec=cameraSettings.rangeB.2", "3G4thAudioCodec=cameraSettings.rangeB.3",
            "3G1stVideoCodec=cameraSettings.rangeD.0", "3G2ndVideoCodec=cameraSettings.rangeD.1",
            "WiFiJitterAlpha=cameraSettings.jitterBufferAlpha", "WiFiJitterBeta=cameraSettings.jitterBufferBeta",
            "WiFiJitterGamma=cameraSettings.jitterBufferGamma", "3GJitterAlpha=cameraSettings.jitterBufferAlpha3G",
            "3GJitterBeta=cameraSettings.jitterBufferBeta3G", "3GJitterGamma=cameraSettings.jitterBufferGamma3G",
            "WiFiToSSIP=cameraSettings.sipTos", "WiFiToSAudio=cameraSettings.audioTos",
            "WiFiToSVideo=cameraSettings.videoTos", "3GToSSIP=cameraSettings.sipTos3G",
            "3GToSAudio=cameraSettings.audioTos3G", "3GToSVideo=cameraSettings.videoTos3G",
            "DialPrefixTarget=sensorSettings.targets", "DialPrefixAddNumber=sensorSettings.title",
            "DialPrefixException=sensorSettings.exceptions",
            "IncomingTrunkPrefixTarget=ringtoneSlots.0.items",
            "IncomingTrunkPrefixException=ringtoneSlots.0.tags",
            "IncomingExLinePrefixTarget=ringtoneSlots.1.items",
            "IncomingExLinePrefixException=ringtoneSlots.1.tags",
            "PhsRingerTransformExLine=layoutSettings.firstValue", "PhsRingerTransformTrunk=layoutSettings.secondValue",
            "PhsRingerTransformExtention=layoutSettings.thirdValue");

    static {
        // The static block runs after the PROFILE initializer, because it comes later in the text,
        // and adds generated keys to that same LinkedHashMap. Every key in TERMINAL and PROFILE
        // must name a SettingKey constant spelled with a leading underscore; otherwise valueOf
        // throws and the class fails to initialize.
        String[] sip = {"PBXType01=protocol", "UseNetwork01=transport", "UseVpn01=registerMode", "Domain01=proxy",
            "PBXAddress01=host", "PBXPort01=port", "ProtocolType01=protocolType01", "RegisterInterval01=expires",
            "IncomingTimeoutTimer01=keepAlive", "UseInfoOfDTMF01=sessionFlag", "ToneLocale01=countryCode",
            "PBXType02=ttl", "UseNetwork02=backupTransport", "UseVpn02=backupExpires", "Domain02=backupProxy",
            "PBXAddress02=backupHost", "PBXPort02=backupPort", "ProtocolType02=protocolType02",
            "RegisterInterval02=backupTtl", "IncomingTimeoutTimer02=retryCount", "UseInfoOfDTMF02=retryDelay",
            "ToneLocale02=regionCode"};
        for (String s : sip) {
            String[] kv = s.split("=");
            // Each pair maps under recordSettings, so PBXType01 is read from and written to
            // recordSettings.protocol.
            put(PROFILE, kv[0], "recordSettings." + kv[1]);
        }
        // ringtones 0..5: extension, trunk, external line, anonymous, IM, voice mail
        String[] ring = {"Ext", "Trunk", "ExLine", "Anonymous", "IM", "VM"};
        for (int i = 0; i < ring.length; i++) {
            // The array index follows the position in ring: RingtoneSoundTrunk maps to
            // ringtones.1.ringtoneUri.
            put(PROFILE, "RingtoneSound" + ring[i], "ringtones." + i + ".ringtoneUri");
            put(PROFILE, "RingtoneVibe" + ring[i], "ringtones." + i + ".loop");
            put(PROFILE, "RingtoneVibeEffect" + ring[i], "ringtones." + i + ".fadeIn");
            put(PROFILE, "RingtoneRumblingTime" + ring[i], "ringtones." + i + ".startVolume");
            put(PROFILE, "RingtoneLamp" + ring[i], "ringtones." + i + ".repeat");
        }
        // additional services 0..7: set and reset codes of each call-forward kind
        String[] cf = {"CFAllSet", "CFAllReset", "CFNASet", "CFNAReset", "CFBusySet", "CFBusyReset",
            "CFOutOfZoneSet", "CFOutOfZoneReset"};
        for (int i = 0; i < cf.length; i++) {
            // Two keys per entry: CFBusySet, at index 4, gives CFBusySetNumber to
            // channelSettings.4.name and CFBusySetAdditionalNumber to channelSettings.4.status.
            put(PROFILE, cf[i] + "Number", "channelSettings." + i + ".name");
            put(PROFILE, cf[i] + "AdditionalNumber", "channelSettings." + i + ".status");
        }
        String[] special = {"Sound=sound", "Vibe=vibe", "VibeEffect=vibeEffect", "Lamp=lamp", "Icon=icon",
            "Message=message", "Flash=flash", "Menu=menu", "Dialpad=dialpad", "ChangeDevice=changeDevice",
            "MicMute=micMute"};
        for (int i = 0; i < 15; i++) {
            for (String s : special) {
                String[] kv = s.split("=");
                // 15 slots times 11 names gives 165 keys; for i = 0 and Sound, the key is
                // RingtoneSoundNurse01 and the path is overlaySlots.0.sound.
                put(PROFILE, "Ringtone" + kv[0] + String.format("Nurse%02d", i + 1),
                        "overlaySlots." + i + "." + kv[1]);
            }
        }
    }

    private static Map<Integer, String> paths(String... entries) {
        // LinkedHashMap keeps the listing order, which saveProfiles follows when writing; a code
        // listed twice keeps the later path.
        Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        for (String e : entries) {
            // Entries are split on "=", so neither a key nor a path may contain one.
            String[] kv = e.split("=");
            put(map, kv[0], kv[1]);
        }
        return map;
    }

    private static void put(Map<Integer, String> map, String key, String path) {
        // The SettingKey constant names carry a leading underscore that the keys here leave out.
        map.put(SettingKey.valueOf("_" + key).getCode(), path);
    }


    /**
     * Fills the null slots of the profile's holder arrays, so that every slot can take its values.
     */
    private static void fillSlots(Object holder) {
        // Only fields declared by the holder's own class are scanned, not its superclasses, and
        // only non-static arrays of objects; arrays inside nested holders are not filled.
        for (Field f : holder.getClass().getDeclaredFields()) {
            if (!f.getType().isArray() || f.getType().getComponentType().isPrimitive()
                    || Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                f.setAccessible(true);
                Object array = f.get(holder);
                // A null array field is skipped, not created; each null element gets a new
                // instance of the component type.
                for (int i = 0; array != null && i < Array.getLength(array); i++) {
                    if (Array.get(array, i) == null) {
                        Array.set(array, i, newInstance(f.getType().getComponentType()));
                    }
                }
            } catch (Exception e) {
                // A failure on one field is logged, and the scan goes on with the next field.
                Logger.getInstance("MainController").error("iMeRuDB slot error [" + f.getName() + "]", e);
            }
        }
    }

    /**
     * The value at a dotted path of fields and array indexes ("ringtones.0.sound"), as stored:
     * booleans as "1" or "0", lists joined by spaces, a missing array entry as -1. Null when a
     * holder on the way is missing.
     */
    static String readPath(Object root, String path) {
        try {
            Object o = root;
            // Each step is an array index when the current object is an array, and otherwise a
            // field name looked up through field, which searches superclasses too.
            for (String step : path.split("\\.")) {
                if (o == null) {
                    return null;
                }
                if (o.getClass().isArray()) {
                    int i = Integer.parseInt(step);
                    // An index past the end yields -1 instead of an error, which is how
                    // saveProfiles comes to store "-1" for absent codec slots.
                    o = i < Array.getLength(o) ? Array.get(o, i) : Integer.valueOf(-1);
                } else {
                    o = field(o.getClass(), step).get(o);
                }
            }
            // Booleans become "1" or "0", which convert reads back as true and false.
            if (o instanceof Boolean) {
                return ((Boolean) o) ? "1" : "0";
            }
            if (o instanceof List) {
                StringBuilder joined = new StringBuilder();
                for (Object item : (List<?>) o) {
                    // Spaces inside an item are removed so that the single-space joining can be
                    // split again: ["a b", "c"] becomes "ab c" and reads back as ["ab", "c"].
                    joined.append(joined.length() > 0 ? " " : "").append(item.toString().replaceAll(" ", ""));
                }
                return joined.toString();
            }
            return o == null ? null : o.toString();
        } catch (Exception e) {
            // Any failure, such as a path that names no field, is logged and yields null, which
            // saveProfiles stores as NULL.
            Logger.getInstance("MainController").error("iMeRuDB read error [" + path + "]", e);
            return null;
        }
    }

    /**
     * Sets the value at a dotted path, creating missing holders and lengthening arrays on the way.
     * A value that does not parse for the field's type leaves the field as it is.
     */
    static void writePath(Object root, String path, String value) {
        String[] steps = path.split("\\.");
        if (value == null) {
            // Stored from a missing holder (a null codec list): nothing to create on the way.
            return;
        }
        try {
            Object o = root;
            Object owner = null;
            Field ownerField = null;
            // o is the object being walked; owner and ownerField remember where o came from, so
            // that an array can be replaced by a longer one.
            for (int i = 0; i < steps.length; i++) {
                boolean array = o.getClass().isArray();
                Field f = array ? null : field(o.getClass(), steps[i]);
                Class<?> type = array ? o.getClass().getComponentType() : f.getType();
                int index = array ? Integer.parseInt(steps[i]) : 0;
                // Lengthening: a path to index 3 of a two-slot array makes a four-slot copy and
                // stores it back through ownerField; the new slots start at 0 in int arrays and
                // null in object arrays. This needs the array to be held directly in a field,
                // because after an array step ownerField is null.
                if (array && index >= Array.getLength(o)) {
                    Object longer = Array.newInstance(type, index + 1);
                    System.arraycopy(o, 0, longer, 0, Array.getLength(o));
                    ownerField.set(owner, longer);
                    o = longer;
                }
                Object next = array ? Array.get(o, index) : f.get(o);
                // At the last step the converted value replaces the slot; earlier steps create a
                // holder only where the slot is null and otherwise descend into the existing one.
                if (i == steps.length - 1) {
                    next = convert(value, type);
                } else if (next == null) {
                    // newInstance needs a no-argument constructor; a holder type without one makes
                    // the write fail, and the failure is logged.
                    next = newInstance(type);
                } else {
                    owner = o;
                    ownerField = f;
                    o = next;
                    continue;
                }
                if (array) {
                    Array.set(o, index, next);
                } else {
                    f.set(o, next);
                }
                owner = o;
                ownerField = f;
                o = next;
            }
        } catch (NumberFormatException e) {
            // Unparsable numbers only produce a warning, while other failures, such as an unknown
            // field type from convert, are logged as errors. Neither is rethrown, so a load goes
            // on with the next row.
            Logger.getInstance("MainController").warn("iMeRuDB value error [" + path + "][" + value + "]");
        } catch (Exception e) {
            Logger.getInstance("MainController").error("iMeRuDB write error [" + path + "]", e);
        }
    }

    /**
     * The codecs of a list without its empty (-1) entries; no stored list is an empty one, which
     * the export leaves out.
     */
    private static int[] codecs(int[] list) {
        // Example: {3, 5, -1, -1} gives {3, 5}. The first pass counts the entries to keep so that
        // the result array has the exact size.
        if (list == null) {
            return new int[0];
        }
        int n = 0;
        for (int codec : list) {
            n += codec == -1 ? 0 : 1;
        }
        int[] result = new int[n];
        n = 0;
        for (int codec : list) {
            if (codec != -1) {
                result[n++] = codec;
            }
        }
        return result;
    }

    private static Object convert(String value, Class<?> type) {
        // Strings pass through unchanged, null included; the null check below applies only to the
        // other types.
        if (type == String.class) {
            return value;
        }
        if (value == null) {
            throw new NumberFormatException("null");
        }
        if (List.class.isAssignableFrom(type)) {
            ArrayList<String> list = new ArrayList<String>();
            for (String item : value.split(" ")) {
                // Runs of spaces produce empty pieces, which are dropped, so "a  b" gives ["a",
                // "b"].
                if (item.length() > 0) {
                    list.add(item);
                }
            }
            return list;
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are trimmed before parsing; text such as "" or "abc" throws
            // NumberFormatException, which writePath catches.
            return Integer.parseInt(value.trim());
        }
        if (type == long.class || type == Long.class) {
            return Long.parseLong(value.trim());
        }
        if (type == float.class || type == Float.class) {
            return Float.parseFloat(value.trim());
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(value.trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            // Booleans never fail: only "1", or "true" in any case, gives true, and anything else
            // gives false.
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        }
        // Any other field type is refused, and writePath logs it as an error.
        throw new IllegalArgumentException("type " + type);
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        // Searches the class and then each superclass; the first declaration found wins, so a
        // subclass field hides a field of the same name above it.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Made accessible so that private fields can be read and set.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(cls.getName() + "." + name);
    }

    private static Object newInstance(Class<?> type) throws Exception {
        // Array types get a zero-length array, which writePath later lengthens as indexes arrive.
        if (type.isArray()) {
            return Array.newInstance(type.getComponentType(), 0);
        }
        java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
        // The constructor may be private, so it is made accessible before use.
        ctor.setAccessible(true);
        return ctor.newInstance();
    }
}
