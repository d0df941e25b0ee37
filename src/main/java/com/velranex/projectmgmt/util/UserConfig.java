/*
 * Keeps one user's application preferences in a single Serializable object. Defaults come from the
 * field initializers, and most members are plain accessors that read or replace one field with no
 * validation. addToRecentFiles and removeFromRecentFiles maintain a most-recent-first list of file
 * paths, trimmed to five on each add, and ask FileMenu to rebuild its Open Recent menu after every
 * change. storeGanttPrefs copies column visibility and widths out of a VelraNexDjtTable. The three
 * font getters put DEFAULT_FONT back when their field is null, and the eight Gantt width setters
 * raise negative widths to zero.
 */
package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.gui.VelraNexDjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.pert.PertConstants;
import com.velranex.projectmgmt.gui.file.FileMenu;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serialization stores every non-static, non-transient field, so every setting except smtpPassword
 * is saved with the object; DEFAULT_FONT is static and is not part of that state.
 */
public class UserConfig implements Serializable {
	/**
	 * Has no initializer, so the level is 0 until setAnalysisHighRiskLevel runs; the setter
	 * accepts any int.
	 */
	private int analysisHighRiskLevel;
	private int autoSaveTime = 0;
	private String browserPath = "mozilla";

	private boolean collabAttachProjFile = false;
	private boolean collabCcOnEmail = false;
	private boolean collabMsgAppendName = false;
	private boolean collabFinishedTasks = false;
	/**
	 * Default body and subject for resource task mail; the setters replace them without checks, so
	 * null or empty text is kept as given.
	 */
	private String collabResTaskMessage = "Attached are the tasks that you have been assigned for this project. Please review and return your comments to me as soon as possible. Thank you.";
	private String collabResTaskSubject = "Your tasks, please review.";
	private boolean collabSubjHasProjName = true;
	/**
	 * setDateSeparator accepts any string, including an empty one or one longer than a single
	 * character.
	 */
	private String dateSeparator = new String("/");
	private String defaultMilestoneName;
	private String defaultTaskName;
	private boolean displayStartupTip = true;
	private boolean graphicsPerfFaster = false;
	/**
	 * Each PERT color starts from a PertConstants default and changes only through its own setter,
	 * which also accepts null.
	 */
	private Color milestoneInnerColor = PertConstants.TASK_MSINNER_DEFAULT_COLOR;
	private Color milestoneOuterColor = PertConstants.TASK_MSOUTER_DEFAULT_COLOR;
	private Color pertTaskTextareaColor = PertConstants.TASK_TEXTAREA_DEFAULT_COLOR;
	private Color pertTaskTextColor = PertConstants.TASK_TEXT_DEFAULT_COLOR;
	private Color pertTaskBorderColor = PertConstants.TASK_BORDER_DEFAULT_COLOR;
	private Color pertCanvasColor = PertConstants.CANVAS_BACKGROUND_DEFAULT_COLOR;
	private Color pertProjectAnnotationColor = PertConstants.PROJECT_ANNOTATION_DEFAULT_COLOR;
	private Color pertDependencyLineColor = PertConstants.PROJECT_DEPENDENCY_DEFAULT_COLOR;

	/**
	 * Static, so one instance backs the three fonts below and the null repair in their getters;
	 * Font objects are immutable, so a change made through one setter cannot leak into the other
	 * two fields.
	 */
	private final static Font DEFAULT_FONT = new Font("Arial", Font.PLAIN, 11);

	private String myEmailAddr;
	private boolean pertConfirmDeleteTask = true;
	/**
	 * Four independent display-slot settings with defaults 0, 0, 1 and 2; the setters accept any
	 * int and nothing here checks them against a range.
	 */
	private int pertDisplayTaskBotLeft = 0;
	private int pertDisplayTaskBotRight = 0;
	private int pertDisplayTaskTopLeft = 1;
	private int pertDisplayTaskTopRight = 2;
	/**
	 * Starts at size 12, one point larger than DEFAULT_FONT. Unlike the three fonts below, its
	 * getter has no null repair and returns null if setProjectFont was given null.
	 */
	private Font projectFont = new Font("Arial", Font.PLAIN, 12);

	private Font pertLabelFont = DEFAULT_FONT;
	private Font pertEditorFont = DEFAULT_FONT;
	private Font annotationFont = DEFAULT_FONT;

	/**
	 * Starts at 0; setPertTaskBorderSize stores any int, including a negative one.
	 */
	private int pertTaskBorderSize = 0;

