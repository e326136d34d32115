/*
 * Endpoint addresses for the server, all held as string constants. Most are HTTP plus a
 * "/device/....do" path. The portal ones use HTTP_GW, and URL_GYWM and URL_BZZX are written out in
 * full. Some addresses are prefixes that the caller must complete: those ending in "=" (URL_PDF,
 * URL_SYWEB, MOBILEDETAIL_INFO_URL) need a file name or id, and HTTPCOURSE, ending in "/", needs a
 * path. No method here builds or sends a request; the class only fixes the strings.
 */
package com.callerix.cloudclassroom_tzgwykt;

/**
 * Every field is a static final String set from literals and other such constants, so each is a
 * compile-time constant. The compiler copies its value into the classes that read it, so after a
 * value changes those classes must be recompiled as well, or they keep the old text.
 */
public class HttpUrls {

	/**
	 * Base for the device endpoints, with no trailing slash; each path added to it begins with
	 * "/". Changing it moves every HTTP-based constant: LOGIN_URL, for example, becomes the new
	 * base followed by "/device/login.do". Addresses based on HTTP_GW, and those written out in
	 * full, stay as they are.
	 */
	public static final String HTTP = "http://elearning.example/tm";

	/**
	 * Second base, used in this class by URL_SYWEB, MOBILEORDERURL and MOBILEDETAIL_INFO_URL. Its
	 * text is HTTP without the final "/tm" segment, but it is a separate literal, so editing one
	 * base does not change the other.
	 */
	public static final String HTTP_GW = "http://elearning.example";


	/** 登录 */
	public static final String LOGIN_URL = HTTP + "/device/login.do";

	/**
	 * Built like the commented device endpoints, as HTTP plus a path under /device; nothing is
	 * appended to it in this class.
	 */
	public static final String DATETIME_URL = HTTP + "/device/datetime.do";
	
	/** 类别（专业） */
	public static final String CATEGORY_URL = HTTP + "/device/category.do";
	/** “点播”页面主题 */
	public static final String SUBJECT_URL = HTTP + "/device/subject.do";
	/** “点播”页面课程 */
	public static final String COURSE_URL = HTTP + "/device/course.do";
	/** 课程列表 */
	public static final String COURSE_LIST_URL = HTTP + "/device/course!list.do";
	/** 微课程 */
	public static final String MICRO_URL = HTTP + "/device/subject!microcourse.do";
	/** “直播”页面班课 */
	public static final String CLASS = HTTP + "/device/clazz.do";
	/** 培训班下面的课程 */
	public static final String CLAZZ_COURSE_URL = HTTP + "/device/clazz!course.do";
	/** 培训班报名 */
	public static final String STUDY_CLASS_APPLY = HTTP + "/device/clazz!sign.do";
 	/** “我的 直播” */
	public static final String TEACHING_COURSE_URL = HTTP + "/device/clazz!schedule.do";
 	/** “我的-我的直播”(用户所在班级) */
	public static final String CLASS_USER_URL = HTTP + "/device/clazz!user.do";
	/** 群组（班级） */
	public static final String GROUP_URL = HTTP + "/device/group!list.do";
	/** 用户群组列表接口 */
	public static final String USER_CLASS = HTTP + "/device/user_class.do";
	/** 当前用户所负责的班级 */
	public static final String MANAGER_CLASS = HTTP + "/device/teacher_class.do";
	/** “我的-我的直播”(用户所在群组) */
	public static final String GROUP_USER_URL = HTTP + "/device/group!user.do";
	/** 群组讨论列表 */
	public static final String DISCUSSION_LIST_URL = HTTP + "/device/discuss!list.do";
	/** 反馈接口 */
	public static final String EVALUATION_URL = HTTP + "/device/evaluation.do";
	/** 搜索 */
	public static final String SEARCH_URL = HTTP + "/device/search.do";
	/** 回复帖子 */
	public static final String Reply_URL = HTTP + "/device/discuss!reply.do";
	
