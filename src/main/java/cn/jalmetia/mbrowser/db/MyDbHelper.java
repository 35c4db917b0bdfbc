/*
 * Defines the SQLite schema for the browser's database and wraps the open helper that builds and
 * migrates it. A MyDbHelper instance owns one DatabaseHelper. Until open, openRead or openWrite is
 * called, getSqlLite returns null and isOpen returns false, and close releases the connection
 * again. DatabaseHelper runs the create statements and seeds home-module rows on a fresh install,
 * while onUpgrade applies one step per version to older files. The nested Table classes hold the
 * table names, column names, content URIs, MIME types and create strings that other code uses to
 * query the same tables.
 */
package cn.jalmetia.mbrowser.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;

public class MyDbHelper {

    /**
     * These names match the columns of DATABASE_CREATE_TABLE_RSS, but the create string spells its
     * columns out itself, so renaming a column means editing both places.
     */
    private static final String Col_RSS_ID = "_id";
    private static final String Col_RSS_NAME = "name";
    private static final String Col_RSS_PIC_URL = "pic_url";
    private static final String Col_RSS_RSS_URL = "rss_url";
    private static final String Col_RSS_CATEGORY = "category";
    private static final String Col_RSS_ISSELECTED = "isSelected";

    /******Col_FastLink_* is corresponding column in SQLite database********/
    private static final String Col_FASTLINK_ID = "_id";
    private static final String Col_FASTLINK_PIC = "pic";
    private static final String Col_FASTLINK_NAME = "name";
    private static final String Col_FASTLINK_URL = "url";
    private static final String Col_FASTLINK_ISEMPTY = "isEmpty";
    private static final String Col_FASTLINK_INFOTYPE = "infoType";
    private static final String Col_FASTLINK_ISSELECTED = "isSelected";

    /**
     * These names must equal the table names written literally in the two create strings below,
     * which do not build on these constants.
     */
    private static final String TABLE_FASTLINK = "fastLink";
    private static final String TABLE_RSS = "rssInterface";
    /**
     * Used as the log tag for the version numbers printed in onUpgrade.
     */
    private static final String TAG = "DbAdapter";
    /**
     * Every column except _id is not null, so an insert must supply name, pic_url, rss_url,
     * category and isSelected. SQLite does not enforce the varchar(20) length.
     */
    private static final String DATABASE_CREATE_TABLE_RSS = "create table if not exists rssInterface ( "
            + "_id Integer primary key autoincrement , "
            + "name varchar(20) not null , "
            + "pic_url text not null , "
            + "rss_url text not null , "
            + "category varchar(20) not null , "
            + "isSelected Integer not null );";
    /**
     * pic is the only column here that may be left null on insert.
     */
    private static final String DATABASE_CREATE_TABLE_FASTLINK = "create table if not exists fastLink ( "
            + "_id Integer primary key autoincrement , "
            + "pic text , "
            + "name varchar(20) not null , "
            + "url  text not null , "
            + "isEmpty Integer not null , "
            + "infoType Integer not null , "
            + "isSelected Integer not null );";
    public static final String ADBLOCK_WHITELIST_DATABASE_TABLE = "ADBLOCK_WHITELIST";
    /**
     * Unlike the other create strings, these two have no "if not exists", so they succeed only
     * where the table is absent and throw SQLException where it already exists.
     */
    private static final String DATABASE_CREATE_ADBLOCK_WHITELIST = "CREATE TABLE ADBLOCK_WHITELIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);";
    public static final String MOBILE_VIEW_DATABASE_TABLE = "MOBILE_VIEW_URL";
    private static final String DATABASE_CREATE_MOBILE_VIEW = "CREATE TABLE MOBILE_VIEW_URL (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);";

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://"+MyDbHelper.AUTHORIY);
	public static final String AUTHORIY = "cn.jalmetia.mbrowser.providers.JalmetiaContentProvider";
	/**
	 * mDbHelper is created once in the constructor. mDb stays null until one of the open methods
	 * assigns it.
	 */
	private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    private final Context mCtx;

    /**
     * Public column names for the ad-block whitelist and mobile view tables; both must match the
     * create strings above.
     */
    public static final String ADBLOCK_ROWID = "_id";
    public static final String ADBLOCK_URL = "url";
    public static final String MOBILE_VIEW_URL_ROWID = "_id";
    public static final String MOBILE_VIEW_URL_URL = "url";
   

    private static final String DATABASE_NAME = "jalmetia.db";