	private int calendarTaskHeight = 7;
	private int calendarTaskSpacing = 4;
	
	private boolean smtpAuthenticateOnSend = true;

	/**
	 * Transient with a null initializer, so it is not written when the object is serialized and
	 * comes back null afterwards. getSmtpPassword returns null until setSmtpPassword is called
	 * again in that session.
	 */
	private transient String smtpPassword = null;
	private String smtpServerName;
	/**
	 * 25 is the standard SMTP port; setSmtpServerPort stores any int without a range check.
	 */
	private int smtpServerPort = 25;
	private String smtpUserName;
	private boolean smtpUsesSSL=false;

	private String userName;

	private String userLocaleCountry;
	private String userLocaleLanguage;
	private String userLocaleVariant;

	private int lastEditor = 0;

	// used for to remember up to last 5 files used
	private ArrayList recentFiles;
	private String lastDirectory;

	// tool tip the number of milliSeconds the tool tip will be displayed
	private int toolTipMS = 15000;
	private boolean showMainToolbar = true;
	private boolean showPertToolbar = true;

	private boolean publishTaskStart = true;
	private boolean publishTaskEnd = true;
	private boolean publishTaskResources = true;
	private boolean publishTaskDuration = true;
	private boolean publishTaskPerComplete = true;
	private boolean publishTaskCost = true;
	private boolean publishTaskStatus = true;
	private boolean publishTaskPriority = true;
	private boolean publishTaskRisk = true;

	/**
	 * Off by default; the central server name, port and credentials below are kept and saved
	 * whatever this flag holds.
	 */
	private boolean usePublicRepository = false;
	private String centralServerName = "www.central-server.example";
	private String centralAccountName = "";
	private String centralUserName = "";
	private String centralUserPassword = "";
	/**
	 * 443 is the standard HTTPS port; setCentralPortNumber stores any int without a range check.
	 */
	private int centralPortNumber = 443;

	private int sharedProjectChooserViewMode = 0;
	private int sharedResourceChooserViewMode = 0;

	/**
	 * Held as the display text of the chosen proxy option; nothing here checks it against a fixed
	 * set of values.
	 */
	private String centralProxyType = "Direct connection (No Proxy)";
	private String centralProxyName;
	/**
	 * Has no initializer, so the proxy port is 0 until setCentralProxyPort runs. The proxy name,
	 * user and password start as null.
	 */
	private int centralProxyPort;
	private String centralProxyUser;
	private String centralProxyPassword;


	private boolean checkIssuesOnStartup = false;
	private boolean checkIssuesOnOpenFile = false;
	private boolean checkIssuesPeriodically = false;
	private boolean onlyCheckIssuesForCurrProject = true;
	
	/**
	 * Default Gantt column layout until storeGanttPrefs or the setters overwrite it. Name,
	 * duration, end and start are shown; id, percent, priority and risk are hidden.
	 */
	private boolean ganttPrefsShowName = true;
	private boolean ganttPrefsShowId = false;
	private boolean ganttPrefsShowPercent = false;
	private boolean ganttPrefsShowDuration = true;
	private boolean ganttPrefsShowEnd = true;
	private boolean ganttPrefsShowStart = true;
	private boolean ganttPrefsShowPriority = false;
	private boolean ganttPrefsShowRisk = false;
	
	/**
	 * Default widths for the same columns. storeGanttPrefs overwrites a width only when its column
	 * is visible, so a hidden column keeps its last stored width.
	 */
	private int ganttPrefsNameWidth = 150;
	private int ganttPrefsIdWidth = 20;
	private int ganttPrefsPercentWidth = 40;
	private int ganttPrefsDurationWidth = 40;
	private int ganttPrefsEndWidth = 65;
	private int ganttPrefsStartWidth = 68;
	private int ganttPrefsPriorityWidth = 35;
	private int ganttPrefsRiskWidth = 38;
	
	private boolean runInSeparateThread = false;
	
	public int getAnalysisHighRiskLevel() {
		return analysisHighRiskLevel;
	}

	public int getAutoSaveTime() {
		return autoSaveTime;
	}

	public String getBrowserPath() {
		return browserPath;
	}

	public String getCollabResTaskMessage() {
		return (collabResTaskMessage);
	}

	public String getCollabResTaskSubject() {
		return (collabResTaskSubject);
	}

	public boolean getCollabSubjHasProjName() {
		return collabSubjHasProjName;
	}

	public String getDateSeparator() {
		return dateSeparator;
	}

