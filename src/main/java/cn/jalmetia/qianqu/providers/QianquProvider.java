/*
 * Exposes the app's SQLite tables to content resolvers: a static UriMatcher turns each incoming
 * URI into an integer code, and every entry point switches on that code to pick a table, a join or
 * a built-in-memory cursor. Paths with a segment after the table name address one row, whose key
 * is quoted with DatabaseUtils.sqlEscapeString and ANDed with any caller selection. query builds
 * its SQL through buildExpandedSelection, while insert, update and delete name the table directly
 * and then call notifyChange on the request URI, plus extra URIs for some tables. The helper is
 * created in onCreate, and each data method calls openRead or openWrite on it before getting a
 * database. applyBatch runs the framework's per-operation dispatch inside one transaction.
 */
package cn.jalmetia.qianqu.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import cn.jalmetia.qianqu.db.MyDbHelper;
import cn.jalmetia.qianqu.models.Bookmark;
import cn.jalmetia.qianqu.models.Search;
import cn.jalmetia.qianqu.models.SearchSuggestionCache;
import cn.jalmetia.qianqu.models.TableCategory;
import cn.jalmetia.qianqu.models.TableCustomNav;
import cn.jalmetia.qianqu.models.TableNav;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.UrlHistory;
import cn.jalmetia.qianqu.models.User;
import cn.jalmetia.qianqu.models.UserBind;
import cn.jalmetia.qianqu.models.UserTag;

import java.util.ArrayList;

public class QianquProvider extends ContentProvider{
	/**
	 * Built once in the static initializer and shared by every instance; maps each registered path
	 * under the provider authority to one of the codes below and returns UriMatcher.NO_MATCH for
	 * anything else, which each switch sends to its default branch.
	 */
	private static final UriMatcher uriMatcher;
    /**
     * Created in onCreate, so no data method may run before the framework has called it.
     */
    private MyDbHelper myDbHelper;
    
	/** ---------导航相关---------- */
	private static final int NAV = 100;
    /**
     * Single-row codes are their collection code plus one; matching URIs carry the row key as
     * their second path segment, e.g. navs/42, which getId returns as "42".
     */
    private static final int NAV_ID = 101;
    
    private static final int NAV_CATEGORY = 200;
    private static final int NAV_CATEGORY_ID = 201;
    
    private static final int CUSTOM_NAV = 300;
    private static final int CUSTOM_NAV_ID = 301;
    
    /**
     * Matches only the literal path navs/with_custom_flag; query reads navs left-joined to
     * custom_navs on the code column, and the write methods reject it.
     */
    private static final int NAV_WITH_CUSTOM = 302;
    
	/** ---------搜索相关---------- */
    private static final int SEARCH = 400;
    private static final int SEARCH_ID = 401;
    
	/** ---------用户相关---------- */
    private static final int USER = 500;
    private static final int USER_ID = 501;
    
    private static final int USER_BIND = 600;
    private static final int USER_BIND_ID = 601;
    /**
     * Matches users/uuid/<value>; the last segment is compared with user_binds.uid, and rows come
     * from users joined to user_binds by token.
     */
    private static final int USER_BIND_UUID = 603;
    
    private static final int USER_TAG = 700;
    private static final int USER_TAG_ID = 701;
    /**
     * Served by wrapperUserTags, not by a table; only query handles it, so getType, insert, update
     * and delete throw for this path.
     */
    private static final int USER_TAG_LOCAL = 702;
    
    private static final int BOOKMARK = 800;
    private static final int BOOKMARK_ID = 801;
    
    private static final int SEARCH_SUGGESTION_CACHE = 900;
    private static final int SEARCH_SUGGESTION_CACHE_ID = 901;
    
    /**
     * Read-only code handled by wrapperSearchSuggestion; like USER_TAG_LOCAL it has no case in
     * getType or in any write method.
     */
    private static final int SEARCH_SUGGESTION = 1000;
    
    private static final int TAG = 2000;
    private static final int TAG_ID = 2001;
    /**
     * Matches default_tags/user/<token>; buildExpandedSelection turns the token into a join
     * condition on user_tags.
     */
    private static final int TAG_BY_USER = 2002;
    
    private static final int URL_HISTORY = 3000;
    private static final int URL_HISTORY_ID = 3001;
    