    /*修改版本号，需要修改onupgrade方法*/
    public static final int DATABASE_VERSION = 8;

    /**
     * SQLiteOpenHelper calls onCreate when the file has no schema yet and onUpgrade when the
     * stored version is lower than DATABASE_VERSION, which is 8.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * The seed rows give their values by position with no column list, so they depend on the
         * column order in TableCustomModule.CREATE_TABLE.
         */
        private String defaultHomePlus = "insert into custom_modules values(1,'plus','plus','plus','','home_plus','',2147483647,2);";
        private String defaultHomeModule1 = "insert into custom_modules values(2,'凤凰','B001','url','','home_fenghuang','http://i.ifeng.com',1,2);";
        private String defaultHomeModule2 = "insert into custom_modules values(3,'新浪微博','B103','url','','home_weibo','http://weibo.cn/pub',2,2);";
        private String defaultHomeModule3 = "insert into custom_modules values(4,'Techweb','R049','rss','','home_techweb','http://weibo.cn/pub',3,2);";
        private String defaultHomeModule4 = "insert into custom_modules values(5,'优酷','B025','url','','home_youku','http://3g.youku.com/',4,2);";
        private String defaultHomeModule5 = "insert into custom_modules values(6,'携程','S002','service','','home_xiecheng','http://m.ctrip.com',5,2);";
        private String defaultHomeModule6 = "insert into custom_modules values(7,'淘宝','B019','url','','home_taobao','http://m.taobao.com',6,2);";
        /**
         * These rows map by position onto TableSearchs' columns. For example,
         * (1,'google',654546546,1) sets _id 1, search 'google', date 654546546 and is_system 1.
         * Because search is UNIQUE, inserting the same text twice fails.
         */
        private String addsearch1 = "insert into searchs values(1,'google',654546546,1);";
        private String addsearch2 = "insert into searchs values(2,'baidu',654546546,1);";
        private String addsearch3 = "insert into searchs values(3,'hold姐',654546546,1);";
        private String addsearch4 = "insert into searchs values(4,'我去',654546546,1);";
        private String addsearch5 = "insert into searchs values(5,'haha',654546546,1);";
        private String addsearch6 = "insert into searchs values(6,'gbaidu',654546546,1);";

