/*
 * Keeps one SQLite database per logged-in user through the xUtils DbUtils wrapper, and offers
 * typed reads and writes for notices, courses, enrolments (user_course), class courses,
 * assignments, photos, chats, resource downloads, courseware downloads and SCORM study progress.
 * getInstance opens the file named after the user_id stored in the "config" preferences, and the
 * constructor creates the tables before any query runs. Simple lookups go through Selector and
 * WhereBuilder. Course list screens append joins to the shared column prefix strsql and pass the
 * SQL to getListCourseList, which maps result columns by position into DownCourse. Courseware
 * download rows move between numeric status codes that the bulk start, pause and background
 * updates rewrite together, while per-courseware study progress lives in scorm_sync and is written
 * by update-or-insert helpers. Most methods print a DbException and return a default such as
 * false, 0, -1, null or an empty list.
 */
package com.callerix.cloudclassroom_tzgwykt.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.bean.Assign;
import com.callerix.cloudclassroom_tzgwykt.bean.Channel;
import com.callerix.cloudclassroom_tzgwykt.bean.Chat;
import com.callerix.cloudclassroom_tzgwykt.bean.Class_Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.DownCourse;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_resource;
import com.callerix.cloudclassroom_tzgwykt.bean.GroupList;
import com.callerix.cloudclassroom_tzgwykt.bean.MyMultimedia;
import com.callerix.cloudclassroom_tzgwykt.bean.Notice;
import com.callerix.cloudclassroom_tzgwykt.bean.NoticeInfo;
import com.callerix.cloudclassroom_tzgwykt.bean.Photo;
import com.callerix.cloudclassroom_tzgwykt.bean.Resource;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm_Sync;
import com.callerix.cloudclassroom_tzgwykt.bean.User_Class;
import com.callerix.cloudclassroom_tzgwykt.bean.User_Course;
import com.callerix.cloudclassroom_tzgwykt.tools.DateUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 创建数据库
 */
public class MyDbHelper {
	/**
	 * The handle opened by the constructor for this user's database file; every query and update
	 * in the class goes through it, and getDbUtils hands it to callers that need direct access.
	 */
	private DbUtils dbUtils;
	/**
	 * Only the suffix of the file name: the constructor prefixes the user id, so user id "42"
	 * opens "42_CloudClassRoom.db".
	 */
	private final static String DBNAME = "CloudClassRoom.db";
	/**
	 * Replaced when a different user id appears in preferences, so callers should fetch it through
	 * getInstance each time and not keep an old reference across a login change.
	 */
	private volatile static MyDbHelper instance = null;
	/**
	 * Shared by all instances and reassigned on every getInstance call, so it always reflects the
	 * preferences of the latest context passed in.
	 */
	private static SharedPreferences sp;
	/** The user whose database this helper opened. */
	private String user_id;
	/**
	 * Column prefix with exactly 22 course columns and no FROM clause; callers append joins and
	 * filters. getListCourseList reads these columns by index 0 to 21, so adding, removing or
	 * reordering a column here requires the same change in that method. The distinct keyword also
	 * collapses rows that a join repeats for one course.
	 */
	String strsql = "select distinct course.id, course.course_no, "
			+ "course.course_name, course.category, "
			+ "course.course_introduction, course.logo1,"
			+ "course.logo2,course.course_type,course.courseware_type,"
			+ "course.lecturer,course.lecturer_avatar,"
			+ "course.lecturer_introduction,course.elective_count,"
			+ "course.comment_score,course.comment_count,course.period,"
			+ "course.credit,course.is_test,course.create_time,"
			+ "course.deleted,course.sn,course.definition";
	/**
	 * Three extra enrolment columns read at indexes 22 to 24 when getListCourseList runs with flag
	 * 1; ifnull turns a NULL assign_id into 0, a NULL assign_name into '' and a NULL
	 * user_course_id into -1.
	 */
	String strUserSql = ", ifnull(user_course.assign_id,0), ifnull(user_course.assign_name,'')"
			+",ifnull(user_course.user_course_id,-1) ";
	/**
	 * Two extra assignment columns read at indexes 22 and 23 when getListCourseList runs with flag
	 * -1, with the same NULL defaults of 0 and ''.
	 */
	String strAssignSql = ", ifnull(assign.assign_id,0), ifnull(assign.assign_name,'') ";
	/**
	 * 创建一个数据库
	 * 
	 * @param context
	 */
	private MyDbHelper(Context context) {
		// The user id read here becomes both the database file prefix and the value getInstance
		// compares against to decide whether to rebuild; "no" is the default when no user is
		// stored.
		sp = context.getSharedPreferences("config", context.MODE_PRIVATE);
		user_id = sp.getString("user_id", "no");
		// Uses the application context rather than the caller's context, so the open database does
		// not hold on to an activity that created the helper.
		dbUtils = DbUtils.create(MyApplication.getAppContext(), user_id + "_"
				+ DBNAME);
		// Each table is created only when it is missing; an existing table keeps its columns.
		// GroupList and DownCourse are not in this list, which is why the queries on those classes
		// check for a null result.
		try {
			dbUtils.createTableIfNotExist(Notice.class);
			dbUtils.createTableIfNotExist(User_Course.class);
			dbUtils.createTableIfNotExist(Course.class);
			dbUtils.createTableIfNotExist(Channel.class);
			dbUtils.createTableIfNotExist(Download_Course.class);
			dbUtils.createTableIfNotExist(Resource.class);
			dbUtils.createTableIfNotExist(Chat.class);
			dbUtils.createTableIfNotExist(Class_Course.class);
			dbUtils.createTableIfNotExist(MyMultimedia.class);
			dbUtils.createTableIfNotExist(Photo.class);
			dbUtils.createTableIfNotExist(Scorm.class);
			dbUtils.createTableIfNotExist(Scorm_Sync.class);
			dbUtils.createTableIfNotExist(User_Class.class);
			dbUtils.createTableIfNotExist(Download_resource.class);
			dbUtils.createTableIfNotExist(Assign.class);
			dbUtils.createTableIfNotExist(NoticeInfo.class);
		} catch (DbException e) {
			// A failure stops the remaining createTableIfNotExist calls, but the helper is still
			// built and returned.
			e.printStackTrace();
		}
	}

	/**
	 * 获取单例引用
	 * 
	 * @param context
	 * @return
	 */
	public static MyDbHelper getInstance(Context context) {
		// Double-checked locking. `instance` is volatile, so a thread that sees it non-null also
		// sees a fully built helper. A helper is built again once another user has logged in, so
		// each user reads and writes only that user's database file.
		sp = context.getSharedPreferences("config", context.MODE_PRIVATE);
		// The user id is compared both before and after taking the lock, so two threads that race
		// after a login build only one helper.
		if (instance == null || !instance.user_id.equals(sp.getString("user_id", "no"))) {
			synchronized (MyDbHelper.class) {
				if (instance == null || !instance.user_id.equals(sp.getString("user_id", "no"))) {
					// With no user stored, no helper is built and the current instance is returned
					// unchanged, which is null on the very first call.
					if (!sp.getString("user_id", "no").equals("no")) {
						instance = new MyDbHelper(context);
					}
				}
			}
		}
		return instance;
	}

	public DbUtils getDbUtils() {
		return dbUtils;
	}