	/** 加入群组 */
	public static final String JOIN_URL = HTTP + "/device/group!join.do";
	/** 退出群组 */
	public static final String QUIT_URL = HTTP + "/device/group!quit.do";
	/** 发帖子 */
	public static final String Post_URL = HTTP + "/device/discuss!post.do";
	/** 照片点赞 */
	public static final String ZAN_URL=HTTP + "/device/photo!zan.do";
	/** 接受老师推送的系统消息列表 */
	public static final String NOTICE_URL=HTTP + "/device/notice.do";
	/** 发送通知 */
	public static final String SEND_NOTICE_URL = HTTP + "/device/notice!send.do";
	/** 删除照片 */
	public static final String PHOTO_DELETE_URL = HTTP + "/device/photo!delete.do";
	/** 上传照片 */
	public static final String PHOTO_UPLOAD_URL = HTTP + "/device/photo!upload.do";
	/** 查询相册照片 */
	public static final String PHOTO_URL = HTTP + "/device/photo.do";
	/** 设备上传用户个人信息  是否提交*/
	public static final String UPLOAD_INFO_STATUS_URL = HTTP + "/device/check_submit.do";
	/** 上传错误日志 */
	public static final String UPLOAD_INFO_URL = HTTP + "/device/check_submit!uploadErrorLog.do";
	/** 获取当前所有异常信息 */
	public static final String GET_EXCEPTION_URL = HTTP + "/device/exception!list.do";
	/** 上传当前异常信息 */
	public static final String CATCH_EXCEPTION_URL = HTTP + "/device/exception!push.do";
	/** 设备注册，获取用户的昵称/设备个推ID等等个人信息  NOTICE_REGISTER_URL*/
	public static final String NOTICE_REGISTER_URL = HTTP + "/device/notice!register.do";
	/** 弹出问卷 */
	public static final String INFO_URL=  HTTP + "/device/info!pop.do";
	/** 【学习进度同步】 */
	public static final String STUDY_SYNC_URL = HTTP + "/device/study_sync.do";

	/** 【频道】 */
	public static final String CHANNEL_URL = HTTP + "/device/channel.do";
	/** 【频道课程】 */
	public static final String COURSE_CHANNEL_URL = HTTP + "/device/channel!course.do";
	/** 【修改密码】 */
	public static final String CHANGE_PASSWORD_URL = HTTP + "/device/change_password.do";
	/** 【重置密码】 */
	public static final String RESET_PASSWORD_URL = HTTP + "/device/reset_password.do";
	/** 上传头像 */
	public static final String UPLOAD_AVATAR_URL = HTTP + "/device/upload_avatar.do";
	/** 课程文件根路径 */
	public static final String HTTPCOURSE = HTTP+"/course/";

