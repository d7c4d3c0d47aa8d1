/*
 * Stores resource project configs in the rex_proj table of the private database, matched by
 * project number plus the SD flag. save first clears the valid flag on every valid row with the
 * same SD flag when the new config is valid, then inserts or updates the row for that number and
 * flag. After that it fires the SDK callback listener. findCurrentValid and findRunning return the
 * first matching row, and popAll reads and then deletes all rows for one SD flag. Boolean columns
 * hold 1 or 0, and queries pass them as the strings "1" and "0".
 */
package cn.uc.gamesdk.lib.rexproj;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.db.PrivateDb;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.consts.LibCallBackType;
import cn.uc.gamesdk.lib.model.project.ProjectConfig;
import cn.uc.gamesdk.lib.stat.SdkLog;

import java.util.ArrayList;

/**
 * 资源项目表的数据访问
 */
public class RexProjDao extends PrivateDb {

    public static final String TAG = "RexProjDao";

    public static final String TABLE_NAME = "rex_proj";

    /**
     * _ID comes from BaseColumns and is the "_id" column.
     */
    public static final class ProjColumns implements BaseColumns {
        private ProjColumns() {
        }

        public static final String COLUMN_PROJ_NBR = "rex_proj_nbr";
        public static final String COLUMN_USING_SD = "using_sd";
        public static final String COLUMN_IS_VALID = "is_valid";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_LAST_MODIFIED = "last_modified";
    }

    /**
     * Takes two arguments in this order: project number, then "1" or "0" for the SD flag.
     */
    public static final String SELECTION_BY_NBR_AND_SD = ProjColumns.COLUMN_PROJ_NBR
            + " = ? and " + ProjColumns.COLUMN_USING_SD + " = ?";

    /**
     * parseCursor looks up each of these columns by name, so a cursor passed to it must project
     * all of them.
     */
    public static String[] COLUMNS = { ProjColumns._ID, ProjColumns.COLUMN_PROJ_NBR,
            ProjColumns.COLUMN_USING_SD, ProjColumns.COLUMN_STATE, ProjColumns.COLUMN_IS_VALID,
            ProjColumns.COLUMN_LAST_MODIFIED };

    /**
     * 从结果集中解析对象
     */
    private ProjectConfig parseCursor(Cursor cursor) {

        // Only a stored value of exactly 1 reads as true for the two flags; the method never
        // returns null.
        long id = cursor.getLong(cursor.getColumnIndex(ProjColumns._ID));
        String projNbr = cursor.getString(cursor.getColumnIndex(ProjColumns.COLUMN_PROJ_NBR));
        boolean isValid = cursor.getInt(cursor.getColumnIndex(ProjColumns.COLUMN_IS_VALID)) == 1;
        boolean usingSD = cursor.getInt(cursor.getColumnIndex(ProjColumns.COLUMN_USING_SD)) == 1;
        long lastModified = cursor.getLong(cursor.getColumnIndex(ProjColumns.COLUMN_LAST_MODIFIED));
        int state = cursor.getInt(cursor.getColumnIndex(ProjColumns.COLUMN_STATE));

        ProjectConfig proj = new ProjectConfig();
        proj.setLastModified(lastModified);
        proj.setUsingSd(usingSD);
        proj.setState(state);
        proj.setValid(isValid);
        proj.setProjNbr(projNbr);
        proj.setId(id);

        return proj;
    }

    /**
     * <pre>
     * 方法名称：invalidateProject
     * 参数：@param projectConfig
     * 参数：@return
     * 返回类型：int
     * 逻辑描述：使项目无效
     * </pre>
     */
    private int invalidateProject(ProjectConfig projectConfig) {
        SQLiteDatabase db = getWritableDb();

        ContentValues con = new ContentValues();
        con.put(ProjColumns.COLUMN_IS_VALID, 0);

        return db.update(TABLE_NAME, con,
                ProjColumns.COLUMN_IS_VALID + " = ? and " + ProjColumns.COLUMN_USING_SD + " = ? ",
                new String[] { "1", projectConfig.isUsingSd() ? "1" : "0" });
    }