    private static UriMatcher buildMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        // Every registered path uses this one authority; a URI with any other authority gets
        // NO_MATCH.
        final String authority = "cn.jalmetia.qbrowser.provider.QianquProvider";

        matcher.addURI(authority, "navs", NAV);
        matcher.addURI(authority, "navs/with_custom_flag", NAV_WITH_CUSTOM);
        matcher.addURI(authority, "navs/*", NAV_ID);
        
        matcher.addURI(authority, "nav_categories", NAV_CATEGORY);
        matcher.addURI(authority, "nav_categories/*", NAV_CATEGORY_ID);
        
        matcher.addURI(authority, "custom_navs", CUSTOM_NAV);
        matcher.addURI(authority, "custom_navs/*", CUSTOM_NAV_ID);
        
        matcher.addURI(authority, "searchs", SEARCH);
        matcher.addURI(authority, "searchs/*", SEARCH_ID);
        
        matcher.addURI(authority, "users", USER);
        matcher.addURI(authority, "users/uuid/*", USER_BIND_UUID);
        matcher.addURI(authority, "users/*", USER_ID);
        
        matcher.addURI(authority, "user_binds", USER_BIND);
        matcher.addURI(authority, "user_binds/*", USER_BIND_ID);
        
        matcher.addURI(authority, "user_tags", USER_TAG);
        matcher.addURI(authority, "user_tags/*", USER_TAG_ID);
        matcher.addURI(authority, "user_tags_local", USER_TAG_LOCAL);
        
        matcher.addURI(authority, "bookmarks", BOOKMARK);
        matcher.addURI(authority, "bookmarks/*", BOOKMARK_ID);
        
        matcher.addURI(authority, "search_suggestion_cache", SEARCH_SUGGESTION_CACHE);
        matcher.addURI(authority, "search_suggestion_cache/*", SEARCH_SUGGESTION_CACHE_ID);
        
        matcher.addURI(authority, "search_suggestion", SEARCH_SUGGESTION);
        
        matcher.addURI(authority, "default_tags", TAG);
        matcher.addURI(authority, "default_tags/user/*", TAG_BY_USER);
        matcher.addURI(authority, "default_tags/*", TAG_ID);
        