        DatabaseHelper(Context context) {
            // A null cursor factory makes SQLite use its default cursor class.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are created before the inserts because the seed rows target custom_modules. A
            // fresh install gets home modules but no searchs rows, since only the version-7
            // upgrade step inserts those.
            db.execSQL(MyDbHelper.DATABASE_CREATE_TABLE_FASTLINK);
            db.execSQL(MyDbHelper.DATABASE_CREATE_TABLE_RSS);
            db.execSQL(MyDbHelper.DATABASE_CREATE_ADBLOCK_WHITELIST);
            db.execSQL(MyDbHelper.DATABASE_CREATE_MOBILE_VIEW);
            db.execSQL(TableModule.CREATE_TABLE);
            db.execSQL(TableCategory.CREATE_TABLE);
            db.execSQL(TableCustomModule.CREATE_TABLE);
            db.execSQL(TableSearchs.CREATE_TABLE);
            db.execSQL(TableFavoriteRss.CREATE_TABLE);
            db.execSQL(TableDataSchema.CREATE_TABLE);
            db.execSQL(defaultHomePlus);
            db.execSQL(defaultHomeModule1);
            db.execSQL(defaultHomeModule2);
            db.execSQL(defaultHomeModule3);
            db.execSQL(defaultHomeModule4);
            db.execSQL(defaultHomeModule5);
            db.execSQL(defaultHomeModule6);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            JalmetiaHelper.getInstance().logi(TAG, "oldversion : " + oldVersion);
            JalmetiaHelper.getInstance().logi(TAG, "newVersion : " + newVersion);
            // curVersion records the version reached so far. Each step tests for equality, so a
            // step runs only if the file starts at that version or an earlier step has just
            // advanced to it.
            int curVersion = oldVersion;
            // Below version 6 the whole schema is built by onCreate, and curVersion is not
            // advanced, so the later steps are skipped. For example, old 5 runs only onCreate; old
            // 6 goes to 7 and then to 8; old 7 runs only the last step.
            if (curVersion < 6) {
                onCreate(db);
            }
            // each step upgrades one version and falls through to the next
            if (curVersion == 6) {
                db.execSQL(MyDbHelper.DATABASE_CREATE_ADBLOCK_WHITELIST);
                db.execSQL(MyDbHelper.DATABASE_CREATE_MOBILE_VIEW);
                curVersion++;
            }
            if (curVersion == 7) {
                db.execSQL(TableModule.CREATE_TABLE);
                db.execSQL(TableCategory.CREATE_TABLE);
                db.execSQL(TableCustomModule.CREATE_TABLE);
                db.execSQL(TableSearchs.CREATE_TABLE);
                db.execSQL(TableFavoriteRss.CREATE_TABLE);
                db.execSQL(TableDataSchema.CREATE_TABLE);
                // After its tables are created, this step seeds the same home modules as onCreate
                // and then the default searches.
                db.execSQL(defaultHomePlus);
                db.execSQL(defaultHomeModule1);
                db.execSQL(defaultHomeModule2);
                db.execSQL(defaultHomeModule3);
                db.execSQL(defaultHomeModule4);
                db.execSQL(defaultHomeModule5);
                db.execSQL(defaultHomeModule6);
                db.execSQL(addsearch1);
                db.execSQL(addsearch2);
                db.execSQL(addsearch3);
                db.execSQL(addsearch4);
                db.execSQL(addsearch5);
                db.execSQL(addsearch6);
                // This leaves curVersion at 8, equal to DATABASE_VERSION. Raising the version
                // needs a new block that tests for 8.
                curVersion ++;
            }
        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public MyDbHelper(Context ctx) {
        // The constructor does no disk work; the file is created or migrated only when a database
        // is first requested.
        this.mCtx = ctx;
        mDbHelper = new DatabaseHelper(mCtx);
    }

    public MyDbHelper open() throws SQLException {
        // The first getWritableDatabase call is where onCreate or onUpgrade runs, so a failing
        // migration surfaces here as an exception.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public MyDbHelper openRead() throws SQLException {
        // getReadableDatabase normally returns the same writable database. It opens read-only only
        // when writing is impossible.
        mDb = mDbHelper.getReadableDatabase();
        return this;
    }

    /**
     * Behaves exactly like open.
     */
    public MyDbHelper openWrite() throws SQLException {
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public boolean isOpen() {
        // Returns false before any open call and after close, because the closed database reports
        // it is not open.
        return (mDb != null && mDb.isOpen());
    }

    public boolean isDbLockedByCurrentThread() {
        return (mDb != null && mDb.isDbLockedByCurrentThread());
    }

    /**
     * Returns false when nothing has been opened, so callers cannot tell "not open" from "not
     * locked" by this result alone.
     */
    public boolean isDbLockedByOtherThreads() {
        return (mDb != null && mDb.isDbLockedByOtherThreads());
    }

    /**
     * Returns null before an open call. After close it still returns the same, now closed, object.
     */
    public SQLiteDatabase getSqlLite() {
        return mDb;
    }

    public void close() {
        // Closes through the helper. mDb keeps its reference, so isOpen and the lock checks read
        // the closed state afterwards.
        mDbHelper.close();
    }

    /**
     * Performs only the availability check: it waits out locks held by other threads, then throws
     * if the database is not open.
     */
    public void clean() throws SQLException {
        chekDbAvailable();
    }


    /**
     * BaseColumns also supplies _ID with the same "_id" value as COL_ID. Only name and code are
     * required, and the default order lists the highest indexNumber first.
     */
    public static final class TableCategory implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MyDbHelper.BASE_CONTENT_URI, "categories");
        public static final String DEFAULT_SORT_ORDER = "indexNumber desc";
        public static final String TABLE_NAME = "categories";
        public static final String COL_ID = "_id";
        public static final String COL_CODE = "code";
        public static final String COL_NAME = "name";
        public static final String COL_PARENT_CODE = "parentCode";
        public static final String COL_TYPE = "type";
        public static final String COL_INDEX_NUMBER = "indexNumber";
        public static final String COL_STATUS = "status";
        /**
         * By Android's content-provider convention, the dir type describes a multi-row result and
         * the item type a single row.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mchinacontentprovider.category";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.mchinacontentprovider.category";
        public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( " + TableCategory.COL_ID + " Integer primary key autoincrement , " +
                TableCategory.COL_NAME + " varchar(100) not null , " +
                TableCategory.COL_CODE + " varchar(20) not null , " +
                TableCategory.COL_PARENT_CODE + " varchar(20)  , " +
                TableCategory.COL_TYPE + " varchar(20)  , " +
                TableCategory.COL_INDEX_NUMBER + " Integer(20)  , " +
                TableCategory.COL_STATUS + " Integer(20)  );";
    }

    /**
     * DEFAULT_SORT_ORDER uses COL_DATE before its declaration, which works because the constant is
     * inlined; results list the newest date first.
     */
    public static final class TableSearchs implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MyDbHelper.BASE_CONTENT_URI, "searchs");
        public static final String DEFAULT_SORT_ORDER = TableSearchs.COL_DATE + " desc";
        public static final String TABLE_NAME = "searchs";
        public static final String COL_ID = "_id";
        public static final String COL_SEARCH = "search";
        public static final String COL_DATE = "date";
        public static final String COL_IS_SYSTEM = "is_system";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mchinacontentprovider.searchs";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.mchinacontentprovider.searchs";
        /**
         * "long" and "bool" are not SQLite types. By SQLite's affinity rules they get NUMERIC
         * affinity, so the values are still stored as numbers.
         */
        public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( " + TableSearchs.COL_ID + " Integer primary key autoincrement , " +
                TableSearchs.COL_SEARCH + " varchar(100) UNIQUE not null , " +
                TableSearchs.COL_DATE + " long , " +
                TableSearchs.COL_IS_SYSTEM + " bool default false );";
    }