    /**
     * <pre>
     * 方法名称：findCurrentValid
     * 参数：@param usingSD
     * 参数：@return
     * 返回类型：ProjectConfig
     * 逻辑描述：查找是否存在有效的项目
     * </pre>
     */
    public ProjectConfig findCurrentValid(boolean usingSD) {
        SQLiteDatabase db = getReadableDb();

        ProjectConfig project = null;

        Cursor cursor = db.query(TABLE_NAME, COLUMNS, ProjColumns.COLUMN_USING_SD
                + " =? and " + ProjColumns.COLUMN_IS_VALID + " = 1",
                new String[] { usingSD ? "1" : "0" }, null, null, null);

        if (cursor != null) {

            SdkLog.debug(TAG, "findCurValidRexProj", "open cursor");

            int count = cursor.getCount();
            // Several valid rows are logged as an error, but the first one the cursor gives is
            // still returned; there is no ORDER BY.
            if (count > 1) {
                SdkLog.errorWithCode(TAG, "findCurValidRexProj", "DB", "存在多个有效的资源项目", null, 2,
                        CommonConst.MVE);
            }

            while (cursor.moveToNext()) {

                project = parseCursor(cursor);
                // parseCursor never returns null, so the loop always stops at the first row.
                if (project != null) {
                    break;
                }

            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return project;
    }

    /**
     * Returns the new row id for an insert, or the existing row's id for an update, and also
     * stores it in rexProj.
     */
    public Long save(ProjectConfig rexProj) {

        SQLiteDatabase db = getWritableDb();

        String selectionArgs[] = new String[2];
        selectionArgs[0] = rexProj.getProjNbr();
        selectionArgs[1] = rexProj.isUsingSd() ? "1" : "0";

        Cursor cursor = db.query(TABLE_NAME, new String[] { ProjColumns._ID },
                SELECTION_BY_NBR_AND_SD, selectionArgs, null, null, null);

        // 使以前所有的资源项目无效.
        if (rexProj.isValid()) {
            // Runs only when the new config is valid, so saving an invalid config keeps the
            // current valid project.
            invalidateProject(rexProj);
        }

        ContentValues values = new ContentValues(4);
        values.put(ProjColumns.COLUMN_PROJ_NBR, rexProj.getProjNbr());
        // ContentValues stores Boolean as 1 or 0, which matches the "1"/"0" selection arguments
        // and parseCursor's test against 1.
        values.put(ProjColumns.COLUMN_USING_SD, rexProj.isUsingSd());
        values.put(ProjColumns.COLUMN_STATE, rexProj.getState());
        values.put(ProjColumns.COLUMN_IS_VALID, rexProj.isValid());
        values.put(ProjColumns.COLUMN_LAST_MODIFIED, rexProj.getLastModified());

        long id;
        // No row yet for this number and flag means insert; SQLiteDatabase.insert returns -1 on
        // error, and that becomes the id.
        if (cursor.getCount() == 0) {
            // Save.
            id = db.insert(TABLE_NAME, null, values);
        } else {
            // Update.
            db.update(TABLE_NAME, values, SELECTION_BY_NBR_AND_SD, new String[] {
                    rexProj.getProjNbr(), rexProj.isUsingSd() ? "1" : "0" });
            // The id comes from the first row the earlier query found; the update's row count is
            // not used.
            cursor.moveToNext();
            id = cursor.getLong(cursor.getColumnIndex(ProjColumns._ID));
        }

        rexProj.setId(id);

        if (cursor != null) {
            cursor.close();
        }

        // Fires after every save, even a failed insert; SdkConfig.callbackListener must be set
        // before save is called.
        SdkConfig.callbackListener.callback(-2, LibCallBackType.CLEAR_WEBVIEW_RAMCACHE);

        return id;
    }

    /**
     * <pre>
     * 方法名称：deleteProject
     * 参数：@param config
     * 参数：@return
     * 返回类型：int
     * 逻辑描述：删除项目
     * </pre>
     */
    public int deleteProject(ProjectConfig config) {
        // Removes every row with this project number and SD flag and returns how many were
        // removed.
        SQLiteDatabase db = getWritableDb();
        return db.delete(TABLE_NAME, SELECTION_BY_NBR_AND_SD, new String[] { config.getProjNbr(),
                config.isUsingSd() ? "1" : "0" });
    }

    public ArrayList<ProjectConfig> popAll(boolean usingSD) {
        // Opens a writable database because the rows are deleted after being read.
        SQLiteDatabase db = getWritableDb();
        String selectionArgs[] = new String[] { usingSD ? "1" : "0" };
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, ProjColumns.COLUMN_USING_SD + "= ?",
                selectionArgs, null, null, null);
        ArrayList<ProjectConfig> rexProjList = new ArrayList<ProjectConfig>(cursor.getCount());

        while (cursor.moveToNext()) {
            ProjectConfig rexProj = parseCursor(cursor);
            rexProjList.add(rexProj);
        }
        // Deletes with the same selection used for the read, so the returned list holds every row
        // that was removed.
        db.delete(TABLE_NAME, ProjColumns.COLUMN_USING_SD + "= ?", selectionArgs);

        if (cursor != null) {
            cursor.close();
        }

        return rexProjList;
    }

    /**
     * <pre>
     * 方法名称：findAll
     * 参数：@return
     * 返回类型：ArrayList<ProjectConfig>
     * 逻辑描述：查询所有信息
     * </pre>
     */
    public ArrayList<ProjectConfig> findAll() {

        // Reads rows for both SD flags, in no set order.
        SQLiteDatabase db = getReadableDb();
        ArrayList<ProjectConfig> list = new ArrayList<ProjectConfig>();
        Cursor cursor = db.query(TABLE_NAME, COLUMNS,
                null, null, null, null, null);

        ProjectConfig projectConfig = null;
        while (cursor.moveToNext()) {
            projectConfig = parseCursor(cursor);
            list.add(projectConfig);
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * <pre>
     * 函数描述：查找第一个状态为 2 的项目。
     *
     * </pre>
     */
    public ProjectConfig findRunning() {
        ProjectConfig project = null;
        SQLiteDatabase db = getReadableDb();

        // Matches state 2 for both SD flags and returns the first row found, or null.
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, ProjColumns.COLUMN_STATE + " = ? ",
                new String[] { String.valueOf(2) },
                null, null, null);

        while (cursor.moveToNext()) {
            project = parseCursor(cursor);
            if (project != null) {
                break;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return project;
    }

    /**
     * <pre>
     * 方法名称：deleteAll
     * 参数：@return
     * 返回类型：int
     * 逻辑描述：删除所有的数据
     * </pre>
     */
    public int deleteAll() {

        SQLiteDatabase db = getWritableDb();
        // Empties the table for both SD flags.
        return db.delete(TABLE_NAME, null, null);
    }

}