	/**
	 * 通过id查找notice 消息
	 * 
	 * @param id
	 * @return
	 */
	public boolean isNoticeWith(int id) {
		Notice mNotice = null;
		try {
			// Matches any notice with this id; the uuid column is not checked here, unlike
			// getNoticeList.
			mNotice = dbUtils.findFirst(Selector.from(Notice.class)
					.where("id", "=", id));
			if (mNotice != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 更新notice 消息的内容和创建时间
	 * 
	 * @param mNotice
	 */
	public void updateIsContent(Notice mNotice) {
		// Replaces the content and create_time of an existing notice with positional bind
		// arguments; no DbException wrapper is involved, so an SQL error from execSQL reaches the
		// caller.
		String sql = "update notice set content=?,create_time=? where id=?";
		Object[] bindArgs = { mNotice.getContent(), mNotice.getCreate_time(),
				mNotice.getId() };
		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * 查找全部notice 消息
	 * 
	 * @param uuid
	 * @return
	 */
	public List<Notice> getNoticeList(String uuid) {
		List<Notice> mList = new ArrayList<Notice>();
		try {
			// Passing true to orderBy sorts by id descending, so the notice with the highest id
			// comes first; on error the empty list created above is returned.
			mList = dbUtils.findAll(Selector.from(Notice.class)
					.where("uuid", "=", uuid).orderBy("id", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 查找头像
	 * 
	 * @param user_id
	 * @return
	 */
	public String getAvatar(int user_id) {
		// The inner query keeps one chat row per (user_id, avatar) pair, and the outer query keeps
		// that user's rows; the avatar of the first row returned is used, and "" stands for no
		// match or a failed query. user_id is an int, so the concatenated SQL contains only digits
		// there.
		String sqlString = "select * from (select * from chat group by user_id,avatar order by create_time desc) where user_id="
				+ user_id;
		List<Chat> findAll;
		String s = "";
		try {
			findAll = dbUtils.findAll(Chat.class, sqlString);
			if (findAll.size() > 0) {
				s = findAll.get(0).getAvatar();
			}
		} catch (DbException e) {
		}

		return s;
	}

	/**
	 * 查找全部 未读消息
	 * 
	 * @param uuid
	 * @return
	 */
	public int getIntNewNotice(String uuid) {
		int count = 0;
		List<Notice> mList = null;
		try {
			// Counts unread notices (is_read "0") for the given uuid; a failed query leaves mList
			// null and the count at 0.
			mList = dbUtils
					.findAll(Selector.from(Notice.class)
							.where("is_read", "=", "0").and("uuid", "=", uuid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (mList != null) {
			if (mList.size() > 0) {
				count = mList.size();
			}
		}
		return count;
	}

	/**
	 * 查找是否已读
	 * 
	 * @param id
	 * @return
	 */
	public int getIsRead(int id) {
		// A missing notice also yields 0, so callers cannot tell "unread" from "not stored".
		int Is_Read = 0;
		Notice mNotice = null;
		try {
			mNotice = dbUtils.findFirst(Selector.from(Notice.class)
					.where("id", "=", id));
			if (mNotice != null) {
				Is_Read = mNotice.getIs_read();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return Is_Read;
	}

	/**
	 * 通过id把已读修改为1
	 * 
	 * @param id
	 */
	public void updateIsRead(int id) {
		// Marks one notice read by id; the id is concatenated as a quoted literal and, being an
		// int, contains only digits.
		String sql = "update notice set is_read = 1 where id = '" + id + "'";
		try {
			dbUtils.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于判断用户是否已经加载对应id
	 * 
	 * @param id
	 * @return
	 */
	public boolean isCourseHave(int id) {
		Course mCourse = null;
		try {
			// Finds a course with this id whatever its deleted flag, unlike findCourseById, which
			// only returns rows with deleted = 0.
			mCourse = dbUtils.findFirst(Selector.from(Course.class).where("id",
					"=", id));
			if (mCourse != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 批量删除
	 * 
	 * @param
	 */
	public boolean deleteCourseById(int id) {
		// configAllowTransaction(true) lets DbUtils wrap its own delete call in a transaction.
		dbUtils.configAllowTransaction(true);
		try {
			dbUtils.delete(Course.class, WhereBuilder.b("id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取图片缓存总条数
	 * 
	 * @param relation_id
	 * @return
	 */
	public int getPhotoSize(String relation_id) {
		try {
			// Counts the cached photos for one relation (course or class id); returns 0 on
			// failure.
			List<Photo> list = dbUtils.findAll(Selector.from(Photo.class)
					.where("relation_id", "=", relation_id));
			if (list != null) {
				return list.size();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 通过id查找未删除的课程
	 * 
	 * @param courseId
	 * @return
	 */
	public Course findCourseById(int courseId) {

		try {
			// Only a course with deleted = 0 is returned; a soft-deleted row gives null, just as a
			// missing one does.
			List<Course> list = dbUtils.findAll(Selector.from(Course.class)
					.where("id", "=", courseId).and("deleted", "=", 0));
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 图片缓存最大的id
	 * 
	 * @param relation_id
	 * @return
	 */
	public int getMacPhotoId(String relation_id) {
		int count = 0;
		try {
			// With ids sorted descending, the first row holds the highest photo id, which is
			// returned; 0 means there is no cached photo for the relation.
			List<Photo> list = dbUtils.findAll(Selector.from(Photo.class)
					.where("relation_id", "=", relation_id).orderBy("id", true));
			if (list != null && list.size() > 0) {
				count = list.get(0).getId();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * 获取群组列表
	 * 
	 * @return
	 */
	public ArrayList<GroupList> getGroupList() {
		// The returned list is never null: rows are copied into this fresh list only when findAll
		// returned some.
		ArrayList<GroupList> list = new ArrayList<GroupList>();
		try {
			List<GroupList> found = dbUtils.findAll(Selector.from(GroupList.class));
			// null when the table was never created
			if (found != null) {
				list.addAll(found);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取该课程的资源
	 * 
	 * @param relation_id
	 * @param isonLine
	 *            false 时只取已下载完成的资源
	 * @return
	 */
	public List<Resource> getResource(String relation_id, boolean isonLine) {
		List<Resource> list = new ArrayList<Resource>();
		try {
			// Online mode returns every resource of the relation. Offline mode joins
			// download_resource and keeps only status 3 (finished, per getDownloadStatus), newest
			// first; sqlEscapeString quotes relation_id so it is matched as a string literal.
			if (isonLine) {
				list = dbUtils.findAll(Selector.from(Resource.class).where(
						"relation_id", "=", relation_id));
			} else {
				String sql = "select resource.* from resource inner join download_resource on download_resource.resource_id=resource.id"
						+ " where download_resource.status = 3 and resource.relation_id = "
						+ DatabaseUtils.sqlEscapeString(relation_id) + " order by resource.create_time desc";
				list = dbUtils.findAll(Resource.class, sql);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取所有课程
	 * 
	 * @return
	 */
	public List<Course> getCourseList() {
		List<Course> list = new ArrayList<Course>();
		try {
			// Returns every course row, soft-deleted ones included.
			list = dbUtils.findAll(Selector.from(Course.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取所属uuid的资源
	 * 
	 * @param uu_id
	 * @return
	 */
	public List<Resource> getResources(String uu_id) {
		List<Resource> list = null;
		try {
			// Filters on the category column with the given value; unlike most list getters here,
			// the result is null, not empty, when the query fails.
			list = dbUtils.findAll(Selector.from(Resource.class).where(
					"category", "=", uu_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 通过id获取对象
	 * 
	 * @param id
	 * @param relation_id
	 * @return
	 */
	public Photo getPhoto(int id, String relation_id) {
		try {
			// SQLite treats "==" the same as "=", so this is an exact match on id within the
			// relation; the first match is returned or null.
			List<Photo> list = dbUtils.findAll(Selector.from(Photo.class)
					.where("relation_id", "=", relation_id)
					.and("id", "==", id));
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/***********************************************
	 * 图片缓存
	 * **************************************************************
	 */

	/**
	 * 获取图片缓存
	 * 
	 * @param count
	 *            获取图片数量的最大限制
	 * @param relation_id
	 *            课程id 、班级id
	 * @return
	 */
	public List<Photo> getPhotos(int count, String relation_id) {
		List<Photo> list;
		try {
			// Returns at most count photos for the relation, highest ids first; null is returned
			// only when the query fails or findAll returns null.
			list = dbUtils.findAll(Selector.from(Photo.class)
					.where("relation_id", "=", relation_id).orderBy("id", true)
					.limit(count));
			if (list != null) {
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用于判断用户是否已经选择对应课程
	 * 
	 * @param courseId
	 * @param mUser_CourseID
	 * @param mAssign_id
	 * @return
	 */
	public boolean isUserCourseHave(int courseId, int mUser_CourseID,
			int mAssign_id) {
		User_Course mUser_Course = null;
		try {
			// True when findFirst finds any User_Course row for the combined course, enrolment and
			// assignment condition built by the Selector chain.
			mUser_Course = dbUtils.findFirst(Selector
					.from(User_Course.class).where("course_id", "=", courseId)
					.or("user_course_id", "=", mUser_CourseID)
					.and("assign_id", "=", mAssign_id));
			if (mUser_Course != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*************************************************************************
	 *******************************
	 * 聊天记录
	 ******************************************************************* ********************************
	 * ****************************
	 */
	/**
	 * 判断是否存在聊天记录缓存
	 * 
	 * @param relation_id
	 * @return
	 */
	public boolean getChatSize(String relation_id) {
		boolean flag = false;
		try {
			// True when at least one cached chat exists for the relation (course or class id).
			List<Chat> list = dbUtils
					.findAll(Selector.from(Chat.class).where("relation_id",
							"=", relation_id));
			if (list != null) {
				if (list.size() > 0) {
					flag = true;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取缓存聊天记录
	 * 
	 * @param count
	 *            获取记录数量的最大限制
	 * @param relation_id
	 *            课程id 、班级id
	 * @return
	 */
	public List<Chat> getChats(int count, String relation_id) {
		List<Chat> list;
		try {
			// Like getPhotos: at most count chats, highest id first, or null on failure.
			list = dbUtils.findAll(Selector.from(Chat.class)
					.where("relation_id", "=", relation_id).orderBy("id", true)
					.limit(count));
			if (list != null) {
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过id删除聊天记录
	 * 
	 * @param id
	 */
	public void deleteChat(int id) {
		try {
			// Deletes by primary id; a missing id deletes nothing.
			dbUtils.delete(Chat.class, WhereBuilder.b("id", "==", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取聊天记录缓存最大id
	 * 
	 * @param relation_id
	 * @return
	 */
	public int getMacChatId(String relation_id) {
		int count = 0;
		try {
			// Highest chat id cached for the relation, or 0 when there is none or the query fails.
			List<Chat> list = dbUtils
					.findAll(Selector.from(Chat.class).where("relation_id",
							"=", relation_id).orderBy("id", true));
			if (list != null) {
				if (list.size() > 0) {
					count = list.get(0).getId();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 
	 * @param id
	 * @param relation_id
	 *            课程id 、班级id
	 * @return
	 */
	public boolean getdelchat(int id, String relation_id) {
		boolean flag = false;
		try {
			// True when a chat with this id exists within the given relation; an id belonging to
			// another relation gives false.
			List<Chat> list = dbUtils.findAll(Selector.from(Chat.class)
					.where("id", "==", id).and("relation_id", "=", relation_id));
			if (list != null) {
				if (list.size() > 0) {
					flag = true;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**********************************************
	 */
	public User_Course findUserCourseById(int courseId) {

		try {
			// Returns the first enrolment for the course of any type, or null; use the
			// two-argument overload to pin a specific user_course_id.
			List<User_Course> list = dbUtils.findAll(Selector
					.from(User_Course.class).where("course_id", "=", courseId));
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/********************************************************************************************/
	public int getUserCourseIsTest(int user_course_id) {
		int isTest = 0;
		try {
			// Looks up by enrolment id and returns its is_test value; 0 is returned both for a
			// missing row and for a real value of 0.
			User_Course findFirst = dbUtils.findFirst(User_Course.class,
					(WhereBuilder.b("user_course_id", "=", user_course_id)));
			if (findFirst != null) {
				isTest = findFirst.getIs_test();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isTest;
	}

	/**
	 * 获取点赞数目 通过图片id
	 * 
	 * @param id
	 *            图片id
	 * @return
	 */
	public int getZanCount(int id) {
		// Reads the cached like count of one photo; 0 when the photo is not cached.
		int zan_count = 0;// 点赞数目
		List<Photo> list = null;
		try {
			list = dbUtils.findAll(Selector.from(Photo.class).where("id", "==",
					id));
			if (list != null && list.size() > 0) {
				zan_count = list.get(0).getZan_count();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return zan_count;
	}

	/**
	 * 点赞
	 * 
	 * @param id
	 *            点赞ID
	 * @param zan
	 *            是否点赞 0 、1
	 * @param zan_count
	 *            点赞数目
	 */
	public void setzan(int id, int zan, int zan_count) {
		// Writes both the like flag and the count exactly as given; the caller computes the new
		// count, for example reading 4 with getZanCount and passing 5 after a like. SQL errors are
		// not caught here.
		String sql = "update photo set zan=?,zan_count=? where id=?";
		Object[] bindArgs = { zan, zan_count, id };
		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}

	/**************************************************************************/
	/**
	 * 获取选课列表
	 * 
	 * @return
	 */
	public List<User_Course> getUserCourseList() {
		List<User_Course> list = new ArrayList<User_Course>();

		try {
			// All enrolments, highest id first.
			list = dbUtils.findAll(Selector.from(User_Course.class).orderBy(
					"id", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 通过 course_id 批量删除
	 * 
	 * @param courseId
	 * @return
	 */
	public boolean deleteUserCourseById(int courseId) {
		String sql;
		try {
			// courseId is an int, so the concatenated statement holds only digits. Catches
			// Exception rather than DbException because execSQL on the raw database raises
			// SQLException; true means the statement ran, even if it matched no row.
			sql = "delete from user_course where course_id=" + courseId;
			dbUtils.getDatabase().execSQL(sql);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**************************************************************************/
	/**
	 * 用于判断班级是否包含对应课程
	 * 
	 * @param courseId
	 * @return
	 */
	public boolean isClassCourseHave(int courseId) {
		Class_Course mClass_Course = null;
		try {
			// True when any class links to this course.
			mClass_Course = dbUtils.findFirst(Selector
					.from(Class_Course.class)
					.where("course_id", "=", courseId));
			if (mClass_Course != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 通过id获取对象
	 * 
	 * @param courseId
	 * @return
	 */
	public Class_Course findClassCourseById(int courseId) {
		try {
			// First class link for the course, or null; the class id is not part of the filter.
			List<Class_Course> list = dbUtils.findAll(Selector
					.from(Class_Course.class)
					.where("course_id", "=", courseId));
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	public User_Course findUserCourseById(int courseId, int user_course_id) {
		try {
			// Narrows the lookup to one enrolment, which matters when a course has several
			// user_course rows, for example of different types.
			List<User_Course> list = dbUtils.findAll(Selector
					.from(User_Course.class)
					.where("course_id", "=", courseId)
					.and("user_course_id", "=", user_course_id));
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*********************************************************************************************/
	/**
	 * 获取 Class_Course 列表
	 * 
	 * @return
	 */
	public List<Class_Course> getClassCourse() {
		List<Class_Course> list = new ArrayList<Class_Course>();

		try {
			// All class-course links, highest id first.
			list = dbUtils.findAll(Selector.from(Class_Course.class).orderBy(
					"id", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 通过 course_id 批量删除
	 * 
	 * @param courseId
	 * @return
	 */
	public boolean deleteClassCourseById(int courseId) {
		String sql;
		try {
			// Removes every class link of the course whatever class it belongs to; returns true
			// when the statement ran.
			sql = "delete from class_course where course_id="
					+ courseId;
			dbUtils.getDatabase().execSQL(sql);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/************************************************************************************/
	/**
	 * 获取选课列表
	 * 
	 * @param courseType
	 *            课程性质 1本年度列表、2上一年度列表、3完成课程列表、
	 *            4离线课程列表、5最新课程列表、6推荐课程列表、7重点课程列表、8课程类型列表 、9班级课程、
	 *            10公共基础 、11个人(讲师讲授)
	 * @param id
	 *            年度、分类id或班级id
	 * @param name
	 *            讲师名
	 * @return
	 */
	@SuppressWarnings("static-access")
	public List<DownCourse> getCourseList(int courseType, int id, String name) {
		// Builds the SQL for the requested list type, then maps the rows with getListCourseList;
		// only types 1 to 3 include the enrolment columns.
		String sqlStr = null;
		List<DownCourse> l_view;
		switch (courseType) {
		// Current-year list per the javadoc: enrolments with status 0 and type 0 on courses not
		// deleted, latest elective_time first.
		case 1:
			sqlStr = strsql + strUserSql
					+ " from course inner join user_course on "
					+ "user_course.course_id= course.id where user_course.status = 0 and "
					+ "user_course.type=0 and course.deleted = 0 order by user_course.elective_time desc";
			break;
		case 2:
			// Same as type 1 but for enrolments with type 1 (previous-year list per the javadoc).
			sqlStr = strsql + strUserSql
					+ " from course inner join user_course on "
					+ "user_course.course_id= course.id where user_course.status = 0 and "
					+ "user_course.type=1 and course.deleted = 0 order by user_course.elective_time desc";
			break;
		case 3:
			// Completed enrolments (status 1) whose complete_year text begins with id: id 7 builds
			// like '7%', which matches "7" and "7x" but not "17".
			sqlStr = strsql + strUserSql
					+ "" + " from course inner join user_course on "
					+ "user_course.course_id= course.id where user_course.status = 1 and "
					+ "user_course.complete_year like '" + id
					+ "%' and course.deleted = 0 order by course.course_no";
			break;
		case 4:
			// Downloaded courses: a course appears when a courseware row in scorm of the same
			// enrolment has a download_course row; newest download first, with duplicates removed
			// by distinct. The same SQL is used by getDownCourseList.
			sqlStr = strsql
					+ " from course inner join user_course on user_course.course_id= course.id "
					+ "inner join scorm on scorm.[course_id] = course.id "
					+ "inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id "
					+ "where user_course.user_course_id=scorm.user_course_id "
					+ "and course.deleted = 0 order by download_course.[create_time] desc";
			break;
		case 5:
			// Channel 1 courses created after the time string from DateUtil.getBetweenTime(-30);
			// the comparison is on text, so that string must use the same layout as datetime(),
			// "YYYY-MM-DD HH:MM:SS", for the order to hold.
			sqlStr = strsql
					+ " from course inner join channel on channel.course_id= course.id "
					+ "where channel.channel_id = 1 and datetime(create_time) > '"
					+ DateUtil.getBetweenTime(-30)
					+ "' and course.deleted = 0 ORDER BY channel.sn";
			break;
		case 6:
			// Channel 2 courses in channel sn order.
			sqlStr = strsql
					+ " from course inner join channel on channel.course_id= course.id where channel.channel_id"
					+ " = 2 and course.deleted = 0 ORDER BY channel.sn";
			break;
		case 7:
			// Channel 3 courses in channel sn order.
			sqlStr = strsql
					+ " from course inner join channel on channel.course_id= course.id where channel.channel_id"
					+ " = 3 and course.deleted = 0 ORDER BY channel.sn";
			break;
		case 8:
			// category holds comma-separated ids, and the four patterns find id in the middle, at
			// the start, at the end or as the whole value. For id 5: "3,5,9" matches ',5,', "5,9"
			// matches '5,%', "3,5" matches ',5', "5" matches the bare 5, while "15,2" matches none
			// because '5,%' needs 5 as the first character.
			sqlStr = strsql + " from course " + "where (category like '%,"
					+ id + ",%' or category like '" + id
					+ ",%' or category like '%," + id
					+ "' " + "or category like " + id
					+ ") and course.deleted = 0 order by course.course_no";
			break;
		case 9:
			// Courses of the given class that also have an enrolment row; distinct keeps one row
			// per course even when several enrolments exist.
			sqlStr = strsql
					+ " from course inner join user_course on user_course.course_id= course.id "
					+ "inner join class_course on class_course.course_id = course.id where class_course.class_id = "
					+ id + " and course.deleted = 0 order by course.course_no";
			break;
		case 10:
			// Same category matching as type 8, used for the public basics list.
			sqlStr = strsql + " from course " + "where (category like '%,"
					+ id + ",%' or category like '" + id
					+ ",%' or category like '%," + id
					+ "' " + "or category like " + id
					+ ") and course.deleted = 0 order by course.course_no";
			break;
		case 11:
			// Exact lecturer name match, quoted by sqlEscapeString so quotes inside the name stay
			// part of the value.
			sqlStr = strsql + " from course where lecturer = " + DatabaseUtils.sqlEscapeString(name)
					+ " and course.deleted = 0 order by course.course_no";
			break;
		}
		// Types 1 to 3 are the only ones that appended strUserSql, so only they may read columns
		// 22 to 24; flag 0 gives the other types default assignment and enrolment values.
		if (courseType >= 1 && courseType <= 3) {
			l_view = getListCourseList(sqlStr, 1);
		} else {
			l_view = getListCourseList(sqlStr, 0);
		}
		return l_view;
	}

	/************************************************************************************/
	/**
	 * 获取第一个 Assign 的未学习课程列表
	 * 
	 * @return
	 */
	public List<DownCourse> getUnstudiedCourseList() {
		String sqlStr;
		List<DownCourse> l_view = new ArrayList<DownCourse>();
		// Uses the first row findAll returns from the assign table (no order is given); the result
		// is an empty list when there is no assignment.
		List<Assign> assignList = getAssignList();
		if (assignList.size() > 0) {
			int assign_id = assignList.get(0).getAssign_id();
			// Selects the assignment's courses with the two assign columns, which flag -1 tells
			// getListCourseList to read at indexes 22 and 23.
			sqlStr = strsql + this.strAssignSql
					+ " from course inner join assign on assign.course_id= course.id "
					+ "where assign.assign_id=" + assign_id
					+ " and course.deleted = 0 order by course.course_no";
			l_view = getListCourseList(sqlStr, -1);
		}
		return l_view;
	}

	/**
	 * 获取 Assign 列表
	 * 
	 * @return
	 */
	public List<Assign> getAssignList() {
		List<Assign> list = new ArrayList<Assign>();

		try {
			// Every assign row; one assignment appears once per linked course, as
			// getAssignNameList's grouping shows.
			list = dbUtils.findAll(Assign.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;

	}

	/********************************************************************************************/

	/**
	 * 获取公共基础未学习课程列表
	 * 
	 * @param name
	 *            assign_name
	 * @return
	 */
	@SuppressWarnings("static-access")
	public List<DownCourse> getUnstudiedPCCourseList(String name) {
		String sqlStr;
		List<DownCourse> l_view = new ArrayList<DownCourse>();
		// Takes the assignment id of the first row whose assign_name equals name; returns an empty
		// list when the name is unknown.
		List<Assign> assignList = getAssignList(name);
		if (assignList.size() > 0) {
			int assign_id = assignList.get(0).getAssign_id();
			sqlStr = strsql
					+ this.strAssignSql
					+ " from course inner join assign on assign.course_id= course.id "
					+ "where assign.assign_id=" + assign_id
					+ " and course.deleted = 0";
			l_view = getListCourseList(sqlStr, -1);
		}
		return l_view;
	}

	/**
	 * 按 assign_name 获取 Assign 列表
	 * 
	 * @return
	 */
	private List<Assign> getAssignList(String name) {
		List<Assign> list = new ArrayList<Assign>();

		try {
			// Exact assign_name match; used only by getUnstudiedPCCourseList.
			list = dbUtils.findAll(Selector.from(Assign.class).where(
					"assign_name", "=", name));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/********************************************************************************************/

	/**
	 * 获取assign_name列表
	 * 
	 * @return
	 */
	public List<Assign> getAssignNameList() {
		// Grouping by assign_id returns one row per assignment although the table holds one row
		// per course in it; SQLite picks the other columns of that row from any one of the grouped
		// rows.
		String sql = "select * from assign  group by assign_id";
		List<Assign> list = new ArrayList<Assign>();

		try {
			list = dbUtils.findAll(Assign.class, sql);
			int size = list.size();
		} catch (DbException e) {
		}
		return list;
	}

	/************************************************************************************/
	/**
	 * 获取离线课程列表
	 * 
	 * @return
	 */
	public List<DownCourse> getDownCourseList() {
		String sqlStr1;
		List<DownCourse> l_view;
		// Downloaded-course list, identical to getCourseList type 4.
		sqlStr1 = strsql
				+ " from course inner join user_course on user_course.course_id= course.id "
				+ "inner join scorm on scorm.[course_id] = course.id "
				+ "inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id "
				+ "where user_course.user_course_id=scorm.user_course_id "
				+ "and course.deleted = 0 order by download_course.[create_time] desc";
		l_view = getListCourseList(sqlStr1, 0);
		return l_view;
	}

	/**
	 * 根据课程类别查询课程表
	 * 
	 * @param sql
	 * @param flag
	 *            1 读取选课的附加列、-1 读取 Assign 的附加列、其他 使用默认值
	 * @return List<DownCourse>
	 */
	public List<DownCourse> getListCourseList(String sql, int flag) {
		Cursor cursor;
		List<DownCourse> list = new ArrayList<DownCourse>();
		try {
			// Maps each row by column position: indexes 0 to 21 follow strsql, so every SQL passed
			// here must begin with strsql. flag 1 also needs strUserSql's columns at 22 to 24,
			// flag -1 needs strAssignSql's at 22 and 23, and any other flag reads no extra column.
			// The cursor is closed after the last row, and a failed query yields an empty list.
			cursor = dbUtils.execQuery(sql);
			while (cursor.moveToNext()) {
				DownCourse mCourse = new DownCourse();

				mCourse.setId(cursor.getInt(0));
				mCourse.setCourse_no(cursor.getString(1));
				mCourse.setCourse_name(cursor.getString(2));
				mCourse.setCategory(cursor.getString(3));
				mCourse.setCourse_introduction(cursor.getString(4));
				mCourse.setLogo1(cursor.getString(5));
				mCourse.setLogo2(cursor.getString(6));
				mCourse.setCourse_type(cursor.getInt(7));
				mCourse.setCourseware_type(cursor.getInt(8));
				mCourse.setLecturer(cursor.getString(9));
				mCourse.setLecturer_avatar(cursor.getString(10));
				mCourse.setLecturer_introduction(cursor.getString(11));
				mCourse.setElective_count(cursor.getInt(12));
				mCourse.setComment_score(cursor.getDouble(13));
				mCourse.setComment_count(cursor.getInt(14));
				mCourse.setPeriod(cursor.getInt(15));
				mCourse.setCredit(cursor.getDouble(16));
				mCourse.setIs_test(cursor.getInt(17));
				mCourse.setCreate_time(cursor.getString(18));
				mCourse.setDeleted(cursor.getInt(19));
				mCourse.setSn(cursor.getInt(20));
				// Each mapped course starts with its flag false.
				mCourse.setFlag(false);
				mCourse.setDefinition(cursor.getInt(21));
				// Flag -1 takes assignment data but fixes user_course_id at -1, since the
				// assignment query has no enrolment column; the default branch uses 0, "" and -1,
				// matching the ifnull defaults of the SQL fragments.
				if (flag == 1) {
					mCourse.setAssign_id(cursor.getInt(22));
					mCourse.setAssign_name(cursor.getString(23));
					mCourse.setUser_course_id(cursor.getInt(24));
				} else if (flag == -1) {
					mCourse.setAssign_id(cursor.getInt(22));
					mCourse.setAssign_name(cursor.getString(23));
					mCourse.setUser_course_id(-1);
				} else {
					mCourse.setAssign_id(0);
					mCourse.setAssign_name("");
					mCourse.setUser_course_id(-1);
				}
				list.add(mCourse);
			}
			cursor.close();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**************************************************************************/

	/**
	 * 获取本年度完成列表
	 * 
	 * @param year
	 *            完成年度
	 * @return
	 */
	public List<DownCourse> getCourseListYWC(String year) {
		// Completed enrolments (status 1) of any type except 2 whose complete_year begins with
		// year; year + "%" is quoted by sqlEscapeString, so for year "X" the filter is like 'X%'.
		String sqlStr = strsql
				+ this.strUserSql
				+ " from course inner join user_course on user_course.course_id= course.id "
				+ "where user_course.complete_year like " + DatabaseUtils.sqlEscapeString(year + "%")
				+ " and user_course.status = 1"
				+ " and user_course.type<>2 and course.deleted = 0 order by course.course_no";
		return getListCourseList(sqlStr, 1);
	}

	/**
	 * 获取工程技术列表
	 * 
	 * @param year
	 *            创建年度
	 * @param subject_id
	 *            科目id
	 * @return
	 */
	public List<DownCourse> getCourseListGCJT(String year, int subject_id) {
		// Courses whose create_time begins with year and whose category equals subject_id exactly,
		// so a course listed under several ids such as "3,5" does not match subject 5 here.
		String sqlStr = strsql + " from course where course.create_time"
				+ " like " + DatabaseUtils.sqlEscapeString(year + "%") + " and category=" + subject_id
				+ " and course.deleted = 0 order by course.course_no";
		return getListCourseList(sqlStr, 0);
	}

	/**
	 * 删除全部 选课列表
	 */
	public void deleteAllUserCourse() {
		try {
			// Removes every enrolment row whatever its type.
			dbUtils.deleteAll(User_Course.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 条件删除
	 * 
	 * @param
	 */
	@SuppressWarnings("static-access")
	public void deleteUserCourse() {
		// Removes enrolments of type 0 and type 1 only, so rows of other types, such as 2, stay;
		// the two deletes run one after the other, and an exception in the first skips the second.
		dbUtils.configAllowTransaction(true);

		try {
			dbUtils.delete(User_Course.class, WhereBuilder.b("type", "=", 0));
			dbUtils.delete(User_Course.class, WhereBuilder.b("type", "=", 1));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除全部 Assign
	 */
	public void deleteAssign() {
		// Clears the whole assign table, for example before saving a fresh list.
		dbUtils.configAllowTransaction(true);

		try {
			dbUtils.deleteAll(Assign.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/********************************************************************/

	/**
	 * 查找图片
	 * 
	 * @param id
	 * @return
	 */
	public boolean getdelPhoto(int id) {
		// True when a cached photo with this id exists.
		boolean flag = false;
		try {
			List<Photo> list = dbUtils.findAll(Selector.from(Photo.class)
					.where("id", "==", id));
			if (list != null) {
				if (list.size() > 0) {
					flag = true;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 通过id删除图片
	 * 
	 * @param id
	 */
	public void deletePhoto(int id) {
		try {
			// Deletes by primary id only, in any relation.
			dbUtils.delete(Photo.class, WhereBuilder.b("id", "==", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/********************************************************************/

	/**
	 * 删除科目中的全部课程，再保存新的课程
	 * 
	 * @param subject_id
	 * @param course
	 */
	public void deleteSubjectCourse(int subject_id, List<Course> course) {
		// Removes every course whose comma-separated category contains subject_id, with the same
		// four patterns as getCourseList type 8.
		String sqlStr = "delete from course where category like '%," + subject_id + ",%' "
					+ "or category like '" + subject_id + ",%' "
					+ "or category like '%," + subject_id	+ "' "
					+ "or category like " + subject_id;
		dbUtils.configAllowTransaction(true);
		
		try {
			// The category delete is committed on its own transaction. The loop then deletes each
			// incoming course by id, so a course filed under another category is replaced too, and
			// saveAll inserts the new list.
			dbUtils.getDatabase().beginTransaction();
			dbUtils.execNonQuery(sqlStr);
			dbUtils.getDatabase().setTransactionSuccessful();
			dbUtils.getDatabase().endTransaction();
			for (int i = 0; i < course.size(); i++) {
				dbUtils.delete(
						Course.class,
						(WhereBuilder.b("id", "=", course.get(i).getId())));
			}
			dbUtils.saveAll(course);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断课程是否存在
	 * 
	 * @param courseId
	 * @return
	 */
	public Course getCourseHave(int courseId) {
		Course course;
		try {
			// Returns the course whatever its deleted flag, or null.
			course = dbUtils.findFirst(Selector.from(Course.class).where("id",
					"=", courseId));
			if (course != null) {
				return course;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/****************************************************************************************/
	/**
	 * 获取课程的 Scorm 列表
	 * 
	 * @param id
	 *            课程id
	 * @return
	 */
	public List<Scorm> getScrom(int id, int userCourseID) {
		List<Scorm> list = new ArrayList<Scorm>();
		try {
			// Filters on course_id only; userCourseID does not narrow the result.
			list = dbUtils.findAll(Scorm.class,
					WhereBuilder.b("course_id", "=", id));
		} catch (DbException e) {
		}

		return list;
	}

	/**
	 * 通过课程编号和课程号删除课程
	 * 
	 * @param course_id
	 *            课程编号
	 * @param courseNo
	 *            课程号
	 */
	public void deleteCourse(int course_id, String courseNo) {
		String sql;
		List<User_Course> list;
		try {
			// The download rows and files are kept while any enrolment for the course remains, so
			// they are removed only after the last enrolment is gone.
			list = dbUtils.findAll(Selector.from(User_Course.class).where(
					"course_id", "=", course_id));
			if (list.size() <= 0) {
				// Courseware ids of a course begin with the course id followed by "_", so this
				// prefix match removes all of the course's downloaded items. The "_" is escaped: as
				// a wildcard it would let course 1 match "10_..." too.
				sql = "delete from download_course where download_course.[course_sco_id] like ? escape '\\'";
				dbUtils.getDatabase().execSQL(sql, new Object[] { course_id + "\\_%" });
				// Deletes the whole local directory of the course number once its download rows
				// are gone.
				FileUtil.delete(new File(MyApplication.getCourseDir(courseNo)));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退选
	 * 
	 * @param course_id
	 *            课程编号
	 * @param course_no
	 *            课程号
	 * @param mUser_CourseID
	 */
	public void unelectiveCourse(int course_id, String course_no,
			int mUser_CourseID) {
		try {
			// The enrolment is deleted before deleteCourse runs, so its "no enrolment left" check
			// sees the state after this withdrawal; if another enrolment of the course remains,
			// the downloads are kept.
			dbUtils.delete(User_Course.class,
					(WhereBuilder.b("course_id", "=", course_id))
							.and("user_course_id", "=", mUser_CourseID));
			deleteCourse(course_id, course_no);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/****************************************************************************************/
	/**
	 * 获取指定时间之后创建的最新课程列表
	 * 
	 * @param string
	 *            起始时间
	 */
	public List<DownCourse> loadCourseList(String string) {
		// Channel 1 courses created after the given time; the string is quoted by sqlEscapeString
		// and compared as text with datetime(create_time), as in getCourseList type 5.
		String sqlStr = strsql
				+ " from course inner join channel on channel.course_id= course.id "
				+ "where channel.channel_id = 1 "
				+ "and datetime(create_time) > " + DatabaseUtils.sqlEscapeString(string)
				+ " and course.deleted = 0 ORDER BY channel.sn";
		return getListCourseList(sqlStr, 0);
	}

	/***************************************************************************************/
	/**
	 * 按创建时间匹配获取最新课程列表
	 * 
	 * @param string
	 *            like 匹配表达式
	 */
	public List<DownCourse> loadNYCourseList(String string) {
		// The argument is pasted into the SQL unquoted, so the caller must pass a complete quoted
		// LIKE pattern such as 'x%' with its quotes.
		String sqlStr = strsql + " from course inner join channel"
				+ " on channel.course_id= course.id " + "where channel.channel_id = 1"
				+ " and course.create_time like " + string
				+ " and course.deleted = 0 ORDER BY channel.sn";
		return getListCourseList(sqlStr, 0);
	}

	/********************************************************************************************/
	/**
	 * 根据scorm group_id获取课程章节详情
	 * 
	 * @param sco_id
	 *            章节组号
	 * @return list
	 */
	public List<Scorm> getChildScrom(String sco_id, int userCourseID) {
		List<Scorm> list = new ArrayList<Scorm>();
		try {
			// Returns the chapter rows whose group_id equals sco_id; userCourseID is not part of
			// the filter.
			list = dbUtils.findAll(Scorm.class,
					WhereBuilder.b("group_id", "=", sco_id));
		} catch (DbException e) {
		}

		return list;
	}

	/*****************************************************************************************/
	/**
	 * 获取下载状态 resource_id
	 * 
	 * @param id
	 *            1 下载中 2 待下载 3 下载完成
	 * @return
	 */
	public int getDownloadStatus(String id) {
		// 0 means no download_resource row exists for the resource id; 1 to 3 are the states
		// documented above.
		int status = 0;
		Download_resource mDownload = null;
		try {
			mDownload = dbUtils.findFirst(Selector.from(Download_resource.class)
					.where("resource_id", "==", id));
			if (mDownload != null) {
				status = mDownload.getStatus();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 获取下载进度 resource_id (0-100)
	 */
	public int getDownloadProgress(String id) {
		// Reads the stored 0–100 progress of one resource download, 0 when there is no row.
		int progress = 0;
		try {
			Download_resource mDownload = dbUtils.findFirst(Selector.from(Download_resource.class)
					.where("resource_id", "==", id));
			if (mDownload != null) {
				progress = mDownload.getProgress();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return progress;
	}

	/* **************************************************************** */
	/**
	 * 删除下载资源 通过 resource_id
	 * 
	 * @param id
	 */
	public void deleteResource(String id) {
		try {
			// Deletes the download record only; the Resource row and any file are left as they
			// are.
			dbUtils.delete(Download_resource.class,
					WhereBuilder.b("resource_id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/****************************************************************************************************/
	/**
	 * 删除下载Course 通过 course_sco_id
	 * 
	 * @param id
	 */
	public void deleteCourseSco(String id) {
		try {
			// Deletes the download_course row of one courseware id.
			dbUtils.delete(Download_Course.class,
					WhereBuilder.b("course_sco_id", "=", id));

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/****************************************************************************************************/
	/**
	 * 添加下载资源
	 * 
	 * @param download
	 */
	public void saveDownloadResource(Download_resource download) {
		try {
			// Inserts a new download record; existing rows for the same resource are not checked
			// first.
			dbUtils.save(download);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/****************************************************************************************/
	/** 获取等待下载的资源 */
	public List<Download_resource> getWaitDownload() {
		List<Download_resource> list;
		try {
			// Waiting resources (status 2), oldest create_time first, so downloads start in the
			// order they were queued.
			list = dbUtils.findAll(Selector.from(Download_resource.class)
					.where("status", "=", "2").orderBy("create_time"));
			if (list != null) {
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取等待下载的Course
	 */
	public List<Download_Course> getWaitDownloadCourse() {
		List<Download_Course> list;
		try {
			// Courseware rows in status 1 or 7, the set isWaitDownload also checks, oldest first;
			// startDownload and onPause both move rows into status 1.
			list = dbUtils.findAll(Selector.from(Download_Course.class)
					.where("status", "=", "1").or("status", "=", "7")
					.orderBy("create_time"));
			if (list != null) {
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取暂停下载的资源
	 */
	public List<Download_Course> getPauseDownloadCourse() {
		List<Download_Course> list;
		try {
			// Statuses 4 and 6 are exactly the ones PauseDownload writes, so this lists what the
			// last pause stopped.
			list = dbUtils.findAll(Selector.from(Download_Course.class)
					.where("status", "=", "4").or("status", "=", "6")
					.orderBy("create_time"));
			if (list != null) {
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取正在下载的资源
	 */
	public List<Download_Course> getINTODownloadCourse() {
		List<Download_Course> list;
		try {
			// Rows in status 1, 2 or 3, oldest first.
			list = dbUtils.findAll(Selector.from(Download_Course.class)
					.where("status", "=", "2").or("status", "=", "3")
					.or("status", "=", "1").orderBy("create_time"));
			if (list != null) {
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	/****************************************************************************************/
	/** 获取正在下载的资源数量 资源 */
	public int getDownloadingCount() {
		int count = 0;
		List<Download_resource> list;
		try {
			// Counts resource downloads in status 1 (downloading per the javadoc).
			list = dbUtils.findAll(Selector.from(Download_resource.class)
					.where("status", "=", "1"));
			if (list != null) {
				count = list.size();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	/** 获取正在下载的 Course数量 */
	public int getDownloadingCourseCount() {
		List<Download_Course> list;
		int count = 0;
		try {
			// Counts courseware rows in status 2 or 3, the same statuses onPause resets to 1.
			list = dbUtils.findAll(Selector.from(Download_Course.class)
					.where("status", "=", "2").or("status", "=", "3"));
			if (list != null) {
				count = list.size();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 通过ID查找固定资源
	 * 
	 * @param resourceId
	 *            某个资源id
	 * @return Resource
	 */
	public Resource getmResource(String resourceId) {
		Resource mResource = null;
		try {
			// First Resource row whose id equals resourceId, or null.
			mResource = dbUtils.findFirst(Selector.from(Resource.class).where(
					"id", "=", resourceId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mResource;
	}

	/* *****************************************************************************************/
	/**
	 * 改变资源下载状态 1 下载中 2 待下载 3 下载完成
	 * 
	 * @param id
	 *            resource_id
	 * @param status
	 */
	public void updateDownloadStatus(String id, int status) {
		// status and id are bound through SqlInfo; the update runs inside an explicit transaction
		// that is marked successful before it ends.
		String sql = "update download_resource set status = ? where resource_id = ?";
		try {
			dbUtils.getDatabase().beginTransaction(); // 开始事务
			dbUtils.execNonQuery(new SqlInfo(sql, status, id));
			dbUtils.getDatabase().setTransactionSuccessful();
			dbUtils.getDatabase().endTransaction(); // 结束事务
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新 下载进度
	 * 
	 * @param progress
	 *            进度 0-100
	 * @param downloadId
	 *            id
	 */
	public void updateDownloadProgress(String downloadId, int progress) {
		// Progress is written inside its own transaction; SQL errors are not caught and reach the
		// caller.
		String sql = "update download_resource set progress=? where resource_id=?";
		Object[] bindArgs = { progress, downloadId };
		dbUtils.getDatabase().beginTransaction(); // 开始事务
		dbUtils.getDatabase().execSQL(sql, bindArgs);
		dbUtils.getDatabase().setTransactionSuccessful();
		dbUtils.getDatabase().endTransaction(); // 结束事务
	}

	/****************************************************************************/
	/**
	 * 查看下载状态课件
	 * 
	 * @param id
	 *            download_Course 查找
	 */
	public int check_Download_Status(String id) {
		// Returns -1 when no row exists, whereas DownloadStatus returns 0 for the same case;
		// callers must compare against the right sentinel.
		Download_Course downloadCourse;
		int status = -1;
		try {
			downloadCourse = dbUtils.findFirst(Selector
					.from(Download_Course.class)
					.where("course_sco_id", "=", id));
			if (downloadCourse != null) {
				status = downloadCourse.getStatus();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 获取 download_Course 对象
	 * 
	 * @param id
	 *            download_Course 查找
	 */
	public Download_Course get_Download_Course(String id) {
		// The full row or null; GetDownloadPath runs the same lookup.
		Download_Course downloadCourse = null;
		try {
			downloadCourse = dbUtils.findFirst(Selector
					.from(Download_Course.class)
					.where("course_sco_id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return downloadCourse;
	}

	/* ********************************************************************************** */
	/**
	 * 添加课程课件 并改变其状态
	 * 
	 * @param download_Course
	 *            数据实体
	 */
	public void saveDownloadCourse(Download_Course download_Course) {
		try {
			// saveOrUpdate updates the row with the same id when it exists and inserts otherwise.
			dbUtils.saveOrUpdate(download_Course);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/********************************************************************************************/
	/**
	 * 获取离线数据
	 * 
	 * @param scoID
	 *            课件id
	 * @return Course
	 */
	public Course getCourseD(String scoID) {
		// Finds the non-deleted course that owns a downloaded courseware, requiring an enrolment
		// for it; grouping by course.id folds the rows the joins repeat. null when nothing matches
		// or the query fails.
		String sql = "select course.* from course" + " inner join user_course"
				+ " on user_course.course_id= course.id"
				+ " inner join scorm"
				+ " on scorm.[course_id] = course.id"
				+ " inner join download_course"
				+ " on download_course.[course_sco_id] = scorm.course_sco_id"
				+ " where download_course.[course_sco_id] =" + DatabaseUtils.sqlEscapeString(scoID)
				+ " and course.deleted = 0" + " group by course.id"
				+ " order by course.course_no";
		List<Course> list = new ArrayList<Course>();
		Course course = null;
		try {
			list = dbUtils.findAll(Course.class, sql);
			if (list != null && list.size() > 0)
				course = list.get(0);
		} catch (DbException e) {
		}
		return course;
	}

	/**********************************************************************/
	/**
	 * 获取离线数据
	 * 
	 * @param scoID
	 *            课件id
	 * @return Scorm
	 */
	public Scorm getScormD(String scoID) {
		// The courseware row for a downloaded sco id, or null when there is no download row for
		// it.
		String sql = "select scorm.* from scorm"
				+ " inner join download_course"
				+ " on download_course.[course_sco_id] = scorm.course_sco_id"
				+ " where download_course.[course_sco_id] =" + DatabaseUtils.sqlEscapeString(scoID)
				+ " group by scorm.sco_id";
		List<Scorm> list = new ArrayList<Scorm>();
		Scorm scorm = null;
		try {
			list = dbUtils.findAll(Scorm.class, sql);
			if (list.size() > 0)
				scorm = list.get(0);
		} catch (DbException e) {
		}
		return scorm;
	}

	/*******************************************************************************/
	/**
	 * 修改课程 选课人数
	 * 
	 * @param course_id
	 *            课程id
	 * @param elective_count
	 *            选课人数
	 */
	public void updateCourseElectiveCount(int course_id, int elective_count) {
		// Stores the count as given; SQL errors reach the caller.
		String sql = "update course set elective_count=? where id=?";
		Object[] bindArgs = { elective_count, course_id };
		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}

	/********************************************************************************/
	/**
	 * 获取课程选课人数
	 * 
	 * @param id
	 *            课程id
	 * @return 选课人数
	 */
	public int getElectiveCount(int id) {
		Course course;
		try {
			// Cached elective count, or 0 when the course is not stored.
			course = dbUtils.findFirst(Selector.from(Course.class).where("id",
					"=", id));
			if (course != null) {
				return course.getElective_count();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/*
	 * **************************************************************************************
	 */
	/**
	 * 计算完成率
	 * 
	 * @param id
	 *            课程号id
	 * @param mCourse
	 *            课程
	 * @param user_course_id
	 *            课程的userCourseid
	 * @return 完成率
	 */
	public String getprogressBar(int id, DownCourse mCourse, int user_course_id) {
		double progress = 0;
		User_Course mUser_Course;
		int time = 0;
		int mTime = 0;
		try {
			// Looks up the enrolment by course id and mCourse's user_course_id; if it is missing,
			// the null dereference below lands in the catch and the result stays "0.00".
			mUser_Course = dbUtils.findFirst(Selector.from(User_Course.class)
					.where("course_id", "=", id)
					.and("user_course_id", "=", mCourse.getUser_course_id()));
			List<Scorm> list2 = dbUtils.findAll(Selector.from(Scorm.class)
					.where("course_id", "=", id));
			for (int i = 0; i < list2.size(); i++) {
				Scorm scorm = list2.get(i);
				mTime = getSession_time(user_course_id, scorm.getCourse_sco_id()) / 60;
				time += mTime;
			}

			// A completed enrolment (status 1) shows 100 regardless of its stored progress;
			// otherwise the stored fraction is scaled by 100 and capped, so 0.4567 gives 45.67 and
			// 1.2 gives 100.
			if (mUser_Course.getStatus() == 1) {
				progress = 100;
			} else {
				try {
					progress = mUser_Course.getProgress() * 100;
				} catch (Exception e) {
				}
				if (progress >= 100) {
					progress = 100;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Formats with two decimals, e.g. 45.67 becomes "45.67" and 100 becomes "100.00"; the
		// pattern takes the default locale's symbols, so the decimal separator can be a comma.
		String format = new DecimalFormat("#,##0.00").format(progress);

		return format;
	}

	/**
	 * 获取课件的学习位置
	 * 
	 * @param course_sco_id
	 * @param user_course_id
	 * @return
	 */
	public int getScormTime(String course_sco_id, int user_course_id) {
		Scorm mScorm;
		try {
			// The scorm row is only a presence check; the returned value is the lesson_location
			// stored in scorm_sync for this enrolment, 0 when either row is missing.
			mScorm = dbUtils
					.findFirst(Selector.from(Scorm.class).where(
							"course_sco_id", "=", course_sco_id));
			if (mScorm != null) {
				return getLesson_location(user_course_id,
						mScorm.getCourse_sco_id());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 修改课程 进度
	 * 
	 * @param course_id
	 *            课程id
	 * @param progress
	 *            进度
	 * @param user_course_id
	 */
	public void setCourseProgress(int course_id, double progress,
			int user_course_id) {
		// Writes progress for one enrolment of the course; getprogressBar later multiplies this
		// stored value by 100.
		String sql = "update user_course set progress=? where course_id=? and user_course_id=?";
		Object[] bindArgs = { progress, course_id, user_course_id };
		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * 判断离线数据是否完成下载
	 * 
	 * @param course_sco_id
	 *            课件id
	 * @return 是否完成下载
	 */
	public boolean isDownloadHave(String course_sco_id) {
		Download_Course mDownload_Course;
		try {
			// Status 5 marks a finished courseware download; any other status or a missing row
			// gives false.
			mDownload_Course = dbUtils
					.findFirst(Selector.from(Download_Course.class)
							.where("course_sco_id", "=", course_sco_id)
							.and("status", "=", 5));
			if (mDownload_Course != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取课件下载状态
	 * 
	 * @param course_sco_id
	 *            课件id
	 * @return 下载状态，不存在时为0
	 */
	public int DownloadStatus(String course_sco_id) {
		// Returns the raw status, or 0 when no download row exists.
		Download_Course mDownload_Course;
		try {
			mDownload_Course = dbUtils.findFirst(Selector
					.from(Download_Course.class).where("course_sco_id", "=",
							course_sco_id));
			if (mDownload_Course != null) {
				return mDownload_Course.getStatus();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 改变课件下载状态
	 * 
	 * @param courseScoId
	 *            课件id
	 * @param status
	 *            下载状态
	 */
	public void updateDownloadCourseStatus(String courseScoId, int status) {
		// status and id are bound through SqlInfo; the path and progress are left as they are.
		String sql = "update download_course set status = ? where course_sco_id = ?";
		try {
			dbUtils.execNonQuery(new SqlInfo(sql, status, courseScoId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新 下载进度
	 * 
	 * @param course_sco_id
	 *            课件id
	 * @param progress
	 *            进度
	 */
	public void updateDownloadCourseProgress(String course_sco_id,
			float progress) {
		// Stores the float progress for one courseware id; SQL errors reach the caller.
		String sql = "update download_course set progress=? where course_sco_id=?";
		Object[] bindArgs = { progress, course_sco_id };
		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * 删除课程下的某章节课件资源
	 * 
	 * @param course_sco_id
	 *            上课件表的id
	 * 
	 */
	public void deleteCourseItem(String course_sco_id) {
		// Deletes the download row only; deleteScorm also removes the files.
		try {
			dbUtils.delete(Download_Course.class,
					WhereBuilder.b("course_sco_id", "=", course_sco_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取Course下载状态，是否存在下载
	 * 
	 * @param course_id
	 *            上 课程id
	 * 
	 */
	public boolean getDownLoad(int course_id) {
		// True when any courseware of the course has a download row in any status; grouping by
		// sco_id leaves one row per courseware.
		String sql = "select download_course.* from download_course"
				+ " inner join scorm on scorm.[course_sco_id] = download_course.[course_sco_id]"
				+ " inner join course on course.[id] = scorm.[course_id]"
				+ " where course.[id]='" + course_id + "'"
				+ " and course.deleted = 0" + " and course.deleted = 0"
				+ " group by scorm.sco_id";
		List<Download_Course> list = new ArrayList<Download_Course>();
		try {
			list = dbUtils.findAll(Download_Course.class, sql);
			if (list != null && list.size() > 0) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 是否有等待下载的课件
	public boolean isWaitDownload() {
		// True when some courseware row is in status 1 or 7, the statuses getWaitDownloadCourse
		// picks up.
		boolean isWaitDown = false;
		try {
			List<Download_Course> list = dbUtils
					.findAll(Selector.from(Download_Course.class)
							.where("status", "=", "1").or("status", "=", "7"));
			if (list != null && list.size() > 0) {
				isWaitDown = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isWaitDown;
	}

	public boolean isDownLoading() {
		boolean isDown = false;
		try {
			// True when any courseware row has a status other than 5 (finished download),
			// including paused ones.
			List<Download_Course> list = dbUtils
					.findAll(Selector.from(Download_Course.class).where(
							"status", "!=", "5"));
			if (list != null && list.size() > 0) {
				isDown = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isDown;
	}

	/**
	 * 获取Scorm
	 * 
	 * @param
	 * @return
	 */
	public List<Scorm> getScormList(int course_id, int user_course_id) {
		// Filters on course_id only; user_course_id does not narrow the result.
		List<Scorm> list = new ArrayList<Scorm>();
		try {
			list = dbUtils.findAll(Selector.from(Scorm.class).where(
					"course_id", "=", course_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 判断课程是否存在 Scorm
	 * 
	 * @param
	 * @return
	 */
	public boolean findScorm(int course_id, int user_course_id) {
		// True when the course has at least one courseware row.
		try {
			List<Scorm> list = dbUtils.findAll(Selector.from(Scorm.class)
					.where("course_id", "=", course_id));
			if (list != null && list.size() > 0) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 查找课程
	 * 
	 * @param course_id
	 * @return
	 */
	public DownCourse getCourse(int course_id) {
		// Reads DownCourse rows by id; the constructor does not create that table.
		DownCourse course;
		try {
			// findAll may return an empty list, or null when the table does not exist.
			List<DownCourse> list = dbUtils.findAll(
					Selector.from(DownCourse.class).where("id", "=", course_id));
			if (list != null && list.size() > 0) {
				course = list.get(0);
				return course;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查找全部下载的 Course
	 * 
	 * @return
	 */
	public List<Download_Course> getAllDownloadCourse() {
		// All courseware download rows, or null when the query fails.
		List<Download_Course> list;
		try {
			list = dbUtils.findAll(Selector.from(Download_Course.class));
			if (list != null) {
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isDownLoadingCourse() {
		try {
			// Statuses 3, 2, 1 and 7 count as active; the paused states 4 and 6 and the finished
			// state 5 do not.
			List<Download_Course> list = dbUtils.findAll(Selector.from(Download_Course.class)
					.where("status", "=", "3").or("status", "=", "2")
					.or("status", "=", "1").or("status", "=", "7"));
			if (list != null && list.size() > 0) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 该App处于后台，暂停下载
	 */
	public void onPause() {
		// Rows in status 2 or 3 go back to status 1, so getWaitDownloadCourse queues them again
		// when the app resumes.
		String sql = "update download_course set status= 1 where status=2 "
				+ "or status = 3";
		dbUtils.getDatabase().execSQL(sql);
	}

	public void updateDownloadCoursePath(String courseScoId, String path) {
		// Binds the path and id through SqlInfo; the status is left unchanged.
		String sql = "update download_course set path = ? where course_sco_id = ?";
		try {
			dbUtils.execNonQuery(new SqlInfo(sql, path, courseScoId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查找本地的课件路径
	 * 
	 * @param course_sco_id
	 *            课件id
	 * 
	 * @return
	 */
	public Download_Course GetDownloadPath(String course_sco_id) {
		Download_Course result;
		try {
			// The download row, whose path gives the local courseware location, or null.
			result = dbUtils.findFirst(Selector.from(Download_Course.class)
					.where("course_sco_id", "=", course_sco_id));
			if (result != null) {
				return result;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/* 判断是否有未完成的任务（下载任务状态) */
	public boolean isDownLoadingAndInit() {
		try {
			// Same check as isDownLoading: true while any courseware row is not in status 5.
			List<Download_Course> list = dbUtils
					.findAll(Selector.from(Download_Course.class).where(
							"status", "!=", "5"));
			if (list != null && list.size() > 0) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取离线数据
	 * 
	 * @param scoID
	 *            课件id
	 * @return Course
	 */
	public Course getCourse(String scoID) {
		// Unlike getCourseD, neither an enrolment nor a download row is required; any non-deleted
		// course with this courseware id matches.
		String sql = "select distinct course.* from course"
				+ " inner join scorm on scorm.[course_id] = course.id"
				+ " where scorm.[course_sco_id] =" + DatabaseUtils.sqlEscapeString(scoID)
				+ " and course.deleted = 0" + " order by course.course_no";
		List<Course> list = new ArrayList<Course>();
		Course course = null;
		try {
			list = dbUtils.findAll(Course.class, sql);
			if (list.size() > 0)
				course = list.get(0);
		} catch (DbException e) {
		}
		return course;
	}

	/**
	 * 获取离线数据
	 * 
	 * @param scoID
	 *            课件id
	 * @return Scorm
	 */
	public Scorm getCourseScorm(String scoID) {
		// Reads the courseware row straight from scorm; no download row is required.
		String sql = "select scorm.* from scorm"
				+ " where scorm.[course_sco_id] =" + DatabaseUtils.sqlEscapeString(scoID)
				+ " group by scorm.sco_id";
		List<Scorm> list = new ArrayList<Scorm>();
		Scorm scorm = null;
		try {
			list = dbUtils.findAll(Scorm.class, sql);
			if (list.size() > 0)
				scorm = list.get(0);
		} catch (DbException e) {
		}
		return scorm;
	}

	/**
	 * 获取下载完成或未完成的课程
	 * 
	 * @param downloadStatus
	 *            5 下载完成，其他 未完成
	 * @return
	 */
	public List<Course> getDownloadCourse(int downloadStatus) {
		// distinct returns each course once even when several of its coursewares are downloaded.
		String sql = "select distinct course.* from course"
				+ " inner join user_course"
				+ " on user_course.course_id= course.id"
				+ " inner join scorm"
				+ " on scorm.[course_id] = course.id"
				+ " inner join download_course"
				+ " on download_course.[course_sco_id] = scorm.course_sco_id ";
		// 5 selects courses with a finished courseware download; any other value selects those
		// with an unfinished one, newest download first in both cases.
		if (downloadStatus == 5)
			sql += "where download_course.[status]=5 and course.deleted = 0 order by"
					+ " download_course.[create_time] desc";
		else
			sql += "where download_course.[status]<>5 and course.deleted = 0 order by"
					+ " download_course.[create_time] desc";

		List<Course> list = new ArrayList<Course>();
		try {
			list = dbUtils.findAll(Course.class, sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取下载完成或未完成的课程 对应的Scrom
	 * 
	 * @param downloadStatus
	 *            5 下载完成，其他 未完成
	 * @param course_id
	 * @return
	 */
	public List<Scorm> getDownloadCourseToScrom(int downloadStatus, int course_id) {
		// Coursewares of one course that have a download row and an enrolment, one row per sco_id
		// in scorm id order; downloadStatus picks finished (5) or unfinished rows.
		String sql = "select scorm.* from scorm"
				+ " inner join download_course"
				+ " on download_course.[course_sco_id]=scorm.course_sco_id"
				+ " inner join course" + " on course.id=scorm.course_id"
				+ " inner join user_course" + " on user_course.course_id=course.id"
				+ " where user_course.course_id=scorm.course_id"
				+ " and course.id=" + course_id;
		if (downloadStatus == 5)
			sql += " and download_course.[status]=5 group by scorm.sco_id order by scorm.id";
		else
			sql += " and download_course.[status]<>5 group by scorm.sco_id order by scorm.id";
		List<Scorm> list = new ArrayList<Scorm>();
		try {
			list = dbUtils.findAll(Scorm.class, sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 开始下载 任务
	 */
	public void startDownload() {
		// Resumes every paused row (4 or 6) by moving it to status 1, so getWaitDownloadCourse
		// picks it up again.
		String sql = "update download_course set status= 1 where status=4 "
				+ "or status=6";
		dbUtils.getDatabase().execSQL(sql);
	}

	/**
	 * 暂停下载 任务
	 */
	public void PauseDownload() {
		// Pause maps 1 and 2 to 6, and 3 and 7 to 4; neither statement writes a status the other
		// reads, so running the two in either order gives the same rows.
		String sql = "update download_course set status= 6 where status=1 "
				+ "or status=2";
		dbUtils.getDatabase().execSQL(sql);

		String sqlS = "update download_course set status= 4 where status=3 "
				+ "or status=7";
		dbUtils.getDatabase().execSQL(sqlS);
	}

	public void deleteScorm(Scorm scorm) {
		// The course is resolved through the download row, so this lookup has to run before that
		// row is deleted at the end.
		Course courseD = getCourseD(scorm.getCourse_sco_id());
		String course_sco_url = scorm.getSco_url();
		// The first path segment of sco_url names the courseware directory: "abc/index.html" gives
		// "abc" under the course number's folder.
		String sco_url[] = course_sco_url.split("/");
		try {
			String course_no = courseD.getCourse_no();
			String pathDir = MyApplication.getCoursePathDir(course_no,
					sco_url[0]);
			// Any failure here, such as no owning course being found, is swallowed so the download
			// row is still deleted below.
			FileUtil.delete(new File(pathDir));
		} catch (Exception e) {
		}
		String sql = "delete from download_course where download_course.[course_sco_id]=?";
		Object[] bindArgs = { scorm.getCourse_sco_id() };
		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * @Title: updateCourseware_type
	 * @Description: 更新课件类型
	 * @param
	 * @return void
	 * @throws
	 */
	public void updateCourseware_type() {
		// Rewrites courseware_type 6 to 1 for every course in one statement.
		String sql = "update course set courseware_type= 1 where"
				+ " courseware_type=6";
		dbUtils.getDatabase().execSQL(sql);
	}

	/**
	 * Assignment id for the course and assignment name, or -1 when none matches.
	 */
	public int getAssignId(int course_id, String assign_name) {

		try {
			List<Assign> list = dbUtils.findAll(Selector.from(Assign.class)
					.where("course_id", "=", course_id)
					.and("assign_name", "=", assign_name));
			if (list.size() > 0) {
				return list.get(0).getAssign_id();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Same lookup in the enrolment table; -1 when no enrolment carries that assignment name.
	 */
	public int getUserCourseAssignId(int course_id, String assign_name) {
		try {
			List<User_Course> list = dbUtils
					.findAll(Selector.from(User_Course.class)
							.where("course_id", "=", course_id)
							.and("assign_name", "=", assign_name));
			if (list.size() > 0) {
				return list.get(0).getAssign_id();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	
	/**
	 * Enrolment id of the course's type 0 enrolment, or -1; getOptionalUserCourseId does the same
	 * for type 1.
	 */
	public int getUserCourseId(int course_id) {
		try {
			List<User_Course> list = dbUtils
					.findAll(Selector.from(User_Course.class)
							.where("type", "=", 0)
							.and("course_id", "=", course_id));
			if (list.size() > 0) {
				return list.get(0).getUser_course_id();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return -1;
	}
	

	/**
	 * Type of the first enrolment found for the course, or -1 when there is none.
	 */
	public int getUserCourseType(int course_id)
	{
		int num = -1;
		try {
			User_Course u = dbUtils.findFirst(Selector
					.from(User_Course.class)
					.where("course_id", "=", course_id));
			if(u !=  null)
			{
				num = u.getType();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
	
	/**
	 * Enrolment id of the type 1 enrolment, or -1.
	 */
	public int getOptionalUserCourseId(int course_id) {
		try {
			List<User_Course> list = dbUtils
					.findAll(Selector.from(User_Course.class)
							.where("type", "=", 1)
							.and("course_id", "=", course_id));
			if (list.size() > 0) {
				return list.get(0).getUser_course_id();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int getUserCourseId(int course_id,int mAssign_id)
	{
		try {
			// Logs the two keys before looking up the enrolment id, which is -1 when nothing
			// matches.
			Log.i("info", course_id+":"+mAssign_id);
			List<User_Course> list = dbUtils
					.findAll(Selector.from(User_Course.class)
							.where("course_id", "=", course_id)
							.and("assign_id", "=", mAssign_id));
			if (list.size() > 0) {
				return list.get(0).getUser_course_id();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 删除课程 Assign
	 *
	 * @param course_id
	 * @param mAssign_id
	 */
	public void deleteAssignCourse(String course_id,int mAssign_id) {
		// Removes the assign row linking this course to one assignment; other assignments of the
		// course stay.
		try {
			dbUtils.delete(Assign.class,
					(WhereBuilder.b("course_id", "=", course_id))
							.and("assign_id", "=", mAssign_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取完成进度
	 *
	 * @param course_id
	 * @return
	 */
	public double getprogress(String course_id)
	{
		// Returns the stored fraction unscaled, unlike getprogressBar; 0 when no enrolment exists.
		double progress=0;
		try {
			User_Course userCourse = dbUtils
					.findFirst(Selector.from(User_Course.class)
							.where("course_id", "=", course_id));
			if(userCourse!=null){
			    progress=	userCourse.getProgress();
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		return progress;
	}


	/**
	 * 查找是否存在该公共基础作业
	 * 
	 * @param name
	 * @return
	 */
	public boolean getAssignName(String name) {
		// True when at least one assign row has this exact name.
		boolean flag = false;
		try {
			List<Assign> list = dbUtils.findAll(Selector.from(Assign.class)
					.where("assign_name", "=", name));
			if (list != null) {
				if (list.size() > 0) {
					flag = true;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取时间
	 * 
	 * @param user_course_id
	 *            课程的userCourseid
	 * @param reference_id
	 *            课件id
	 * @return session_time
	 */
	public int getSession_time(int user_course_id,
			String reference_id) {
		// Reads from scorm_sync by enrolment and courseware id; 0 when no sync row exists yet.
		int session_time = 0;
		try {
			Scorm_Sync findFirst = dbUtils.findFirst(Selector.from(
					Scorm_Sync.class)
					.where("user_course_id", "=", user_course_id)
					.and("course_sco_id", "=", reference_id));
			if (findFirst != null) {
				session_time = findFirst.getSession_time();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return session_time;

	}

	/**
	 * 获取章节次数
	 * 
	 * @param user_course_id
	 *            课程的userCourseid
	 * @param reference_id
	 *            课件id
	 * @return learn_times
	 */
	public int getLearn_times(int user_course_id, String reference_id) {
		// Study count for the courseware; 0 with no row, which is the base updateLearnTimes adds 1
		// to.
		int learn_times = 0;
		try {
			Scorm_Sync findFirst = dbUtils.findFirst(Selector.from(
					Scorm_Sync.class)
					.where("user_course_id", "=", user_course_id)
					.and("course_sco_id", "=", reference_id));
			if (findFirst != null) {
				learn_times = findFirst.getLearn_times();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return learn_times;
	}

	/**
	 * 获取学习位置
	 * 
	 * @param user_course_id
	 *            课程的userCourseid
	 * @param reference_id
	 *            课件id
	 * @return lesson_location
	 */
	public int getLesson_location(int user_course_id,
			String reference_id) {
		// Stored lesson_location for the courseware and enrolment, 0 when no sync row exists.
		int learn_times = 0;
		try {
			Scorm_Sync findFirst = dbUtils.findFirst(Selector.from(
					Scorm_Sync.class)
					.where("user_course_id", "=", user_course_id)
					.and("course_sco_id", "=", reference_id));
			if (findFirst != null) {
				learn_times = findFirst.getLesson_location();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return learn_times;
	}

	/**
	 * 获取 Scorm_Sync 上传数据
	 * 
	 * @param
	 * @return
	 */
	public List<Scorm_Sync> getScormSync() {
		List<Scorm_Sync> list = new ArrayList<Scorm_Sync>();
		try {
			// Sync rows whose enrolment no longer exists in user_course are deleted first, so the
			// returned upload data only covers current enrolments; rows with zero session_time are
			// then left out.
			dbUtils.getDatabase().execSQL("delete from scorm_sync where scorm_sync.user_course_id not in (select user_course_id from user_course)");
			list = dbUtils.findAll(Selector
					.from(Scorm_Sync.class).where("session_time", ">", "0")
					.and("course_sco_id", "like", "%_%"));
			int size = list.size();
		} catch (DbException e) {
		}
		return list;

	}

	/**
	 * 获取 Scorm_Sync 列表
	 * 
	 * @param course_id
	 *            课程ID
	 * @param user_course_id
	 *            课程的userCourseid
	 * @return Scorm_Sync
	 */
	public List<Scorm_Sync> getInfo(int course_id,int user_course_id) {
    		// Rows of one course and enrolment with positive session_time; course_id is only set
    		// on rows that saveScormSync could match to a Scorm row.
    		List<Scorm_Sync> list = new ArrayList<Scorm_Sync>();
		try {

			list = dbUtils.findAll(Selector
					.from(Scorm_Sync.class)
					.where("session_time", ">", 0)
					.and("course_id", "=", course_id)
					.and("user_course_id", "=", user_course_id));

		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取scoId
	 * 
	 * @param course_sco_id
	 * @return
	 */
	public String getScoID(String course_sco_id) {
		// sco_id of the courseware, or "" when it is not stored.
		String sco_id = "";
		try {
			Scorm findFirst = dbUtils.findFirst(Selector.from(Scorm.class)
					.where("course_sco_id", "=", course_sco_id));
			if (findFirst != null) {
				sco_id = findFirst.getSco_id();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return sco_id;
	}

	/**
	 * 判断课件是否存在同步表中
	 * 
	 * @param course_sco_id
	 *            课程课件id
	 * @param user_course_id
	 *            课程的userCourseid
	 * @return
	 */
	private boolean isHaveScormSync(String course_sco_id, int user_course_id) {
		// The pair (course_sco_id, user_course_id) identifies one sync row; every update method
		// below checks it to choose between an update and an insert.
		try {
			Scorm_Sync findFirst = dbUtils.findFirst(Selector
					.from(Scorm_Sync.class)
					.where("course_sco_id", "=", course_sco_id)
					.and("user_course_id", "=", user_course_id));
			if (findFirst != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 保存数据
	 * 
	 * @param user_course_id
	 * @param course_sco_id
	 * @param last_learn_time
	 * @param learn_times
	 * @param lesson_location
	 * @param session_time
	 */

	private void saveScormSync(int user_course_id, String course_sco_id,
			String last_learn_time, int learn_times, int lesson_location,
			int session_time) {
		// A new row takes the given values; the remaining counters are passed as 0 by the callers.
		Scorm_Sync mScorm_Sync = new Scorm_Sync();
		mScorm_Sync.setCourse_sco_id(course_sco_id);
		mScorm_Sync.setLast_learn_time(last_learn_time);
		mScorm_Sync.setLearn_times(learn_times);
		mScorm_Sync.setLesson_location(lesson_location);
		mScorm_Sync.setSession_time(session_time);
		mScorm_Sync.setUser_course_id(user_course_id);
		try {
			// course_id is copied from the matching Scorm row when one exists; setScoTime and
			// getInfo filter on this column, so a row saved without it does not match them.
			Scorm findFirst = dbUtils.findFirst(Selector.from(Scorm.class)
					.where("course_sco_id", "=", course_sco_id));
			if (findFirst != null) {
				mScorm_Sync.setCourse_id(findFirst.getCourse_id());
			}
			dbUtils.save(mScorm_Sync);
		} catch (DbException e) {
		    e.printStackTrace();
		}
	}

	/**
	 * 更新课件学习次数
	 * 
	 * @param course_sco_id
	 * @param current_Study_Times
	 * @param user_course_id
	 */
	public void updateScorm(String course_sco_id, int current_Study_Times,
			int user_course_id) {
		// Sets learn_times to the given absolute value; when no row exists, the new row has that
		// count and zero location and time.
		boolean flag = isHaveScormSync(course_sco_id, user_course_id);
		if (flag) {
			String sql = "update scorm_sync set learn_times= ? "
					+ "where course_sco_id = ? and user_course_id= ?";
			Object[] bindArgs = { current_Study_Times, course_sco_id,
					user_course_id };
			dbUtils.getDatabase().execSQL(sql, bindArgs);
		} else {
			saveScormSync(user_course_id, course_sco_id, "",
					current_Study_Times, 0, 0);
		}
	}

	/**
	 * 更新当前课程sco时长
	 * 
	 * @param course_sco_id
	 * @param study_duration
	 * @param user_course_id
	 */
	public void updateCurrentStudyDuration(String course_sco_id,
			int study_duration, int user_course_id) {
		// Replaces session_time with study_duration rather than adding to it.
		boolean flag = isHaveScormSync(course_sco_id, user_course_id);
		if (flag) {
			String sql = "update scorm_sync set session_time= ? "
					+ "where course_sco_id = ? and user_course_id= ?";
			Object[] bindArgs = { study_duration, course_sco_id,
					user_course_id };
			dbUtils.getDatabase().execSQL(sql, bindArgs);
		} else {
			saveScormSync(user_course_id, course_sco_id, "", 0, 0, 
					study_duration);
		}
	}

	/**
	 * 将当前学习次数+1
	 * 
	 * @param mScorm
	 * @param user_course_id
	 */
	public void updateLearnTimes(Scorm mScorm, int user_course_id) {
		// Reads the current count and writes it plus one: a stored 3 becomes 4, and with no row
		// getLearn_times gives 0, so the inserted row starts at 1.
		boolean flag = isHaveScormSync(mScorm.getCourse_sco_id(),
				user_course_id);
		if (flag) {
			String sql = "update scorm_sync set learn_times=? where course_sco_id=? and user_course_id=?";
			Object[] bindArgs = {
					getLearn_times(user_course_id, mScorm.getCourse_sco_id()) + 1,
					mScorm.getCourse_sco_id(), user_course_id };
			dbUtils.getDatabase().execSQL(sql, bindArgs);
		} else {
			saveScormSync(
					user_course_id,
					mScorm.getCourse_sco_id(),
					"",
					getLearn_times(user_course_id, mScorm.getCourse_sco_id()) + 1,
					0, 0);
		}
	}

	/**
	 * 更新课程当前课程课时
	 * 
	 * @param session_time
	 * @param course_sco_id
	 * @param user_course_id
	 */
	public void updateScoSessionTime(int session_time, String course_sco_id,
			int user_course_id) {
		// Replaces session_time, or inserts a row with only that time set.
		boolean flag = isHaveScormSync(course_sco_id, user_course_id);
		if (flag) {
			String sql = "update scorm_sync set session_time=? where course_sco_id=? and user_course_id=?";
			Object[] bindArgs = { session_time, course_sco_id, user_course_id };
			dbUtils.getDatabase().execSQL(sql, bindArgs);
		} else {
			saveScormSync(user_course_id, course_sco_id, "", 0, 0,
					session_time);
		}
	}

	/**
	 * 更新当前课程学习位置和最后学习时间
	 * 
	 * @param lesson_location
	 * @param last_learn_time
	 * @param course_sco_id
	 * @param user_course_id
	 */
	public void updateScormJL(int lesson_location, String last_learn_time,
			String course_sco_id, int user_course_id) {

		// Writes the position and last learn time together, or inserts a row carrying just those
		// two.
		boolean flag = isHaveScormSync(course_sco_id, user_course_id);
		if (flag) {
			String sql = "update scorm_sync set lesson_location=? , last_learn_time = ? where course_sco_id=? and user_course_id=?";
			Object[] bindArgs = { lesson_location, last_learn_time,
					course_sco_id, user_course_id };
			dbUtils.getDatabase().execSQL(sql, bindArgs);
		} else {
			saveScormSync(user_course_id, course_sco_id, last_learn_time, 0,
					lesson_location, 0);
		}
	}

	/**
	 * 单个更新上传次数
	 * 
	 * @param course_sco_id
	 *            课件id
	 * @param user_course_id
	 *            课程用户id
	 */

	public void updateSingleLearnTimes(String course_sco_id, int user_course_id) {
		Scorm mScorm = null;
		try {
			// The Scorm row is read only to get course_sco_id back for the learn_times lookup. If
			// the row is missing, mScorm stays null and the given course_sco_id is used.
			mScorm = dbUtils.findFirst(Selector.from(Scorm.class).where(
					"course_sco_id", "==", course_sco_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Same increment as updateLearnTimes but keyed by a courseware id string, so callers
		// without a Scorm object can use it.
		boolean flag = isHaveScormSync(course_sco_id, user_course_id);
		if (flag) {
			String sql = "update scorm_sync set learn_times=? where course_sco_id=? and user_course_id=?";
			Object[] bindArgs = {
					getLearn_times(user_course_id, mScorm == null ? course_sco_id : mScorm.getCourse_sco_id()) + 1,
					course_sco_id, user_course_id };
			dbUtils.getDatabase().execSQL(sql, bindArgs);
		} else {
			saveScormSync(user_course_id, course_sco_id, "",
					getLearn_times(user_course_id, mScorm == null ? course_sco_id : mScorm.getCourse_sco_id()) + 1,
					0, 0);
		}
	}

	/**
	 * 当重新选课后把session_time 和learn_times 归零
	 * 
	 * @param course_id
	 * @param user_course_id
	 */
	public void setScoTime(int course_id, int user_course_id) {
		// Resets counters for one course and enrolment; rows saved without course_id are not
		// matched.
		String sql = "update scorm_sync set learn_times=0, session_time=0 where course_id=? and user_course_id=?";
		Object[] bindArgs = { course_id, user_course_id };
		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * 删除该选课的同步记录
	 * 
	 * @param course_id
	 * @param user_course_id
	 */
	public void updateScorm(String course_id, int user_course_id) {
		// Deletes every sync row of the enrolment; course_id is not part of the filter.
		try {
			dbUtils.delete(Scorm_Sync.class,
					WhereBuilder.b("user_course_id", "=", user_course_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void updateElectiveScorm(String course_id, int user_course_id) {

	}

	public List<User_Course> getuserCourseTypeList(int course_id) {
		List<User_Course> list = new ArrayList<User_Course>();
		try {
			// All enrolments of the course, lowest type first, so a type 0 enrolment comes before
			// a type 1 one.
			list = dbUtils.findAll(Selector.from(User_Course.class)
					.where("course_id", "=", course_id).orderBy("type"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	

	/*****************************************************************************/
	/**
	 * 通过id查找Info 消息
	 * 
	 * @param id
	 * @return
	 */
	public boolean isNoticeInfoWith(int id) {
		NoticeInfo mNoticeInfo = null;
		try {
			// True when a notice_info row with this id exists.
			mNoticeInfo = dbUtils.findFirst(Selector.from(NoticeInfo.class)
					.where("id", "=", id));
			if (mNoticeInfo != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 通过id把已读修改为1
	 * 
	 * @param id
	 */
	public void updateInfoIsRead(int id) {
		// Same read flag update as updateIsRead, but on notice_info.
		String sql = "update notice_info set is_read = 1 where id = '" + id
				+ "'";
		try {
			dbUtils.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查找全部 未读
	 * 
	 * @return
	 */
	public List<NoticeInfo> getNoticeInfo() {
		List<NoticeInfo> mList = new ArrayList<NoticeInfo>();
		try {
			// Every unread NoticeInfo row, with no uuid filter.
			mList = dbUtils.findAll(Selector.from(NoticeInfo.class).where(
					"is_read", "=", 0));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/******************************************************************************/
	/**
	 * 获取 Scorm_Sync 上传数据
	 * 
	 * @param
	 * @return
	 */
	public List<Scorm_Sync> getScorm_sync() {
		List<Scorm_Sync> list = new ArrayList<Scorm_Sync>();
		try {
			// All sync rows, including those with zero time and those of removed enrolments.
			list = dbUtils.findAll(Scorm_Sync.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 删除课程的下载记录和本地文件
	 */
	public void deleteYCCourse(String courseNo, int course_id) {
		try {
			// "_" escaped: as a wildcard it would let course 1 match "10_..." too
			dbUtils.execNonQuery(new SqlInfo("delete from download_course where course_sco_id like ? escape '\\'",
					course_id + "\\_%"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		FileUtil.delete(new File(MyApplication.getCourseDir(courseNo)));

	}

	/**
	 * 获取 Scorm_Sync 上传数据
	 * 
	 * @param
	 * @return
	 */
	public List<Scorm_Sync> getCourseID() {
		// One row per enrolment that has any positive session_time; the other columns come from
		// one of that enrolment's grouped rows.
		String sql="select * from scorm_sync where scorm_sync.session_time >0 group by user_course_id";
		List<Scorm_Sync> list = new ArrayList<Scorm_Sync>();
		try {
			list = dbUtils
					.findAll(Scorm_Sync.class,sql);
			int size = list.size();
		} catch (DbException e) {
		}
		return list;

	}
}