        matcher.addURI(authority, "url_histories", URL_HISTORY);
        matcher.addURI(authority, "url_histories/*", URL_HISTORY_ID);
        return matcher;
    }
    
    static {
    	// Runs once when the class loads, so the matcher exists before onCreate or any call.
    	uriMatcher = buildMatcher();
    }
    
    // 内容提供者第一次被其他应用程序第一次访问时调用，一般用来初始化
	@Override
	public boolean onCreate() {
    	// Only constructs the helper; opening the database is left to openRead or openWrite on
    	// each call. Returning true tells the framework the provider loaded.
    	myDbHelper = new MyDbHelper(getContext());
		return true;
	}

	// 返回该Uri对应的数据的MIME类型（隐式意图的时候，通过URI调用）
    @Override
    public String getType(Uri uri) {
        // Collection codes return a vnd.android.cursor.dir type and single-row codes an item type.
        // The joined paths reuse a table's type: NAV_WITH_CUSTOM the nav list type, USER_BIND_UUID
        // the single users type and TAG_BY_USER the default_tags list type. USER_TAG_LOCAL and
        // SEARCH_SUGGESTION have no case and reach the exception.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case NAV: {
                return "vnd.android.cursor.dir/vnd.qianqucontentprovider.nav";
            }
            case NAV_ID: {
                return "vnd.android.cursor.item/vnd.qianqucontentprovider.nav";
            }
                
            case NAV_CATEGORY: {
                return "vnd.android.cursor.dir/vnd.qianqucontentprovider.nav_categories";
            }
            case NAV_CATEGORY_ID: {
                return "vnd.android.cursor.item/vnd.qianqucontentprovider.nav_categories";
            }
            
            case CUSTOM_NAV: {
            	return "vnd.android.cursor.dir/vnd.qianqucontentprovider.custom_navs";
            }
            case CUSTOM_NAV_ID: {
            	return "vnd.android.cursor.item/vnd.qianqucontentprovider.custom_navs";
            }
            
            case NAV_WITH_CUSTOM: {
            	return "vnd.android.cursor.dir/vnd.qianqucontentprovider.nav";
            }
            
            case SEARCH: {
            	return "vnd.android.cursor.dir/vnd.qianqucontentprovider.searchs";
            }
            case SEARCH_ID: {
            	return "vnd.android.cursor.item/vnd.qianqucontentprovider.searchs";
            }
            
            case USER: {
            	return "vnd.android.cursor.dir/vnd.qianqucontentprovider.users";
            }
            case USER_ID: {
            	return "vnd.android.cursor.item/vnd.qianqucontentprovider.users";
            }
                
            case USER_BIND: {
            	return "vnd.android.cursor.dir/vnd.qianqucontentprovider.user_binds";
            }
            case USER_BIND_ID: {
            	return "vnd.android.cursor.item/vnd.qianqucontentprovider.user_binds";
            }
            case USER_BIND_UUID : {
            	return "vnd.android.cursor.item/vnd.qianqucontentprovider.users";
            }
            case USER_TAG: {
            	return "vnd.android.cursor.dir/vnd.qianqucontentprovider.user_tags";
            }
            case USER_TAG_ID: {
            	return "vnd.android.cursor.item/vnd.qianqucontentprovider.user_tags";
            }
            case BOOKMARK: {
            	return "vnd.android.cursor.dir/vnd.qianqucontentprovider.bookmarks";
            }
            case BOOKMARK_ID: {
            	return "vnd.android.cursor.item/vnd.qianqucontentprovider.bookmarks";
            }
            case SEARCH_SUGGESTION_CACHE: {
            	return "vnd.android.cursor.dir/vnd.mchinacontentprovider.search_suggestion_cache";
            }
            case SEARCH_SUGGESTION_CACHE_ID: {
            	return "vnd.android.cursor.item/vnd.mchinacontentprovider.search_suggestion_cache";
            }
            case TAG: {
            	return "vnd.android.cursor.dir/vnd.qianqucontentprovider.default_tags";
            }
            case TAG_ID: {
            	return "vnd.android.cursor.item/vnd.qianqucontentprovider.default_tags";
            }
            case TAG_BY_USER: {
            	return "vnd.android.cursor.dir/vnd.qianqucontentprovider.default_tags";
            }
            case URL_HISTORY: {
            	return "vnd.android.cursor.dir/vnd.qianqucontentprovider.urlhistories";
            }
            case URL_HISTORY_ID: {
            	return "vnd.android.cursor.item/vnd.qianqucontentprovider.urlhistories";
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
    }

    // 根据路径uri返回ID
    public String getId(Uri uri) {
        // Returns the second path segment, so it fits two-segment paths such as bookmarks/5,
        // giving "5"; the three-segment paths read their last segment instead. On a one-segment
        // URI get(1) would throw IndexOutOfBoundsException.
        return uri.getPathSegments().get(1);
    }
    
    // 工具类，用于辅助拼接uri，返回uri
    public static Uri buildUri(Uri uri, String id) {
        // Appends id as one new, encoded path segment, e.g. a base ending in /bookmarks plus "12"
        // gives .../bookmarks/12; insert uses it to return the new row's URI.
        return uri.buildUpon().appendPath(id).build();
    }
    
    /**
     * Used only by query. Collection codes just set the table, so the caller's selection alone
     * filters rows; single-row codes also add _id=<escaped key> through appendWhere, which
     * SQLiteQueryBuilder ANDs with the caller's selection. Codes with no case here, including the
     * two that query handles before calling this, throw IllegalArgumentException.
     */
    private SQLiteQueryBuilder buildExpandedSelection(Uri uri, int match) {
    	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (match) {
        case NAV: {
            builder.setTables("navs");
            break;
        }
        case NAV_ID: {
            // sqlEscapeString wraps the key in single quotes and doubles any quote inside it, so
            // navs/42 yields the clause _id='42'.
            final String id = DatabaseUtils.sqlEscapeString(getId(uri));
            builder.setTables("navs");
            builder.appendWhere("_id=" + id);
            break;
        }
        case NAV_CATEGORY: {
            builder.setTables("nav_categories");
            break;
        }
        case NAV_CATEGORY_ID: {
            final String id = DatabaseUtils.sqlEscapeString(getId(uri));
            builder.setTables("nav_categories");
            builder.appendWhere("_id=" + id);
            break;
        }
        case CUSTOM_NAV: {
        	builder.setTables("custom_navs");
        	break;
        }
        case CUSTOM_NAV_ID: {
        	final String id = DatabaseUtils.sqlEscapeString(getId(uri));
        	builder.setTables("custom_navs");
        	builder.appendWhere("_id=" + id);
        	break;
        }
        case NAV_WITH_CUSTOM: {
        	// The left join keeps every navs row; a nav whose code has no custom_navs row comes
        	// back with nulls in the custom_navs columns. Both tables are filtered by _id
        	// elsewhere, so an unqualified _id in a projection or selection here would be
        	// ambiguous to SQLite.
        	builder.setTables("navs left join custom_navs on navs.code=custom_navs.code");
        	break;
        }
        case SEARCH: {
            builder.setTables("searchs");
            break;
        }
        case SEARCH_ID: {
            final String id = DatabaseUtils.sqlEscapeString(getId(uri));
            builder.setTables("searchs");
            builder.appendWhere("_id=" + id);
            break;
        }
        case USER: {
            builder.setTables("users");
            break;
        }
        case USER_ID: {
            final String id = DatabaseUtils.sqlEscapeString(getId(uri));
            builder.setTables("users");
            builder.appendWhere("_id=" + id);
            break;
        }
        case USER_BIND: {
            builder.setTables("user_binds");
            break;
        }
        case USER_BIND_ID: {
            final String id = DatabaseUtils.sqlEscapeString(getId(uri));
            builder.setTables("user_binds");
            builder.appendWhere("_id=" + id);
            break;
        }
        case USER_BIND_UUID: {
        	// Takes the last segment, not getId, because getId would return the literal "uuid" for
        	// users/uuid/<value>.
        	String id = uri.getPathSegments().get(uri.getPathSegments().size() - 1);
        	// The inner join drops users with no binding of the same token, so an unknown uid
        	// yields an empty cursor.
        	builder.setTables("users inner join user_binds on users.token=user_binds.token");
        	builder.appendWhere("user_binds.uid=" + DatabaseUtils.sqlEscapeString(id) + " ");
        	break;
        }
        case USER_TAG: {
            builder.setTables("user_tags");
            break;
        }
        case USER_TAG_ID: {
            final String id = DatabaseUtils.sqlEscapeString(getId(uri));
            builder.setTables("user_tags");
            builder.appendWhere("_id=" + id);
            break;
        }
        case BOOKMARK: {
            builder.setTables("bookmarks");
            break;
        }
        case BOOKMARK_ID: {
            final String id = DatabaseUtils.sqlEscapeString(getId(uri));
            builder.setTables("bookmarks");
            builder.appendWhere("_id=" + id);
            break;
        }
        case SEARCH_SUGGESTION_CACHE: {
            builder.setTables("search_suggestion_cache");
            break;
        }
        case SEARCH_SUGGESTION_CACHE_ID: {
            final String id = DatabaseUtils.sqlEscapeString(getId(uri));
            builder.setTables("search_suggestion_cache");
            builder.appendWhere("_id=" + id);
            break;
        }
        case TAG: {
        	builder.setTables("default_tags");
        	break;
        }
        case TAG_ID: {
        	final String id = DatabaseUtils.sqlEscapeString(getId(uri));
        	builder.setTables("default_tags");
        	builder.appendWhere("_id=" + id);
        	break;
        }
        case TAG_BY_USER: {
        	String token = uri.getPathSegments().get(uri.getPathSegments().size() - 1);
        	String where;
        	// An empty token or the literal text null selects rows whose token is null, e.g.
        	// default_tags/user/null gives user_tags.token is null; any other token is escaped and
        	// compared as a quoted string.
        	if (!TextUtils.isEmpty(token) && !"null".equals(token)) {
        		where = "user_tags.token=" + DatabaseUtils.sqlEscapeString(token);
        	} else {
        		where = "user_tags.token is null";
        	}
        	// The token test sits in the join's ON clause, not in WHERE, so every default_tags row
        	// is still returned and only the user_tags columns are null when that user has no row
        	// for the tag.
        	builder.setTables("default_tags left join user_tags on default_tags.tag_id=user_tags.tag_id and "
        			+ where);
        	break;
        }
        case URL_HISTORY: {
        	builder.setTables("url_histories");
        	break;
        }
        case URL_HISTORY_ID: {
        	final String id = DatabaseUtils.sqlEscapeString(getId(uri));
        	builder.setTables("url_histories");
        	builder.appendWhere("_id=" + id);
        	break;
        }
        default: {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
    return builder;
    }
    
    /**
     * Only collection codes are accepted; single-row and joined paths throw
     * UnsupportedOperationException. Each case uses insertOrThrow, so a constraint failure
     * propagates as an SQLException before any notification; on success the request uri is
     * notified and the model's content URI with the new row id appended is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri returnUri = null;
        int uririMatch = uriMatcher.match(uri);
        myDbHelper.openWrite();
        switch (uririMatch) {
            case NAV: {
                long id = myDbHelper.getWritableDatabase().insertOrThrow("navs", null, values);// 生成Uri，并通知数据变化
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = buildUri(TableNav.CONTENT_URI, String.valueOf(id));
                break;
            }
                
            case NAV_CATEGORY: {
            	long id = myDbHelper.getWritableDatabase().insertOrThrow("nav_categories", null, values);
            	getContext().getContentResolver().notifyChange(uri, null);
            	returnUri = buildUri(TableCategory.CONTENT_URI, String.valueOf(id));
            	break;
            }
            
            case CUSTOM_NAV: {
            	long id = myDbHelper.getWritableDatabase().insertOrThrow("custom_navs", null, values);
            	getContext().getContentResolver().notifyChange(uri, null);
            	// Rows here feed the navs left join used by NAV_WITH_CUSTOM; TableNav.CONTENT_URI
            	// is notified as well, as delete also does for custom_navs.
            	getContext().getContentResolver().notifyChange(TableNav.CONTENT_URI, null);
            	returnUri = buildUri(TableCustomNav.CONTENT_URI, String.valueOf(id));
            	break;
            }
            
            case SEARCH: {
            	long id = myDbHelper.getWritableDatabase().insertOrThrow("searchs", null, values);
            	getContext().getContentResolver().notifyChange(uri, null);
            	returnUri = buildUri(Search.CONTENT_URI, String.valueOf(id));
            	break;
            }
            
            case USER: {
            	long id = myDbHelper.getWritableDatabase().insertOrThrow("users", null, values);
            	getContext().getContentResolver().notifyChange(uri, null);
            	returnUri = buildUri(User.CONTENT_URI, String.valueOf(id));
            	break;
            }
            
            case USER_BIND: {
            	long id = myDbHelper.getWritableDatabase().insertOrThrow("user_binds", null, values);
            	getContext().getContentResolver().notifyChange(uri, null);
            	returnUri = buildUri(UserBind.CONTENT_URI, String.valueOf(id));
            	break;
            }
            
            case USER_TAG: {
            	long id = myDbHelper.getWritableDatabase().insertOrThrow("user_tags", null, values);
            	getContext().getContentResolver().notifyChange(uri, null);
            	// Besides the request uri, Tag.CONTENT_URI and UserTag.WRAPPER_CONTENT_URI are
            	// notified; delete and update send the same pair for user_tags changes, since
            	// user_tags is read both by the default_tags join and by wrapperUserTags.
            	getContext().getContentResolver().notifyChange(Tag.CONTENT_URI, null);
            	getContext().getContentResolver().notifyChange(UserTag.WRAPPER_CONTENT_URI, null);
            	returnUri = buildUri(UserTag.CONTENT_URI, String.valueOf(id));
            	break;
            }
            
            case BOOKMARK: {
            	long id = myDbHelper.getWritableDatabase().insertOrThrow("bookmarks", null, values);
        		getContext().getContentResolver().notifyChange(uri, null);
        		returnUri = buildUri(Bookmark.CONTENT_URI, String.valueOf(id));
            	break;
            }
            
            case SEARCH_SUGGESTION_CACHE: {
            	long id = myDbHelper.getWritableDatabase().insertOrThrow("search_suggestion_cache", null, values);
        		getContext().getContentResolver().notifyChange(uri, null);
        		// Cached suggestions are read by wrapperSearchSuggestion;
        		// Search.WRAPPER_CONTENT_URI is notified here as it is in delete.
        		getContext().getContentResolver().notifyChange(Search.WRAPPER_CONTENT_URI, null);
        		returnUri = buildUri(SearchSuggestionCache.CONTENT_URI, String.valueOf(id));
            	break;
            }
            
            case URL_HISTORY: {
            	long id = myDbHelper.getWritableDatabase().insertOrThrow("url_histories", null, values);
        		getContext().getContentResolver().notifyChange(uri, null);
        		returnUri = buildUri(UrlHistory.CONTENT_URI, String.valueOf(id));
            	break;
            }
            
            default: throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        
        return returnUri;
    } 
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
		// where starts as the caller's selection; single-row cases replace it with a key clause
		// and AND the selection after it, e.g. bookmarks/3 with "title = ?" becomes _id = '3' AND
		// title = ?. selectionArgs pass through unchanged, so their placeholders can only come
		// from selection.
		String where = selection;
		final String table;
		switch (uriMatcher.match(uri)) {
		case NAV: {
			table = "navs";
			break;
		}
		case NAV_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "navs";
			break;
		}
		case NAV_CATEGORY: {
			table = "nav_categories";
			break;
		}
		case NAV_CATEGORY_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "nav_categories";
			break;
		}
		case CUSTOM_NAV: {
			table = "custom_navs";
			break;
		}
		case CUSTOM_NAV_ID: {
			where = "code = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if(selection != null) {
				where = where + " AND " + selection;
			}
			table = "custom_navs";
			break;
		}
		case SEARCH: {
			table = "searchs";
			break;
		}
		case SEARCH_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "searchs";
			break;
		}
		case USER: {
			table = "users";
			break;
		}
		case USER_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "users";
			break;

		}
		case USER_BIND: {
			table = "user_binds";
			break;
		}
		case USER_BIND_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "user_binds";
			break;
		}
		case USER_TAG: {
			table = "user_tags";
			break;
		}

		case USER_TAG_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "user_tags";
			break;
		}
		
		case BOOKMARK: {
			table = "bookmarks";
			break;
		}
		
		case BOOKMARK_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "bookmarks";
			break;
		}
		
		case SEARCH_SUGGESTION_CACHE: {
			table = "search_suggestion_cache";
			break;
		}
		
		case SEARCH_SUGGESTION_CACHE_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "search_suggestion_cache";
			break;
		}
		
		case URL_HISTORY: {
			table = "url_histories";
			break;
		}
		
		case URL_HISTORY_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "url_histories";
			break;
		}
		
		default: {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		}
		myDbHelper.openWrite();
		// A null where on a collection path deletes every row of the table; the return value is
		// the number of rows removed.
		int deleteNum = myDbHelper.getWritableDatabase().delete(table, where, selectionArgs);
		// The request uri is notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		
		// 影响单个表或多张表
		if (uriMatcher.match(uri) == SEARCH_SUGGESTION_CACHE || uriMatcher.match(uri) == SEARCH_SUGGESTION_CACHE_ID) {
			// Tables read by other views notify extra URIs: suggestion cache changes go to
			// Search.WRAPPER_CONTENT_URI, user tags to Tag.CONTENT_URI and
			// UserTag.WRAPPER_CONTENT_URI, custom navs to TableNav.CONTENT_URI.
			getContext().getContentResolver().notifyChange(Search.WRAPPER_CONTENT_URI, null);
		} else if (uriMatcher.match(uri) == USER_TAG || uriMatcher.match(uri) == USER_TAG_ID) {
			getContext().getContentResolver().notifyChange(Tag.CONTENT_URI, null);
			getContext().getContentResolver().notifyChange(UserTag.WRAPPER_CONTENT_URI, null);
		} else if (uriMatcher.match(uri) == CUSTOM_NAV || uriMatcher.match(uri) == CUSTOM_NAV_ID) {
			getContext().getContentResolver().notifyChange(TableNav.CONTENT_URI, null);
		}
		return deleteNum;
	}
  	
    /**
     * 1、把projection作为查询语句中select之后要显示的列名，其中projection也可以为null，为null时选择所有的列。
     * 2、selection相当于查询语句中的where条件
     * 3、selectionArgs用于代替selection中的“？”
     * 4、sortOrder相当于查询语句中的排序，该值为null时，使用默认的排序
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
    	// openRead runs before matching, so it happens even for URIs that then throw.
    	myDbHelper.openRead();
    	int match = uriMatcher.match(uri);
    	Cursor c = null;
    	
    	// 搜索建议：合并最近搜索和联想词
    	if (match == SEARCH_SUGGESTION) {
    		// Ignores projection, selection and sortOrder; selectionArgs[0] must hold the typed
    		// text, so a null or empty array throws here.
    		c = wrapperSearchSuggestion(uri, projection, selection, selectionArgs, sortOrder);
    	} else if (match == USER_TAG_LOCAL) {
    		// 在用户兴趣前插入一行“我的兴趣”，其Id用0来代替
    		c = wrapperUserTags(uri, projection, selection, selectionArgs, sortOrder);
    	} else {// 用对应的表查询
    		// Unknown codes throw from buildExpandedSelection. groupBy and having are null, and a
    		// null sortOrder leaves row order to SQLite.
    		SQLiteQueryBuilder builder = buildExpandedSelection(uri, match);
    		c = builder.query(myDbHelper.getReadableDatabase(), projection, selection,
    				selectionArgs, null, null, sortOrder);
    		// Ties the cursor to the request uri, so a notifyChange on that uri reaches the
    		// cursor's observers.
    		c.setNotificationUri(getContext().getContentResolver(), uri);
    	}
    	return c;
    }

    /**
     * 用于根据uri来更新数据，
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,String[] selectionArgs) {
		// Builds where just as delete does, except that custom_navs/<value> matches _id here
		// instead of code; joined and in-memory paths throw IllegalArgumentException.
		String where = selection;
		final String table;
		switch (uriMatcher.match(uri)) {
		case NAV: {
			table = "navs";
			break;
		}
		case NAV_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "navs";
			break;
		}
		case NAV_CATEGORY: {
			table = "nav_categories";
			break;
		}
		case NAV_CATEGORY_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "nav_categories";
			break;
		}
		case CUSTOM_NAV: {
			table = "custom_navs";
			break;
		}
		case CUSTOM_NAV_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "custom_navs";
			break;
		}
		case SEARCH: {
			table = "searchs";
			break;
		}
		case SEARCH_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "searchs";
			break;
		}
		case USER: {
			table = "users";
			break;
		}
		case USER_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "users";
			break;
		}
		case USER_BIND: {
			table = "user_binds";
			break;
		}
		case USER_BIND_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "user_binds";
			break;
		}
		case USER_TAG: {
			table = "user_tags";
			break;
		}
		case USER_TAG_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "user_tags";
			break;
		}
		case BOOKMARK: {
			table = "bookmarks";
			break;
		}
		case BOOKMARK_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "bookmarks";
			break;
		}
		case SEARCH_SUGGESTION_CACHE: {
			table = "search_suggestion_cache";
			break;
		}
		case SEARCH_SUGGESTION_CACHE_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "search_suggestion_cache";
			break;
		}
		
		case URL_HISTORY: {
			table = "url_histories";
			break;
		}
		
		case URL_HISTORY_ID: {
			where = "_id = " + DatabaseUtils.sqlEscapeString(getId(uri));
			if (selection != null) {
				where = where + " AND " + selection;
			}
			table = "url_histories";
			break;
		}
		
		default: {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		}
		// 获得可写数据库对象
		myDbHelper.openWrite();
		// Returns the count of rows changed; a null where updates every row of the table, and
		// SQLiteDatabase.update throws if values is empty.
		int updateNum = myDbHelper.getWritableDatabase().update(table, values, where, selectionArgs);
		// 通知内容提供者：内容改变了
		getContext().getContentResolver().notifyChange(uri, null);
		// 影响单个表或多张表
		if (uriMatcher.match(uri) == USER_TAG || uriMatcher.match(uri) == USER_TAG_ID) {
			// Only user tag changes notify extra URIs here; updates to other tables reach only the
			// request uri.
			getContext().getContentResolver().notifyChange(Tag.CONTENT_URI, null);
			getContext().getContentResolver().notifyChange(UserTag.WRAPPER_CONTENT_URI, null);
		}
		return updateNum;
	}
    
    /**
     *  数据批处理：使用applyBatch方法对数据进行批处理，所有数据操作的过程聚集在一个
     *  事务的内部来执行。
     */
    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The base applyBatch runs each operation by calling this provider's insert, update or
        // delete in list order, so all of them execute between beginTransaction and
        // endTransaction. If any throws, setTransactionSuccessful is skipped and endTransaction
        // rolls every change back, though notifyChange calls made by earlier operations have
        // already gone out.
        myDbHelper.openWrite();
        myDbHelper.getWritableDatabase().beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            // Reached only when every operation returned without an exception.
            myDbHelper.getWritableDatabase().setTransactionSuccessful();
            return results;
        } finally {
        	// Runs on both paths; without it the database would stay inside an open transaction.
        	myDbHelper.getWritableDatabase().endTransaction();
        }
    }
    
    /**
     * -------------------------工具方法----------------------------
     */
    private Cursor wrapperSearchSuggestion(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		// Builds a two-column result: up to five past searches whose text contains the typed text,
		// newest first, then cached suggestions for that exact keyword until the cursor holds ten
		// rows.
		String[] columns = new String[]{"_id", "keyword"};
		MatrixCursor searchSuggestionCursor = new MatrixCursor(columns);
		// row numbers the _id values and keeps counting across both sources, so after three
		// searches the first cached suggestion gets _id 4.
		int row = 1;

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		// 最近搜索（降序）
		builder.setTables("searchs");
		// selectionArgs[0] is wrapped in % on both sides for a substring LIKE; a % or _ in the
		// typed text still acts as a wildcard.
		Cursor searchCursor = builder.query(myDbHelper.getReadableDatabase(), null,
				"search like ?",
				new String[]{"%" + selectionArgs[0] + "%"}, null, null, "date desc");
		int colSearchIndex = searchCursor.getColumnIndex("search");
		// The count test runs after moveToNext and allows adding while the count is at most 4, so
		// rows are added at counts 0 to 4: five at most.
		while (searchCursor.moveToNext() && searchSuggestionCursor.getCount() <= 4) {
			String [] values ={String.valueOf(row), searchCursor.getString(colSearchIndex)};
			searchSuggestionCursor.addRow(values);
			row++;
		}
		searchCursor.close();

		// 联想词
		builder.setTables("search_suggestion_cache");
		// The caller's selectionArgs bind the single ? in keyword = ?, so the array must hold
		// exactly one value; extra values make the query throw.
		Cursor cursor = builder.query(myDbHelper.getReadableDatabase(), null,
				"keyword = ?",
				selectionArgs, null, null, null);
		// The cache's content column supplies what is put in the result's keyword column.
		int colKeywordIndex = cursor.getColumnIndex("content");
		// With <= 9 the loop stops once ten rows exist, so cached suggestions fill whatever room
		// the searches left, e.g. five searches leave five slots and two searches leave eight.
		while (cursor.moveToNext() && searchSuggestionCursor.getCount() <= 9) {
			String[] values = {String.valueOf(row), cursor.getString(colKeywordIndex)};
			searchSuggestionCursor.addRow(values);
			row++;
		}
		cursor.close();
		
		// The rows are copied into memory, so the cursor only learns of changes through a
		// notifyChange on the request uri.
		searchSuggestionCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return searchSuggestionCursor;
	}
	
	/**
	 * Returns user_tags sorted by index_num ascending behind one fixed first row whose _id, tag_id
	 * and index_num are all 0, so position 0 is always that entry and real tags start at position
	 * 1. The caller's selection and selectionArgs filter the tags; projection and sortOrder are
	 * ignored.
	 */
	private Cursor wrapperUserTags(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String [] columns = new String []{"_id", "tag_id", "tag_name", "index_num"};
		MatrixCursor cursor = new MatrixCursor(columns);
		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("user_tags");
		Cursor tagCursor = builder.query(myDbHelper.getReadableDatabase(), null, selection,
				selectionArgs, null, null, "index_num asc");
		int idIndex = tagCursor.getColumnIndex("_id");
		int tagIdIndex = tagCursor.getColumnIndex("tag_id");
		int tagNameIndex = tagCursor.getColumnIndex("tag_name");
		int indexNumIndex = tagCursor.getColumnIndex("index_num");
		// The fixed row is added before the loop, so it is present even when no tag matches.
		cursor.addRow(new String[]{String.valueOf(0), String.valueOf(0), "我的兴趣", String.valueOf(0)});
		while (tagCursor.moveToNext()) {
			// _id, tag_id and index_num are read as ints and stored as text; MatrixCursor keeps
			// them as strings, and getInt on them parses the text back.
			String [] values = new String [] {
				String.valueOf(tagCursor.getInt(idIndex)), 
				String.valueOf(tagCursor.getInt(tagIdIndex)), 
				tagCursor.getString(tagNameIndex),
				String.valueOf(tagCursor.getInt(indexNumIndex))};
			cursor.addRow(values);
		}
		tagCursor.close();
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}
}