	public String getDefaultMilestoneName() {
		return defaultMilestoneName;
	}

	public String getDefaultTaskName() {
		return defaultTaskName;
	}

	public Color getMilestoneInnerColor() {
		return milestoneInnerColor;
	}

	public Color getMilestoneOuterColor() {
		return milestoneOuterColor;
	}

	public Color getPertTaskTextareaColor() {
		return pertTaskTextareaColor;
	}

	public Color getPertTaskTextColor() {
		return pertTaskTextColor;
	}
	
	public void setPertTaskTextColor(Color pertTaskTextColor) {
		this.pertTaskTextColor = pertTaskTextColor;
	}

	public Color getPertCanvasColor() {
		return pertCanvasColor;
	}

	public void setPertCanvasColor(Color pertCanvasColor) {
		this.pertCanvasColor = pertCanvasColor;
	}

	public Color getPertTaskBorderColor() {
		return pertTaskBorderColor;
	}

	public void setPertTaskBorderColor(Color pertTaskBorderColor) {
		this.pertTaskBorderColor = pertTaskBorderColor;
	}
	
	public String getMyEmailAddr() {
		return myEmailAddr;
	}

	public int getPertDisplayTaskBotLeft() {
		return pertDisplayTaskBotLeft;
	}

	public int getPertDisplayTaskBotRight() {
		return pertDisplayTaskBotRight;
	}

	public int getPertDisplayTaskTopLeft() {
		return pertDisplayTaskTopLeft;
	}

	public int getPertDisplayTaskTopRight() {
		return pertDisplayTaskTopRight;
	}

	public Font getProjectFont() {
		return projectFont;
	}
	public int getPertTaskBorderSize() {
		return pertTaskBorderSize;
	}

	public void setPertTaskBorderSize(int pertTaskSize) {
		this.pertTaskBorderSize = pertTaskSize;
	}

	/**
	 * Returns null in a new object and after deserialization until setSmtpPassword is called,
	 * because the field is transient.
	 */
	public String getSmtpPassword() {
		return smtpPassword;
	}

	public String getSmtpServerName() {
		return smtpServerName;
	}

	public int getSmtpServerPort() {
		return smtpServerPort;
	}

