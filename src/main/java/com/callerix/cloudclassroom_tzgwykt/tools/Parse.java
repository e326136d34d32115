package com.callerix.cloudclassroom_tzgwykt.tools;

import android.content.Context;

import com.callerix.cloudclassroom_tzgwykt.bean.Assign;
import com.callerix.cloudclassroom_tzgwykt.bean.Channel1;
import com.callerix.cloudclassroom_tzgwykt.bean.Chat;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Course1;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseMenu;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseMenuChild;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseNav;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseNavchild;
import com.callerix.cloudclassroom_tzgwykt.bean.DownCourse;
import com.callerix.cloudclassroom_tzgwykt.bean.GroupList;
import com.callerix.cloudclassroom_tzgwykt.bean.GroupUser;
import com.callerix.cloudclassroom_tzgwykt.bean.Notice;
import com.callerix.cloudclassroom_tzgwykt.bean.Photo;
import com.callerix.cloudclassroom_tzgwykt.bean.Resource;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.bean.TCourse;
import com.callerix.cloudclassroom_tzgwykt.bean.User_Class;
import com.callerix.cloudclassroom_tzgwykt.bean.User_Course;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the files the app downloads from the server (JSON under the user's Json folder, the
 * course manifest imsmanifest.xml, data.xml / course.xml of a three-screen unit) into beans and,
 * where the screens read the data back from the database, into the tables of MyDbHelper.
 * <p>
 * JSON shapes (all top-level objects; "status" 1 = OK, a missing status counts as OK):
 * <ul>
 * <li>saveAllUserCourse: {"status":1,"course":[Course],"user_course":[{"user_course_id","course_id",
 * "type"(0|1),"status","progress","elective_time","complete_year","assign_id","assign_name",
 * "class_name","is_test"}]}</li>
 * <li>getCourseList / getAssignList: {"status":1,"assign":[{"assign_id","assign_name","course":[Course]}]}</li>
 * <li>getCourseList1: {"status":1,"course":[Course]}</li>
 * <li>getClassCourseList: {"status":1,"course":[Course + "user_course_id","status","progress","is_test"]}</li>
 * <li>getChannelList: {"status":1,"channel":[{"id","name"}]}</li>
 * <li>getGroup: {"status":1,"group":[{"id","uuid","group_name","introduction","user_count","status"}]}</li>
 * <li>getGroupUser: {"status":1,"user":[{"realname","avatar","email","mobile","introduction","sex","folk"}]}</li>
 * <li>chats: {"status":1,"chat":[{"id","relation_id","user_id","realname","avatar","content","create_time"}],"delete":[id]}</li>
 * <li>photos: {"status":1,"photo":[{"id","relation_id","user_id","realname","url","title","create_time","zan","zan_count"}],"delete":[id]}</li>
 * <li>getPhotosZanCount: {"status":1,"photo":[{"id","zan_count","zan"}]}</li>
 * <li>getResource: {"status":1,"resource":[{"id"(String),"title","size","doc_type","file_name","url","create_time","category"}]}</li>
 * <li>parseNotice: {"status":1,"notice":[{"id","uuid","content","create_time"}]}</li>
 * <li>getNoticeRegister: {"status":1,"uuid":["..."]}</li>
 * <li>getStudyClass: {"status":1,"clazz":[{"id","class_name","training_type","start","end","introduction",
 * "class_exam","status","singn_verify","sign_open"}]}</li>
 * <li>getMapCourse: {"status":1,"schedule":[{"course_date":"yyyy年MM月dd日","sort",
 * "course":[{"name","teacher","time","address"}]}]}</li>
 * </ul>
 * Course = the course JSON of course.do (id, course_no, course_name, category, ..., deleted, sn, definition).
 */
public class Parse {

	/**
	 * Used only to reach MyDbHelper.getInstance.
	 */
	private final Context context;
	private final Gson gson = new Gson();

	public Parse(Context context) {
		this.context = context;
	}

	/**
	 * 读取文件内容 ("" when missing).
	 */
	public String ReadTxtFile(String path) {
		return FileUtil.ReadTxtFile(path);
	}

	// ------------------------------------------------------------------ courses / enrolments

