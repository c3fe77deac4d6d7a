/*
 * Opens the app's SQLite database, named from Constant.SYSTEM_NAME with a ".db" suffix at
 * Constant.VERSION, and builds or upgrades its schema from SQL scripts kept as raw resources.
 * Creation runs the initdb script and a version bump runs the upgradedb script. Both read the
 * resource into one text, cut it at semicolons with StringUtil.split, and execute each non-blank
 * piece in order. Downgrades run nothing.
 */
package ren.chegulu.app.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import ren.chegulu.app.Constant;
import ren.chegulu.app.R;
import ren.chegulu.app.util.StringUtil;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Context
     */
    private Context context;

    /**
     * 构造函数
     * 
     * @param context
     */
    public DatabaseHelper(Context context) {
        super(context, Constant.SYSTEM_NAME + ".db", null, Constant.VERSION);
        this.context = context;
    }

    /**
     * 文件读写
     * 
     * @param resource stream Id
     * @return read buffer
     */
    private String readRaw(int resource) {
        InputStream inputstream = null;
        StringBuffer buffer = new StringBuffer("");
        BufferedReader reader = null;
        try {
            inputstream = context.getResources().openRawResource(resource);
            reader = new BufferedReader(new InputStreamReader(inputstream));

            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (Exception e) {
                }
            }
        }
        return buffer.toString();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // 读取数据库初始化脚本
        String sql = readRaw(R.raw.initdb);

        if (sql != null) {
            for (String statement : StringUtil.split(sql, ";")) {
                // Blank pieces, such as the text after the script's last semicolon, are skipped
                // rather than passed to execSQL.
                if (statement != null && !"".equals(statement.trim())) {
                    db.execSQL(statement);
                }
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 读取数据库升级脚本
        String sql = readRaw(R.raw.upgradedb);

        // The whole upgrade script runs whatever oldVersion and newVersion are, so its statements
        // must suit every older schema it can meet.
        if (sql != null && !"".equals(sql.trim())) {
            List<String> statements = StringUtil.split(sql, ";");

            if (statements != null) {
                for (String statement : statements) {
                    if (statement != null && !"".equals(statement.trim())) {
                        db.execSQL(statement);
                    }
                }
            }
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