	/**
	 * Shares the discuss resource path with DISCUSSION_LIST_URL, Reply_URL and Post_URL, and only
	 * the part after "!" differs, so renaming that resource path means editing all four constants.
	 */
	public static final String Thread_URL=  HTTP + "/device/discuss!thread.do";
	/** 推荐视频  */
	public static final String  RECOMMEND_URL = HTTP + "/device/recommend.do";
	/** 根据课程查询课程资源 */
	public static final String RESOURCE_URL = HTTP + "/device/resource.do";
	/** 根据subject查询推荐视频 */
	public static final String RECOMMEND_SUBJECT_URL = HTTP + "/device/recommend!subject.do";
	/** pdf地址，后接文件名 */
	public static final String URL_PDF = HTTP + "/device/pdf.do?name=";
	/** app用户根据该学年查询其所选的所有的课程(无直播) */
	public static final String ALL_USER_COURSE_URL = HTTP + "/device/user_course!all.do";
	/** chat */
	public static final String CHAT_URL = HTTP + "/device/chat.do";
	/** chat/submit */
	public static final String CHAT_SUBMIT_URL = HTTP + "/device/chat!submit.do";
	/** 评论列表 */
	public static final String COMMENT_LIST_URL = HTTP + "/device/comment!list.do";
	/** 发表评论 */
	public static final String COMMENT_SEND_URL = HTTP + "/device/comment!send.do";
	/** 教师 */
	public static final String TEACHER_MORE_URL = HTTP + "/device/teacher.do";
	/** 教师课程 */
	public static final String TEACHER_URL = HTTP + "/device/teacher!course.do";
	/** 最新点播方法 */
	public static final String channel_newCourse_url= HTTP + "/device/channel!newCourse.do";
	/** 点播热门方法 */
	public static final String channel_hot_url = HTTP + "/device/channel!hot.do";
	/** 获取版本更新信息 */
	public static final String VERSION_CHECK_URL = HTTP + "/device/version_check.do";
	/**应用下载地址 */
	public static final String UPDATE_URL = HTTP + "/app/CloudClassRoom.apk";
	/**摄影作品点赞数 */
	public static final String PHOTO_ZANCOUNT_URL = HTTP  + "/device/photo!zancount.do";
	/**课程考试 */
	public static final String COURSE_EXAM_URL = HTTP  + "/device/course_exam!start.do";
	/**课程笔记保存 */
	public static final String COURSE_NOTE_SAVE_URL = HTTP  + "/device/course_note!save.do";
	/**课程笔记根据固定课程和用户查询 */
	public static final String COURSE_NOTE_URL = HTTP  + "/device/course_note.do";
	/**分配课程 */
	public static final String COURSE_ASSIGN_URL = HTTP  + "/device/course!assign.do";
	 /**根据年份查询当前用户下所有课程 */
	public static final String USER_COURSE_URL = HTTP  + "/device/user_course.do";
    /**课程类型 */
	public static final String COURSE_TYPE_URL = HTTP  + "/device/course!type.do";
    /**课程选修 */
	public static final String COURSE_ELECTIVE_URL = HTTP  + "/device/course!elective.do";
    /**课程取消选修 */
	public static final String COURSE_UNELECTIVE_URL = HTTP  + "/device/course!unelective.do";
    /**课程年份 */
	public static final String COURSE_YEAR_URL = HTTP  + "/device/course!year.do";
	/**用户学习记录 */
	public static final String USER_RECORD_URL = HTTP  + "/device/user_record.do";
	/**获取用户积分状态 */
	public static final String USER_STATUS_URL = HTTP  + "/device/user_status.do";
	/** 查询当前登录用户的所有考试信息 */
	public static final String TEST_URL=  HTTP+ "/device/exam_user!getExamList.do";
	/** 查询当前登录用户的班级考试信息 */
	public static final String EXAM_URL=  HTTP+ "/device/exam_user!classExam.do";
	/** 根据时间查询相应学期及其可选课程 */
	public static final String USER_STUDY_PROJECT=  HTTP+ "/device/study_project.do";
	/** 根据课程查询学期*/
	public static final String STUDY_PROJECT_SHOW=  HTTP+ "/device/study_project!show.do";
	/** 根据课程查询选修学期 */
	public static final String STUDY_PROJECT_SHOWOPTIONAL=  HTTP+ "/device/study_project!showOptional.do";
	/** 根据课程查询必修学期*/
	public static final String STUDY_PROJECT_SHOWREQUIRED=  HTTP+ "/device/study_project!showRequired.do";
    /** 门户资讯列表，后接分类id */
    public static final String URL_SYWEB = HTTP_GW + "/portal/info!mobileInfoList.action?info.category_id=";
    /**
     * Written out as a complete address instead of being built from HTTP or HTTP_GW, so changing
     * either base leaves this and URL_BZZX pointing where they do now.
     */
    public static final String URL_GYWM = "http://www.training-portal.example/ipad_install/jiangxi/aboutus.html";
    /**
     * Differs from URL_GYWM only in the final page name; both sit in the same folder, so moving
     * that folder means editing both.
     */
    public static final String URL_BZZX = "http://www.training-portal.example/ipad_install/jiangxi/index.html";
    /** 客户端门户网站 */
    public static final String MOBILEORDERURL=  HTTP_GW + "/portal/index!mobileOrder.action";
    /**
     * Prefix ending in "info.id=": the caller appends the id as is. For example, id 42 yields
     * HTTP_GW followed by "/portal/info!mobileDetail.action?info.id=42".
     */
    public static final String MOBILEDETAIL_INFO_URL=  HTTP_GW + "/portal/info!mobileDetail.action?info.id=";



}