    /**
     * code is UNIQUE and not null, so saving an item with an existing code fails. COL_PARSE_DATE
     * is stored under the column name "paserDate", so queries should go through the constant.
     */
    public static final class TableFavoriteRss implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MyDbHelper.BASE_CONTENT_URI, "favorite_rss");
        public static final String DEFAULT_SORT_ORDER = TableFavoriteRss.COL_CREATE_DATE + " desc";
        public static final String TABLE_NAME = "favorite_rss";
        public static final String COL_ID = "_id";
        public static final String COL_CODE = "code";
        public static final String COL_AUTHOR = "author";
        public static final String COL_LINK = "link";
        public static final String COL_TITLE = "title";
        public static final String COL_THUMBNAIL = "thumbnail";
        public static final String COL_PARSE_DATE = "paserDate";
        public static final String COL_PUB_DATE = "pubDate";
        public static final String COL_CREATE_DATE = "createDate";
        public static final String COL_DESCRIPTION = "description";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mchinacontentprovider.favorite_rss";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.mchinacontentprovider.favorite_rss";
        public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( " + TableFavoriteRss.COL_ID + " Integer primary key autoincrement , " +
                TableFavoriteRss.COL_CODE + " varchar(20) UNIQUE not null , " +
                TableFavoriteRss.COL_AUTHOR + " varchar(100)   , " +
                TableFavoriteRss.COL_LINK + " varchar(100)  , " +
                TableFavoriteRss.COL_TITLE + " varchar(100)   , " +
                TableFavoriteRss.COL_THUMBNAIL + " varchar(200)  , " +
                TableFavoriteRss.COL_PARSE_DATE + " long , " +
                TableFavoriteRss.COL_PUB_DATE + " long , " +
                TableFavoriteRss.COL_CREATE_DATE + " long , " +
                TableFavoriteRss.COL_DESCRIPTION + " varchar(200) );";
    }

    /**
     * version is unique, and the default order puts the highest version first.
     */
    public static final class TableDataSchema implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MyDbHelper.BASE_CONTENT_URI, "data_schema");
        public static final String DEFAULT_SORT_ORDER = TableDataSchema.COL_VERSION + " desc";
        public static final String TABLE_NAME = "data_schema";
        public static final String COL_ID = "_id";
        public static final String COL_VERSION = "version";
        public static final String COL_CREATE_DATE = "createDate";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mchinacontentprovider.data_schema";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.mchinacontentprovider.data_schema";
        public static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( " + TableDataSchema.COL_ID + " Integer primary key autoincrement , " +
                TableDataSchema.COL_VERSION + " Integer(5) UNIQUE not null , " +
                TableDataSchema.COL_CREATE_DATE + " long   );";
    }


    /**
     * Polls every 100 ms while the database is open and another thread holds its lock. An
     * interrupt only cuts one sleep short, and the loop keeps checking.
     */
    private void chekDbAvailable() {
        do {
            if (isDbLockedByOtherThreads()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        } while (isOpen() && isDbLockedByOtherThreads());

        // This also throws when no open method has been called, since mDb is then null.
        if (!isOpen()) {
            throw new SQLException("DBClosed");
        }
    }
}