	/**
	 * 保存用户全部选课 (user_course!all.do, user_course.do). json is the file content. Every course
	 * is stored in the course table (courseware_type 6 stored as 1) and the user's required and
	 * elective enrolments (type 0 / 1, plus the provisional -1 rows written after electing) are
	 * replaced by the server's list. Class enrolments (type 2) are kept; a type-2 row in this
	 * JSON replaces the local row with the same user_course_id.
	 */
	public void saveAllUserCourse(String json, MyDbHelper dbHelper) {
		JsonObject root = parseObject(json);
		// A bad file or a status other than 1 changes nothing, and the local enrolments stay.
		if (root == null || !statusOk(root) || dbHelper == null) {
			return;
		}
		DbUtils db = dbHelper.getDbUtils();
		List<Course> courses = toList(root, "course", Course.class);
		// Courses are written first, and they are kept even if the enrolment part fails below.
		saveCourses(db, courses);

		List<User_Course> userCourses = toList(root, "user_course", User_Course.class);
		try {
			// Required and elective rows are cleared before the server list is written. An empty
			// "user_course" array leaves the user with none.
			dbHelper.deleteUserCourse();
			// Provisional rows written after electing are dropped; the server's rows take their
			// place.
			db.delete(User_Course.class, WhereBuilder.b("type", "=", -1));
			List<User_Course> rows = new ArrayList<User_Course>();
			for (int i = 0; i < userCourses.size(); i++) {
				User_Course uc = userCourses.get(i);
				// Types 0 and 1 were just cleared. Any other type (class rows) is first removed by
				// user_course_id so the row from the file replaces it instead of doubling it.
				if (uc.getType() != 0 && uc.getType() != 1) {
					db.delete(User_Course.class,
							WhereBuilder.b("user_course_id", "=", uc.getUser_course_id()));
				}
				rows.add(uc);
			}
			// saveAll runs in one transaction, so either all rows are written or none.
			db.configAllowTransaction(true);
			db.saveAll(rows);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 未学必修课程 (course!assign.do): all courses of all assign batches, each course once. The
	 * caller stores them.
	 */
	public List<Course> getCourseList(String path) {
		List<Course> list = new ArrayList<Course>();
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		if (root == null || !statusOk(root)) {
			return list;
		}
		// A course listed in several batches is returned once, from its first batch.
		Set<Integer> ids = new HashSet<Integer>();
		JsonArray assigns = array(root, "assign");
		if (assigns != null) {
			for (int i = 0; i < assigns.size(); i++) {
				if (!assigns.get(i).isJsonObject()) {
					continue;
				}
				List<Course> courses = toList(assigns.get(i).getAsJsonObject(), "course", Course.class);
				for (int j = 0; j < courses.size(); j++) {
					if (ids.add(courses.get(j).getId())) {
						list.add(courses.get(j));
					}
				}
			}
		}
		return list;
	}

	/**
	 * 必修批次 (course!assign.do): replaces the assign table with one row (assign_id, assign_name,
	 * course_id) per course of each batch.
	 */
	public void getAssignList(String path) {
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		MyDbHelper dbHelper = MyDbHelper.getInstance(context);
		if (root == null || !statusOk(root) || dbHelper == null) {
			return;
		}
		List<Assign> rows = new ArrayList<Assign>();
		JsonArray assigns = array(root, "assign");
		if (assigns != null) {
			for (int i = 0; i < assigns.size(); i++) {
				if (!assigns.get(i).isJsonObject()) {
					continue;
				}
				JsonObject a = assigns.get(i).getAsJsonObject();
				// A missing or unreadable assign_id becomes 0.
				int assignId = optInt(a, "assign_id", 0);
				String assignName = optString(a, "assign_name", "");
				List<Course> courses = toList(a, "course", Course.class);
				for (int j = 0; j < courses.size(); j++) {
					Assign assign = new Assign();
					assign.setAssign_id(assignId);
					assign.setAssign_name(assignName);
					assign.setCourse_id(courses.get(j).getId());
					rows.add(assign);
				}
			}
		}
		// The table is emptied even when "assign" is missing or empty; only a bad file or status
		// keeps the old rows.
		dbHelper.deleteAssign();
		try {
			DbUtils db = dbHelper.getDbUtils();
			db.configAllowTransaction(true);
			db.saveAll(rows);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索/筛选课程列表 ({"status":1,"course":[Course]}) for display; nothing is stored.
	 */
	public List<DownCourse> getCourseList1(String path) {
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		if (root == null || !statusOk(root)) {
			return new ArrayList<DownCourse>();
		}
		List<DownCourse> list = toList(root, "course", DownCourse.class);
		for (int i = 0; i < list.size(); i++) {
			// This matches the 6-to-1 mapping applied to stored courses.
			if (list.get(i).getCourseware_type() == 6) {
				list.get(i).setCourseware_type(1);
			}
		}
		return list;
	}

	/**
	 * 班级课程 (study_project!showRequired.do / showOptional.do). Stores each course in the course
	 * table and its class enrolment in user_course (type 2, class_name = className, with the
	 * course's user_course_id, status, progress, is_test), replacing an earlier row with the same
	 * user_course_id. Returns the courses with their user_course_id for the list.
	 */
	public List<DownCourse> getClassCourseList(String path, MyDbHelper dbHelper, String className) {
		List<DownCourse> result = new ArrayList<DownCourse>();
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		if (root == null || !statusOk(root)) {
			return result;
		}
		JsonArray arr = array(root, "course");
		if (arr == null) {
			return result;
		}
		List<Course> courses = new ArrayList<Course>();
		List<User_Course> rows = new ArrayList<User_Course>();
		for (int i = 0; i < arr.size(); i++) {
			JsonElement e = arr.get(i);
			if (!e.isJsonObject()) {
				continue;
			}
			JsonObject o = e.getAsJsonObject();
			// Each element is read twice, as Course for the table and DownCourse for the list.
			// Both get the 6-to-1 mapping.
			Course course = gson.fromJson(o, Course.class);
			DownCourse down = gson.fromJson(o, DownCourse.class);
			if (course.getCourseware_type() == 6) {
				course.setCourseware_type(1);
				down.setCourseware_type(1);
			}
			courses.add(course);
			result.add(down);

			User_Course uc = new User_Course();
			uc.setCourse_id(course.getId());
			uc.setUser_course_id(optInt(o, "user_course_id", 0));
			uc.setType(2);
			uc.setClass_name(className);
			uc.setStatus(optInt(o, "status", 0));
			uc.setProgress(optDouble(o, "progress", 0));
			uc.setIs_test(optInt(o, "is_test", 0));
			uc.setAssign_id(0);
			uc.setAssign_name("");
			uc.setElective_time(optString(o, "elective_time", ""));
			uc.setComplete_year(optString(o, "complete_year", ""));
			rows.add(uc);
		}
		// Without dbHelper the list is still returned but nothing is stored.
		if (dbHelper != null) {
			DbUtils db = dbHelper.getDbUtils();
			saveCourses(db, courses);
			try {
				for (int i = 0; i < rows.size(); i++) {
					// Deleting before inserting keeps one row per user_course_id, whichever class
					// list wrote it before.
					db.delete(User_Course.class,
							WhereBuilder.b("user_course_id", "=", rows.get(i).getUser_course_id()));
				}
				db.configAllowTransaction(true);
				db.saveAll(rows);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 课程频道 (channel.do): {"status":1,"channel":[{"id","name"}]}.
	 */
	public ArrayList<Channel1> getChannelList(String path) {
		return toArrayList(path, "channel", Channel1.class);
	}

	/**
	 * 课程表 (clazz!schedule.do). Null when the file is missing, not JSON or has no day.
	 */
	public List<TCourse> getMapCourse(String path) {
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		if (root == null || !statusOk(root)) {
			// null rather than an empty list, for a bad file or status as well as a schedule with
			// no days.
			return null;
		}
		JsonArray days = array(root, "schedule");
		if (days == null || days.size() == 0) {
			return null;
		}
		List<TCourse> list = new ArrayList<TCourse>();
		for (int i = 0; i < days.size(); i++) {
			if (!days.get(i).isJsonObject()) {
				continue;
			}
			JsonObject d = days.get(i).getAsJsonObject();
			TCourse day = new TCourse();
			day.setCourse_date(optString(d, "course_date", ""));
			// A missing sort falls back to the day's position in the array.
			day.setSort(optInt(d, "sort", i));
			ArrayList<Course1> items = new ArrayList<Course1>(toList(d, "course", Course1.class));
			day.setmCoursesList(items);
			if (items.size() > 0) {
				// The first item stands for the day; a day without items has no mCourse.
				day.setmCourse(items.get(0));
			}
			list.add(day);
		}
		return list.isEmpty() ? null : list;
	}

	// ------------------------------------------------------------------ course package files

	/**
	 * 解析课程清单 imsmanifest.xml into the scorm rows of the course (old rows of the course are
	 * replaced, in document order):
	 * <ul>
	 * <li>each top-level &lt;item&gt; of the default &lt;organization&gt; is a chapter: type 1,
	 * group_id "";</li>
	 * <li>items below it are its units: type 2, group_id = the chapter's sco_id (deeper levels are
	 * flattened under their chapter; folder items without a resource are skipped);</li>
	 * <li>course_sco_id = sco_id = "&lt;course id&gt;_&lt;identifierref&gt;" (the item identifier
	 * when it has no identifierref); sco_name = &lt;title&gt;; sco_url = href of the referenced
	 * &lt;resource&gt; (its first path segment is the media folder); duration =
	 * adlcp:maxtimeallowed in seconds (0 when absent).</li>
	 * </ul>
	 * Every row keeps userCourseId (scorm.user_course_id), which the downloaded-course queries join
	 * to user_course.
	 */
	public void getManifestList(Course course, String manifestPath, int userCourseId) {
		if (course == null) {
			return;
		}
		MyDbHelper dbHelper = MyDbHelper.getInstance(context);
		Document doc = readXml(manifestPath);
		if (doc == null || dbHelper == null) {
			return;
		}
		Element root = doc.getDocumentElement();

		Map<String, String> hrefs = new HashMap<String, String>();
		List<Element> resources = descendants(root, "resource");
		// Resources are collected from anywhere in the document, keyed by identifier. A repeated
		// identifier keeps the last href.
		for (int i = 0; i < resources.size(); i++) {
			Element r = resources.get(i);
			hrefs.put(r.getAttribute("identifier"), r.getAttribute("href"));
		}

		Element organization = null;
		List<Element> orgsList = children(root, "organizations");
		if (!orgsList.isEmpty()) {
			Element orgs = orgsList.get(0);
			String def = orgs.getAttribute("default");
			List<Element> all = children(orgs, "organization");
			for (int i = 0; i < all.size(); i++) {
				// An empty or unmatched default falls back to the first organization.
				if (def.length() > 0 && def.equals(all.get(i).getAttribute("identifier"))) {
					organization = all.get(i);
					break;
				}
			}
			if (organization == null && !all.isEmpty()) {
				organization = all.get(0);
			}
		}
		// No organization returns before the delete below, so the course keeps its old rows.
		if (organization == null) {
			return;
		}

		List<Scorm> rows = new ArrayList<Scorm>();
		Set<String> used = new HashSet<String>();
		// Only the direct item children of the organization become chapters.
		List<Element> chapters = children(organization, "item");
		for (int i = 0; i < chapters.size(); i++) {
			Element item = chapters.get(i);
			Scorm chapter = makeScorm(course, item, hrefs, used);
			chapter.setType(1);
			chapter.setGroup_id("");
			rows.add(chapter);
			addUnits(course, item, chapter.getSco_id(), hrefs, used, rows);
		}

		// Every row, chapter and unit alike, gets the same user_course_id.
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).setUser_course_id(userCourseId);
		}
		DbUtils db = dbHelper.getDbUtils();
		try {
			// Old rows of the course go first, so units dropped from the manifest disappear.
			db.delete(Scorm.class, WhereBuilder.b("course_id", "=", course.getId()));
			db.configAllowTransaction(true);
			db.saveAll(rows);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks every level below a chapter. All units found get group_id = chapterScoId, however deep
	 * they sit.
	 */
	private void addUnits(Course course, Element parent, String chapterScoId,
			Map<String, String> hrefs, Set<String> used, List<Scorm> rows) {
		List<Element> items = children(parent, "item");
		for (int i = 0; i < items.size(); i++) {
			Element item = items.get(i);
			boolean hasResource = item.getAttribute("identifierref").length() > 0;
			// A folder item (children but no identifierref) makes no row, but its children are
			// still visited. For chapter > folder > A, B, both A and B become units of the
			// chapter.
			if (hasResource || children(item, "item").isEmpty()) {
				Scorm unit = makeScorm(course, item, hrefs, used);
				unit.setType(2);
				unit.setGroup_id(chapterScoId);
				rows.add(unit);
			}
			addUnits(course, item, chapterScoId, hrefs, used, rows);
		}
	}

	/**
	 * Builds one row. The used set spans the whole course, so the ids stay unique across chapters.
	 */
	private Scorm makeScorm(Course course, Element item, Map<String, String> hrefs, Set<String> used) {
		String ref = item.getAttribute("identifierref");
		String key = ref.length() > 0 ? ref : item.getAttribute("identifier");
		// For course 12 with items i1 and i2 both pointing to r1, the ids are "12_r1" and then
		// "12_i2".
		if (used.contains(key)) {
			// The same resource under two items: the item identifier keeps the ids unique.
			key = item.getAttribute("identifier");
		}
		used.add(key);
		String id = course.getId() + "_" + key;
		Scorm s = new Scorm();
		s.setCourse_id(course.getId());
		s.setSco_id(id);
		s.setCourse_sco_id(id);
		s.setSco_name(childText(item, "title"));
		// The href is looked up by identifierref, not by key, so an item without a resource gets
		// "".
		String href = hrefs.get(ref);
		s.setSco_url(href == null ? "" : href);
		// "00:30:00" gives 1800, and a missing element gives 0.
		s.setDuration(parseDuration(childText(item, "maxtimeallowed")));
		return s;
	}

	/**
	 * 解析三分屏大纲 data.xml: &lt;data&gt;&lt;outline&gt;&lt;chapter title pos&gt;&lt;point title
	 * pos/&gt;...&lt;/chapter&gt;...&lt;/outline&gt;...&lt;/data&gt;; pos is "mm:ss" or "h:mm:ss".
	 */
	public List<CourseMenu> parserOutline(String path) {
		List<CourseMenu> list = new ArrayList<CourseMenu>();
		Document doc = readXml(path);
		if (doc == null) {
			return list;
		}
		// Only the first outline found anywhere in the document is read.
		List<Element> outlines = descendants(doc.getDocumentElement(), "outline");
		if (outlines.isEmpty()) {
			return list;
		}
		List<Element> chapters = children(outlines.get(0), "chapter");
		for (int i = 0; i < chapters.size(); i++) {
			Element c = chapters.get(i);
			CourseMenu menu = new CourseMenu();
			menu.setTitle(c.getAttribute("title"));
			// pos stays as text, as in the file.
			menu.setPos(c.getAttribute("pos"));
			List<CourseMenuChild> points = new ArrayList<CourseMenuChild>();
			List<Element> ps = children(c, "point");
			for (int j = 0; j < ps.size(); j++) {
				CourseMenuChild child = new CourseMenuChild();
				child.setTitle(ps.get(j).getAttribute("title"));
				child.setPos(ps.get(j).getAttribute("pos"));
				points.add(child);
			}
			menu.setMenu(points);
			list.add(menu);
		}
		return list;
	}

	/**
	 * 解析幻灯片时间点 data.xml: &lt;slides&gt;&lt;slide time="mm:ss"/&gt;...&lt;/slides&gt;; slide i is
	 * shown from time i.
	 */
	public List<String> parserTime(String path) {
		List<String> list = new ArrayList<String>();
		Document doc = readXml(path);
		if (doc == null) {
			return list;
		}
		List<Element> slidesList = descendants(doc.getDocumentElement(), "slides");
		if (slidesList.isEmpty()) {
			return list;
		}
		List<Element> slides = children(slidesList.get(0), "slide");
		for (int i = 0; i < slides.size(); i++) {
			// A slide without a time attribute adds "", since getAttribute returns "" for an
			// absent attribute.
			list.add(slides.get(i).getAttribute("time"));
		}
		return list;
	}

	/**
	 * 解析菜单 course.xml: &lt;course&gt;&lt;nav title action src&gt;&lt;doc title src/&gt;...&lt;/nav&gt;...
	 * &lt;/course&gt;. The nav with action "play" names the slide PDF; other navs list documents;
	 * src "exit" marks the exit entry.
	 */
	public List<CourseNav> parsertitle(String path) {
		List<CourseNav> list = new ArrayList<CourseNav>();
		Document doc = readXml(path);
		if (doc == null) {
			return list;
		}
		// Navs are taken from any depth in document order, so a nested nav also appears as its own
		// entry.
		List<Element> navs = descendants(doc.getDocumentElement(), "nav");
		for (int i = 0; i < navs.size(); i++) {
			Element n = navs.get(i);
			CourseNav nav = new CourseNav();
			nav.setTitle(n.getAttribute("title"));
			nav.setAction(n.getAttribute("action"));
			nav.setSrc(n.getAttribute("src"));
			List<CourseNavchild> docs = new ArrayList<CourseNavchild>();
			List<Element> ds = children(n, "doc");
			for (int j = 0; j < ds.size(); j++) {
				CourseNavchild d = new CourseNavchild();
				d.setTitle(ds.get(j).getAttribute("title"));
				d.setSrc(ds.get(j).getAttribute("src"));
				docs.add(d);
			}
			nav.setList(docs);
			list.add(nav);
		}
		return list;
	}

	// ------------------------------------------------------------------ groups, chat, photos

	/**
	 * 群组列表 (group!list.do); never null.
	 */
	public ArrayList<GroupList> getGroup(String path) {
		return toArrayList(path, "group", GroupList.class);
	}

	/**
	 * 群组/班级成员 (group!user.do, clazz!user.do); never null.
	 */
	public ArrayList<GroupUser> getGroupUser(String path) {
		return toArrayList(path, "user", GroupUser.class);
	}

	/**
	 * 我的班级 (clazz.do). type is the kind of class list the caller asked for (2 = the user's
	 * study classes); the server answers that list only. Never null.
	 */
	public ArrayList<User_Class> getStudyClass(String path, int type) {
		return toArrayList(path, "clazz", User_Class.class);
	}

	/**
	 * 保存聊天记录 (chat.do) into the chat table under relation_id.
	 */
	public void ParserChats(String path, MyDbHelper dbHelper, String relation_id) {
		getListChats(path, dbHelper, relation_id);
	}

	/**
	 * 新聊天记录: stores the chats of the file (relation_id set) and returns them; null when the
	 * file is not valid JSON.
	 */
	public List<Chat> getListChats(String path, MyDbHelper dbHelper, String relation_id) {
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		if (root == null || !statusOk(root)) {
			return null;
		}
		List<Chat> list = toList(root, "chat", Chat.class);
		for (int i = 0; i < list.size(); i++) {
			// The caller's relation_id overrides any in the file, so rows are grouped by the
			// conversation they were fetched for.
			list.get(i).setRelation_id(relation_id);
		}
		// saveOrUpdate matches on id, so a chat fetched twice is updated, not doubled.
		saveOrUpdate(dbHelper, list);
		return list;
	}

	/**
	 * 已删除的聊天记录: ids of "delete", removed from the chat table. Null when the file is not
	 * valid JSON.
	 */
	public int[] getdelChats(String path, MyDbHelper dbHelper) {
		// Deletions ignore "status"; only invalid JSON gives null.
		int[] ids = deletedIds(path);
		if (ids != null && dbHelper != null) {
			for (int i = 0; i < ids.length; i++) {
				dbHelper.deleteChat(ids[i]);
			}
		}
		return ids;
	}

	/**
	 * 相册照片: stores the photos of the file (relation_id set) and returns them; null when the
	 * file is not valid JSON.
	 */
	public List<Photo> getListPhotos(String path, MyDbHelper dbHelper, String relation_id) {
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		if (root == null || !statusOk(root)) {
			return null;
		}
		List<Photo> list = toList(root, "photo", Photo.class);
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setRelation_id(relation_id);
		}
		saveOrUpdate(dbHelper, list);
		return list;
	}

	/**
	 * 已删除的照片: ids of "delete", removed from the photo table. Null when the file is not valid
	 * JSON.
	 */
	public int[] getDelPhotos(String path, MyDbHelper dbHelper) {
		int[] ids = deletedIds(path);
		if (ids != null && dbHelper != null) {
			for (int i = 0; i < ids.length; i++) {
				dbHelper.deletePhoto(ids[i]);
			}
		}
		return ids;
	}

	/**
	 * 点赞数 (photo!zancount.do): updates zan_count (and zan when given) of the listed photos.
	 */
	public void getPhotosZanCount(String path, MyDbHelper dbHelper) {
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		if (root == null || !statusOk(root) || dbHelper == null) {
			return;
		}
		JsonArray arr = array(root, "photo");
		if (arr == null) {
			return;
		}
		for (int i = 0; i < arr.size(); i++) {
			if (!arr.get(i).isJsonObject()) {
				continue;
			}
			JsonObject o = arr.get(i).getAsJsonObject();
			int id = optInt(o, "id", 0);
			int count = optInt(o, "zan_count", 0);
			// Without "zan", only zan_count changes and the stored zan value stays.
			if (has(o, "zan")) {
				dbHelper.setzan(id, optInt(o, "zan", 0), count);
			} else {
				dbHelper.getDbUtils().getDatabase().execSQL(
						"update photo set zan_count=? where id=?", new Object[] { count, id });
			}
		}
	}

	// ------------------------------------------------------------------ resources, notices

	/**
	 * 教学资源 (resource.do): replaces the resource rows of relation uuid.
	 */
	public void getResource(String path, String uuid, MyDbHelper dbHelper) {
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		if (root == null || !statusOk(root) || dbHelper == null) {
			return;
		}
		List<Resource> list = toList(root, "resource", Resource.class);
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setRelation_id(uuid);
		}
		DbUtils db = dbHelper.getDbUtils();
		try {
			// Deleting first makes resources gone from the server disappear locally; a bad file
			// keeps the old rows.
			db.delete(Resource.class, WhereBuilder.b("relation_id", "=", uuid));
			db.configAllowTransaction(true);
			db.saveOrUpdateAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知 (notice.do): new notices are stored unread; known ids get the new content and time
	 * (their read flag stays).
	 */
	public void parseNotice(String path, MyDbHelper dbHelper) {
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		if (root == null || !statusOk(root) || dbHelper == null) {
			return;
		}
		List<Notice> list = toList(root, "notice", Notice.class);
		DbUtils db = dbHelper.getDbUtils();
		for (int i = 0; i < list.size(); i++) {
			Notice n = list.get(i);
			// Known ids are updated in place, so their read flag survives.
			if (dbHelper.isNoticeWith(n.getId())) {
				dbHelper.updateIsContent(n);
			} else {
				try {
					db.save(n);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 推送标签 (notice!register.do): the uuids the device must be tagged with; never null.
	 */
	public List<String> getNoticeRegister(String path) {
		List<String> list = new ArrayList<String>();
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		if (root == null || !statusOk(root)) {
			return list;
		}
		JsonArray arr = array(root, "uuid");
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				JsonElement e = arr.get(i);
				if (e.isJsonPrimitive()) {
					String s = e.getAsString();
					// Blanks and repeats are dropped. Numbers are kept as their text.
					if (s.length() > 0 && !list.contains(s)) {
						list.add(s);
					}
				}
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Stores courses as the screens do: courseware_type 6 becomes 1, an existing row with the same
	 * id is replaced.
	 */
	private void saveCourses(DbUtils db, List<Course> courses) {
		// An empty list deletes nothing.
		if (courses.isEmpty()) {
			return;
		}
		try {
			for (int i = 0; i < courses.size(); i++) {
				Course c = courses.get(i);
				if (c.getCourseware_type() == 6) {
					c.setCourseware_type(1);
				}
				// Deleting each id first lets saveAll insert without clashing with the old row.
				db.delete(Course.class, WhereBuilder.b("id", "=", c.getId()));
			}
			db.configAllowTransaction(true);
			db.saveAll(courses);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing happens without a helper or with an empty list.
	 */
	private void saveOrUpdate(MyDbHelper dbHelper, List<?> list) {
		if (dbHelper == null || list.isEmpty()) {
			return;
		}
		try {
			DbUtils db = dbHelper.getDbUtils();
			db.configAllowTransaction(true);
			db.saveOrUpdateAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * null for an unparsable file. An empty array when "delete" is absent.
	 */
	private int[] deletedIds(String path) {
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		if (root == null) {
			return null;
		}
		JsonArray arr = array(root, "delete");
		if (arr == null) {
			return new int[0];
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < arr.size(); i++) {
			try {
				// getAsInt also accepts numeric strings: "12" gives 12.
				ids.add(arr.get(i).getAsInt());
			} catch (RuntimeException e) {
				// not a number: skipped
			}
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	/**
	 * Never null; a bad file or status gives an empty list.
	 */
	private <T> ArrayList<T> toArrayList(String path, String key, Class<T> type) {
		ArrayList<T> list = new ArrayList<T>();
		JsonObject root = parseObject(FileUtil.ReadTxtFile(path));
		if (root != null && statusOk(root)) {
			list.addAll(toList(root, key, type));
		}
		return list;
	}

	/**
	 * Elements of array key that are objects, read with Gson; a bad element is skipped.
	 */
	private <T> List<T> toList(JsonObject obj, String key, Class<T> type) {
		List<T> list = new ArrayList<T>();
		JsonArray arr = array(obj, key);
		if (arr == null) {
			return list;
		}
		for (int i = 0; i < arr.size(); i++) {
			JsonElement e = arr.get(i);
			if (!e.isJsonObject()) {
				continue;
			}
			try {
				T item = gson.fromJson(e, type);
				if (item != null) {
					list.add(item);
				}
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
		}
		return list;
	}

	private JsonObject parseObject(String json) {
		// HTML error pages and truncated files return null here without reaching Gson.
		if (!FileUtil.isJson(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, JsonObject.class);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** status 1 (number or string) is OK; a missing status counts as OK. */
	private static boolean statusOk(JsonObject root) {
		if (!has(root, "status")) {
			return true;
		}
		// 1, "1", 1.0 and "1.0" all pass, while "ok" reads as 0 and fails.
		return optInt(root, "status", 0) == 1;
	}

	private static boolean has(JsonObject o, String key) {
		// An explicit JSON null counts as absent.
		return o.has(key) && !o.get(key).isJsonNull();
	}

	private static JsonArray array(JsonObject o, String key) {
		if (has(o, key) && o.get(key).isJsonArray()) {
			return o.getAsJsonArray(key);
		}
		return null;
	}

	private static int optInt(JsonObject o, String key, int def) {
		try {
			if (has(o, key) && o.get(key).isJsonPrimitive()) {
				// Going through double accepts "3" and 3.7. The fraction is cut toward zero (3.7
				// gives 3, -1.5 gives -1), and values beyond int range clamp to the int limits.
				return (int) Double.parseDouble(o.get(key).getAsString().trim());
			}
		} catch (RuntimeException e) {
		}
		return def;
	}

	private static double optDouble(JsonObject o, String key, double def) {
		try {
			if (has(o, key) && o.get(key).isJsonPrimitive()) {
				return Double.parseDouble(o.get(key).getAsString().trim());
			}
		} catch (RuntimeException e) {
		}
		return def;
	}

	private static String optString(JsonObject o, String key, String def) {
		if (has(o, key) && o.get(key).isJsonPrimitive()) {
			// Numbers and booleans come back as text: 5 gives "5".
			return o.get(key).getAsString();
		}
		return def;
	}

	// ---- XML

	private static Document readXml(String path) {
		if (path == null) {
			return null;
		}
		File f = new File(path);
		// An empty file counts as missing, so no parser error is logged for it.
		if (!f.exists() || f.length() == 0) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With namespaces off, getNodeName keeps prefixes such as "adlcp:", which localName
			// strips. No DTD validation is done.
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(f);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Element name without a namespace prefix ("adlcp:maxtimeallowed" → "maxtimeallowed"). */
	private static String localName(Node n) {
		String name = n.getNodeName();
		int i = name.indexOf(':');
		return i >= 0 ? name.substring(i + 1) : name;
	}

	/**
	 * Direct children only. The match ignores case and prefix, so "Item" and "imscp:item" both
	 * match.
	 */
	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase(localName(n))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static List<Element> descendants(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (name.equalsIgnoreCase(localName(n))) {
					list.add((Element) n);
				}
				// The walk goes on inside matches too, so nested same-name elements are listed,
				// each parent before its children.
				list.addAll(descendants((Element) n, name));
			}
		}
		return list;
	}

	private static String childText(Element parent, String name) {
		List<Element> list = children(parent, name);
		if (list.isEmpty()) {
			return "";
		}
		String s = list.get(0).getTextContent();
		// getTextContent includes the text of nested elements.
		return s == null ? "" : s.trim();
	}

	/** "hh:mm:ss", "mm:ss" or seconds → seconds; 0 when empty or unreadable. */
	private static int parseDuration(String s) {
		if (s == null || s.length() == 0) {
			return 0;
		}
		try {
			String[] parts = s.split(":");
			double total = 0;
			for (int i = 0; i < parts.length; i++) {
				// Each part shifts the total by 60: "1:02:03" gives (1×60+2)×60+3 = 3723, and "90"
				// gives 90. Fractions are cut at the end, and text such as "PT30M" throws and
				// gives 0.
				total = total * 60 + Double.parseDouble(parts[i].trim());
			}
			return (int) total;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