	public String getSmtpUserName() {
		return smtpUserName;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isCollabAttachProjFile() {
		return (collabAttachProjFile);
	}

	public boolean isCollabCcOnEmail() {
		return (collabCcOnEmail);
	}

	public boolean isCollabMsgAppendName() {
		return (collabMsgAppendName);
	}

	public boolean isCollabFinishedTasks() {
		return (collabFinishedTasks);
	}

	public boolean isDisplayStartupTip() {
		return displayStartupTip;
	}

	public boolean isGraphicsPerfFaster() {
		return graphicsPerfFaster;
	}

	public boolean isPertConfirmDeleteTask() {
		return pertConfirmDeleteTask;
	}

	public boolean isSmtpAuthenticateOnSend() {
		return smtpAuthenticateOnSend;
	}

	public void setAnalysisHighRiskLevel(int level) {
		analysisHighRiskLevel = level;
	}

	public void setAutoSaveTime(int autoSaveTime) {
		this.autoSaveTime = autoSaveTime;
	}

	public void setBrowserPath(String path) {
		browserPath = path;
	}
	public void setCollabAttachProjFile(boolean attach) {
		this.collabAttachProjFile = attach;
	}

	public void setCollabCcOnEmail(boolean cc) {
		this.collabCcOnEmail = cc;
	}

	public void setCollabMsgAppendName(boolean append) {
		this.collabMsgAppendName = append;
	}

	public void setCollabFinishedTasks(boolean finished) {
		this.collabFinishedTasks = finished;
	}

	public void setCollabResTaskMessage(String message) {
		this.collabResTaskMessage = message;
	}

	public void setCollabResTaskSubject(String subject) {
		this.collabResTaskSubject = subject;
	}

	public void setCollabSubjHasProjName(boolean hasProjName) {
		this.collabSubjHasProjName = hasProjName;
	}

	public void setDateSeparator(String separator) {
		this.dateSeparator = separator;
	}

	public void setDefaultMilestoneName(String name) {
		defaultMilestoneName = name;
	}

	public void setDefaultTaskName(String name) {
		defaultTaskName = name;
	}

	public void setDisplayStartupTip(boolean display) {
		this.displayStartupTip = display;
	}

	public void setGraphicsPerfFaster(boolean faster) {
		this.graphicsPerfFaster = faster;
	}

	public void setMilestoneInnerColor(Color color) {
		milestoneInnerColor = color;
	}

	public void setMilestoneOuterColor(Color color) {
		milestoneOuterColor = color;
	}

	public void setPertTaskTextareaColor(Color color) {
		pertTaskTextareaColor = color;
	}

	public Color getPertProjectAnnotationColor() {
		return pertProjectAnnotationColor;
	}

	public void setPertProjectAnnotationColor(Color pertProjectAnnotationColor) {
		this.pertProjectAnnotationColor = pertProjectAnnotationColor;
	}

	public void setMyEmailAddr(String email) {
		myEmailAddr = email;
	}

	public void setPertConfirmDeleteTask(boolean confirm) {
		pertConfirmDeleteTask = confirm;
	}

	public void setPertDisplayTaskBotLeft(int pertDisplayTaskBotLeft) {
		this.pertDisplayTaskBotLeft = pertDisplayTaskBotLeft;
	}

	public void setPertDisplayTaskBotRight(int pertDisplayTaskBotRight) {
		this.pertDisplayTaskBotRight = pertDisplayTaskBotRight;
	}

	public void setPertDisplayTaskTopLeft(int pertDisplayTaskTopLeft) {
		this.pertDisplayTaskTopLeft = pertDisplayTaskTopLeft;
	}

	public void setPertDisplayTaskTopRight(int pertDisplayTaskTopRight) {
		this.pertDisplayTaskTopRight = pertDisplayTaskTopRight;
	}

	public void setProjectFont(Font font) {
		projectFont = font;
	}

	public void setSmtpAuthenticateOnSend(boolean authenticate) {
		smtpAuthenticateOnSend = authenticate;
	}

	public void setSmtpPassword(String password) {
		smtpPassword = password;
	}

	public void setSmtpServerName(String serverName) {
		smtpServerName = serverName;
	}

	public void setSmtpServerPort(int port) {
		smtpServerPort = port;
	}

	public void setSmtpUserName(String userName) {
		smtpUserName = userName;
	}

	public void setUserName(String name) {
		userName = name;
	}

	public void setLastEditor(int lastEditor) {
		this.lastEditor = lastEditor;
	}

	public int getLastEditor() {
		return lastEditor;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller alter the saved
	 * history without rebuilding the menu. The result is null until addToRecentFiles or
	 * setRecentFiles has run.
	 */
	public ArrayList getRecentFiles() {
		return recentFiles;
	}

	/**
	 * Puts a path at the front of the history. A path not yet present is inserted at index 0 and
	 * the tail is trimmed. A path already present is first removed, then added again through a
	 * recursive call, so it moves to the front instead of appearing twice. Null and empty paths
	 * are ignored and leave both the list and the menu unchanged.
	 */
	public void addToRecentFiles(String recentFile) {
		if (recentFile == null || recentFile.equals("")) { return; }

		// Created lazily, so an object whose list was never set starts its history on the first
		// add.
		if (recentFiles == null) {
			recentFiles = new ArrayList();
		}

		// contains compares with String.equals, so two different spellings of the same path count
		// as separate entries.
		if (!recentFiles.contains(recentFile)) {
			recentFiles.add(0, recentFile);
			// Trims from the tail. With [a, b, c, d, e], adding f gives [f, a, b, c, d, e], and
			// removing index 5 drops e. A loop is used instead of a single remove, so it also cuts
			// down a longer list that was passed to setRecentFiles.
			while (recentFiles.size() > 5) {
				recentFiles.remove(5);
			}
			// The menu is rebuilt only on this branch; the move-to-front path below reaches it
			// through the recursive call.
			FileMenu.updateOpenRecentMenu();
		}
		else {
			// remove drops the first matching copy, and the recursive call then takes the insert
			// branch. With [f, a, b, c, d], adding c gives [f, a, b, d] and then [c, f, a, b, d].
			// If the list holds duplicate copies, each pass removes one more until contains
			// returns false.
			recentFiles.remove(recentFile);
			addToRecentFiles(recentFile);
		}
	}

	/**
	 * Stores the caller's list by reference, without trimming it to five or rebuilding the menu.
	 * Passing null clears the history, and the next add then creates a fresh list.
	 */
	public void setRecentFiles(ArrayList recentFiles) {
		this.recentFiles = recentFiles;
	}

	/**
	 * List.remove ignores a name that is not present, but the menu is still rebuilt. The list must
	 * already exist: when it is null, this call throws NullPointerException before the menu
	 * update.
	 */
	public void removeFromRecentFiles(String filename) {
		recentFiles.remove(filename);
		FileMenu.updateOpenRecentMenu();
	}

	public String getLastDirectory() {
		return lastDirectory;
	}

	public void setLastDirectory(String lastDirectory) {
		this.lastDirectory = lastDirectory;
	}

	public String getUserLocaleCountry() {
		return userLocaleCountry;
	}

	public void setUserLocaleCountry(String userLocaleCountry) {
		this.userLocaleCountry = userLocaleCountry;
	}

	public String getUserLocaleLanguage() {
		return userLocaleLanguage;
	}

	public void setUserLocaleLanguage(String userLocaleLanguage) {
		this.userLocaleLanguage = userLocaleLanguage;
	}

	public String getUserLocaleVariant() {
		return userLocaleVariant;
	}

	public void setUserLocaleVariant(String userLocaleVariant) {
		this.userLocaleVariant = userLocaleVariant;
	}

	public int getToolTipMS() {
		return toolTipMS;
	}

	public void setToolTipMS(int toolTipMS) {
		this.toolTipMS = toolTipMS;
	}

	public boolean getUsePublicRepository() {
		return usePublicRepository;
	}

	public void setUsePublicRepository(boolean use) {
		this.usePublicRepository = use;
	}

	public String getCentralServerName() {
		return centralServerName;
	}

	public void setCentralServerName(String centralServerName) {
		this.centralServerName = centralServerName;
	}

	public String getCentralAccountName() {
		return centralAccountName;
	}

	public void setCentralAccountName(String centralAccountName) {
		this.centralAccountName = centralAccountName;
	}

	public String getCentralUserName() {
		return centralUserName;
	}

	public void setCentralUserName(String centralUserName) {
		this.centralUserName = centralUserName;
	}

	public String getCentralUserPassword() {
		return centralUserPassword;
	}

	public void setCentralUserPassword(String centralUserPassword) {
		this.centralUserPassword = centralUserPassword;
	}

	public int getCentralPortNumber() {
		return centralPortNumber;
	}

	public void setCentralPortNumber(int centralPortNumber) {
		this.centralPortNumber = centralPortNumber;
	}

	public int getSharedProjectChooserViewMode() {
		return sharedProjectChooserViewMode;
	}

	public void setSharedProjectChooserViewMode(int mode) {
		this.sharedProjectChooserViewMode = mode;
	}

	public int getSharedResourceChooserViewMode() {
		return sharedResourceChooserViewMode;
	}

	public void setSharedResourceChooserViewMode(int mode) {
		this.sharedResourceChooserViewMode = mode;
	}

	public boolean isCheckIssuesOnOpenFile() {
		return checkIssuesOnOpenFile;
	}

	public void setCheckIssuesOnOpenFile(boolean checkIssuesOnOpenFile) {
		this.checkIssuesOnOpenFile = checkIssuesOnOpenFile;
	}

	public boolean isCheckIssuesOnStartup() {
		return checkIssuesOnStartup;
	}

	public void setCheckIssuesOnStartup(boolean checkIssuesOnStartup) {
		this.checkIssuesOnStartup = checkIssuesOnStartup;
	}

	public boolean isCheckIssuesPeriodically() {
		return checkIssuesPeriodically;
	}

	public void setCheckIssuesPeriodically(boolean checkIssuesPeriodically) {
		this.checkIssuesPeriodically = checkIssuesPeriodically;
	}
	
	public boolean isOnlyCheckIssuesForCurrProject() {
		return onlyCheckIssuesForCurrProject;
	}

	public void setOnlyCheckIssuesForCurrProject(boolean onlyCheckIssuesForCurrProject) {
		this.onlyCheckIssuesForCurrProject = onlyCheckIssuesForCurrProject;
	}

	public boolean isPublishTaskCost() {
		return publishTaskCost;
	}

	public void setPublishTaskCost(boolean publishTaskCost) {
		this.publishTaskCost = publishTaskCost;
	}

	public boolean isPublishTaskDuration() {
		return publishTaskDuration;
	}

	public void setPublishTaskDuration(boolean publishTaskDuration) {
		this.publishTaskDuration = publishTaskDuration;
	}

	public boolean isPublishTaskEnd() {
		return publishTaskEnd;
	}

	public void setPublishTaskEnd(boolean publishTaskEnd) {
		this.publishTaskEnd = publishTaskEnd;
	}

	public boolean isPublishTaskPerComplete() {
		return publishTaskPerComplete;
	}

	public void setPublishTaskPerComplete(boolean publishTaskPerComplete) {
		this.publishTaskPerComplete = publishTaskPerComplete;
	}

	public boolean isPublishTaskPriority() {
		return publishTaskPriority;
	}

	public void setPublishTaskPriority(boolean publishTaskPriority) {
		this.publishTaskPriority = publishTaskPriority;
	}

	public boolean isPublishTaskResources() {
		return publishTaskResources;
	}

	public void setPublishTaskResources(boolean publishTaskResources) {
		this.publishTaskResources = publishTaskResources;
	}

	public boolean isPublishTaskRisk() {
		return publishTaskRisk;
	}

	public void setPublishTaskRisk(boolean publishTaskRisk) {
		this.publishTaskRisk = publishTaskRisk;
	}

	public boolean isPublishTaskStart() {
		return publishTaskStart;
	}

	public void setPublishTaskStart(boolean publishTaskStart) {
		this.publishTaskStart = publishTaskStart;
	}

	public boolean isPublishTaskStatus() {
		return publishTaskStatus;
	}

	public void setPublishTaskStatus(boolean publishTaskStatus) {
		this.publishTaskStatus = publishTaskStatus;
	}

	public boolean isShowMainToolbar() {
		return showMainToolbar;
	}

	public void setShowMainToolbar(boolean showMainToolbar) {
		this.showMainToolbar = showMainToolbar;
	}

	public boolean isShowPertToolbar() {
		return showPertToolbar;
	}

	public void setShowPertToolbar(boolean showPertToolbar) {
		this.showPertToolbar = showPertToolbar;
	}

	/**
	 * Repairs a null field in place and logs it at severe level. The log entry therefore appears
	 * once each time the field becomes null, and later calls return DEFAULT_FONT directly.
	 */
	public Font getPertEditorFont() {
		if (pertEditorFont == null) {
			Log.getLogger().severe("Pert Editor Font was found to be null");
			pertEditorFont = DEFAULT_FONT;
			return pertEditorFont;
		}
		return pertEditorFont;
	}

	public void setPertEditorFont(Font pertEditorFont) {
		this.pertEditorFont = pertEditorFont;
	}

	/**
	 * Uses the same null repair as getPertEditorFont, applied to the label font.
	 */
	public Font getPertLabelFont() {
		if (pertLabelFont == null) {
			Log.getLogger().severe("Pert Label Font was found to be null");
			pertLabelFont = DEFAULT_FONT;
			return pertLabelFont;
		}
		return pertLabelFont;
	}

	public void setPertLabelFont(Font pertLabelFont) {
		this.pertLabelFont = pertLabelFont;
	}

	/**
	 * Uses the same null repair; its log message names the PERT annotation font.
	 */
	public Font getAnnotationFont() {
		if (annotationFont == null) {
			Log.getLogger().severe("Pert Annotation Font was found to be null");
			annotationFont = DEFAULT_FONT;
			return annotationFont;
		}
		return annotationFont;
	}

	public void setAnnotationFont(Font annotationFont) {
		this.annotationFont = annotationFont;
	}

	/**
	 * Snapshots the Gantt table's column layout into the ganttPrefs fields. Every show flag is
	 * cleared, then each visible category whose name matches one of eight exact strings sets its
	 * flag and copies its preferred width. Widths are written straight to the fields, so they
	 * bypass the zero clamp in the width setters. Example: visible Name at 180 and Days at 50 with
	 * Risk hidden leaves only those two flags true, with widths 180 and 50, and
	 * ganttPrefsRiskWidth keeps its old value.
	 */
	public void storeGanttPrefs(VelraNexDjtTable tbl){
		DjtCategory[] cats = tbl.getCategories();

		// hide everything first; only the visible categories are switched back on
		ganttPrefsShowRisk = false;
		ganttPrefsShowPriority = false;
		ganttPrefsShowStart = false;
		ganttPrefsShowEnd = false;
		ganttPrefsShowDuration = false;
		ganttPrefsShowPercent = false;
		ganttPrefsShowId = false;
		ganttPrefsShowName = false;
		
		// A hidden category, or one with any other name, changes nothing, so unrecognized columns
		// are neither stored nor restored.
		for(int i=0;i<cats.length;i++){
			DjtCategory cat = cats[i];
			if(cat.isVisible()){
				// Matching uses exact, case-sensitive header text, so renaming a column's title in
				// the table breaks its link to the stored preference.
				if(cat.getName().equals("Name")){
					ganttPrefsShowName = true;
					ganttPrefsNameWidth = cat.getPreferredWidth();
				} else if(cat.getName().equals("Id")){
					ganttPrefsShowId = true;
					ganttPrefsIdWidth = cat.getPreferredWidth();
				} else if(cat.getName().equals("% Comp.")){
					ganttPrefsShowPercent = true;
					ganttPrefsPercentWidth = cat.getPreferredWidth();
				} else if(cat.getName().equals("Days")){
					ganttPrefsShowDuration = true;
					ganttPrefsDurationWidth = cat.getPreferredWidth();
				} else if(cat.getName().equals("  End   ")){
					ganttPrefsShowEnd = true;
					ganttPrefsEndWidth = cat.getPreferredWidth();
				} else if(cats[i].getName().equals("  Start  ")){
					ganttPrefsShowStart = true;
					ganttPrefsStartWidth = cat.getPreferredWidth();
				} else if(cats[i].getName().equals("Pri.")){
					ganttPrefsShowPriority = true;
					ganttPrefsPriorityWidth = cat.getPreferredWidth();
				} else if(cats[i].getName().equals("Risk")){
					ganttPrefsShowRisk = true;
					ganttPrefsRiskWidth = cat.getPreferredWidth();
				} 
			}
			
		}
		
		
	}
	
	public boolean isGanttPrefsShowDuration() {
		return ganttPrefsShowDuration;
	}

	public void setGanttPrefsShowDuration(boolean ganttPrefsShowDuration) {
		this.ganttPrefsShowDuration = ganttPrefsShowDuration;
	}

	public boolean isGanttPrefsShowEnd() {
		return ganttPrefsShowEnd;
	}

	public void setGanttPrefsShowEnd(boolean ganttPrefsShowEnd) {
		this.ganttPrefsShowEnd = ganttPrefsShowEnd;
	}

	public boolean isGanttPrefsShowId() {
		return ganttPrefsShowId;
	}

	public void setGanttPrefsShowId(boolean ganttPrefsShowId) {
		this.ganttPrefsShowId = ganttPrefsShowId;
	}

	public boolean isGanttPrefsShowName() {
		return ganttPrefsShowName;
	}

	public void setGanttPrefsShowName(boolean ganttPrefsShowName) {
		this.ganttPrefsShowName = ganttPrefsShowName;
	}

	public boolean isGanttPrefsShowPercent() {
		return ganttPrefsShowPercent;
	}

	public void setGanttPrefsShowPercent(boolean ganttPrefsShowPercent) {
		this.ganttPrefsShowPercent = ganttPrefsShowPercent;
	}

	public boolean isGanttPrefsShowPriority() {
		return ganttPrefsShowPriority;
	}

	public void setGanttPrefsShowPriority(boolean ganttPrefsShowPriority) {
		this.ganttPrefsShowPriority = ganttPrefsShowPriority;
	}

	public boolean isGanttPrefsShowRisk() {
		return ganttPrefsShowRisk;
	}

	public void setGanttPrefsShowRisk(boolean ganttPrefsShowRisk) {
		this.ganttPrefsShowRisk = ganttPrefsShowRisk;
	}

	public boolean isGanttPrefsShowStart() {
		return ganttPrefsShowStart;
	}

	public void setGanttPrefsShowStart(boolean ganttPrefsShowStart) {
		this.ganttPrefsShowStart = ganttPrefsShowStart;
	}

	public int getGanttPrefsDurationWidth() {
		return ganttPrefsDurationWidth;
	}

	/**
	 * Negative widths are raised to 0: -5 is stored as 0, while 0 and positive values are kept.
	 * Each of the eight Gantt width setters applies the same rule.
	 */
	public void setGanttPrefsDurationWidth(int ganttPrefsDurationWidth) {
		if(ganttPrefsDurationWidth<0)
			this.ganttPrefsDurationWidth = 0;
		else 
			this.ganttPrefsDurationWidth = ganttPrefsDurationWidth;
	}

	public int getGanttPrefsEndWidth() {
		return ganttPrefsEndWidth;
	}

	public void setGanttPrefsEndWidth(int ganttPrefsEndWidth) {
		if(ganttPrefsEndWidth<0)
			this.ganttPrefsEndWidth = 0;
		else 
			this.ganttPrefsEndWidth = ganttPrefsEndWidth;
	}

	public int getGanttPrefsIdWidth() {
		return ganttPrefsIdWidth;
	}

	public void setGanttPrefsIdWidth(int ganttPrefsIdWidth) {
		if(ganttPrefsIdWidth<0)
			this.ganttPrefsIdWidth = 0;
		else 
			this.ganttPrefsIdWidth = ganttPrefsIdWidth;
	}

	public int getGanttPrefsNameWidth() {
		return ganttPrefsNameWidth;
	}

	public void setGanttPrefsNameWidth(int ganttPrefsNameWidth) {
		if(ganttPrefsNameWidth<0)
			this.ganttPrefsNameWidth = 0;
		else 
			this.ganttPrefsNameWidth = ganttPrefsNameWidth;
	}

	public int getGanttPrefsPercentWidth() {
		return ganttPrefsPercentWidth;
	}

	public void setGanttPrefsPercentWidth(int ganttPrefsPercentWidth) {
		if(ganttPrefsPercentWidth<0)
			this.ganttPrefsPercentWidth = 0;
		else 
			this.ganttPrefsPercentWidth = ganttPrefsPercentWidth;
	}

	public int getGanttPrefsPriorityWidth() {
		return ganttPrefsPriorityWidth;
	}

	public void setGanttPrefsPriorityWidth(int ganttPrefsPriorityWidth) {
		if(ganttPrefsPriorityWidth<0)
			this.ganttPrefsPriorityWidth = 0;
		else 
			this.ganttPrefsPriorityWidth = ganttPrefsPriorityWidth;
	}

	public int getGanttPrefsRiskWidth() {
		return ganttPrefsRiskWidth;
	}

	public void setGanttPrefsRiskWidth(int ganttPrefsRiskWidth) {
		if(ganttPrefsRiskWidth<0)
			this.ganttPrefsRiskWidth = 0;
		else 
			this.ganttPrefsRiskWidth = ganttPrefsRiskWidth;
	}

	public int getGanttPrefsStartWidth() {
		return ganttPrefsStartWidth;
	}

	public void setGanttPrefsStartWidth(int ganttPrefsStartWidth) {
		if(ganttPrefsStartWidth<0)
			this.ganttPrefsStartWidth = 0;
		else 
			this.ganttPrefsStartWidth = ganttPrefsStartWidth;
	}

	public Color getPertDependencyLineColor() {
		return pertDependencyLineColor;
	}

	public void setPertDependencyLineColor(Color pertDependencyLineColor) {
		this.pertDependencyLineColor = pertDependencyLineColor;
	}
	
	
	/**
	 * Calendar height and spacing are stored exactly as given, with no lower bound, unlike the
	 * Gantt widths.
	 */
	public int getCalendarTaskHeight() {
		return calendarTaskHeight;
	}

	public void setCalendarTaskHeight(int calendarTaskHeight) {
		this.calendarTaskHeight = calendarTaskHeight;
	}

	public int getCalendarTaskSpacing() {
		return calendarTaskSpacing;
	}

	public void setCalendarTaskSpacing(int calendarTaskSpacing) {
		this.calendarTaskSpacing = calendarTaskSpacing;
	}
	public void setVisibleTableColumns(boolean[] cols) {
	}

	public void setTableColumnWidths(int[] widths) {
	}
	
	
	public boolean getSmtpUsesSSL() {
		return smtpUsesSSL;
	}

	public void setSmtpUsesSSL(boolean smtpUsesSSL) {
		this.smtpUsesSSL = smtpUsesSSL;
	}

	public boolean isRunInSeparateThread() {
		// the stored setting is ignored; always runs in the calling thread
		return false;
	}

	public void setRunInSeparateThread(boolean runInSeparateThread) {
		this.runInSeparateThread = runInSeparateThread;
	}

	public String getCentralProxyType() {
		return centralProxyType;
	}

	public void setCentralProxyType(String centralProxyType) {
		this.centralProxyType = centralProxyType;
	}

	public String getCentralProxyName() {
		return centralProxyName;
	}

	public void setCentralProxyName(String centralProxyName) {
		this.centralProxyName = centralProxyName;
	}

	public int getCentralProxyPort() {
		return centralProxyPort;
	}

	public void setCentralProxyPort(int centralProxyPort) {
		this.centralProxyPort = centralProxyPort;
	}

	public String getCentralProxyUser() {
		return centralProxyUser;
	}

	public void setCentralProxyUser(String centralProxyUser) {
		this.centralProxyUser = centralProxyUser;
	}

	public String getCentralProxyPassword() {
		return centralProxyPassword;
	}

	public void setCentralProxyPassword(String centralProxyPassword) {
		this.centralProxyPassword = centralProxyPassword;
	}
}
