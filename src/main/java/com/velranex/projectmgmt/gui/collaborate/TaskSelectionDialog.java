/*
 * Shows a modal dialog where the user picks which tasks to publish and which task attributes to
 * include, then turns those choices into a list of tasks. The constructor builds four panels.
 * Their checkbox and radio-button listeners write into boolean flags on the dialog. Pressing OK
 * runs updateTaskSelection, which walks the chosen project's task tree through the recursive
 * checkTask and filters by the criteria flags, the level buttons and the resources picked in the
 * list; the dialog then hides itself and saves the attribute flags to the user configuration. Once
 * the modal display returns, getExitStatus, getCurrentTaksList and the attribute getters hold the
 * outcome.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Dialog for choosing which tasks and task attributes to publish
 *
 */
public class TaskSelectionDialog extends JDialog {

    /**
     * Task-selection criteria flags, isAllTasks through isRedTask, are set by the criteria
     * checkboxes. checkTask keeps a task when any one set flag matches it, so the flags combine as
     * OR, not AND.
     */
    private boolean isAllTasks = false;

    private boolean isCriticalTask = false;

    private boolean isMilestoneTask = false;

    private boolean isLateTask = false;

    private boolean isRedTask = false;

    /**
     * Attribute flags, isPerComplete through isStatus, start from UserConfig in
     * createTaskInfoSelectionPanel, follow their checkboxes, and are written back to UserConfig
     * when OK is pressed.
     */
    private boolean isPerComplete = false;

    private boolean isCost = false;

    private boolean isDuration = false;

    private boolean isStart = false;

    private boolean isEnd = false;

    private boolean isPriority = false;

    private boolean isResources = false;

    private boolean isRisk = false;

    private boolean isStatus = false;

    private boolean selectByResource = false;

    /**
     * Tasks chosen by the last OK. updateTaskSelection empties and refills it, and Cancel sets it
     * to null, so readers must allow for null after a cancelled dialog.
     */
    List currentTaksList = new ArrayList();

    /**
     * Replaced by createResourcePanel; its row indices line up with resourceNames, which
     * getChosenResources relies on.
     */
    JList resourceList = new JList();

    /**
     * 0 after OK and 2 after Cancel. It starts at 2, so a dialog closed from its window frame,
     * which a JDialog hides by default, also reads as 2.
     */
    private int exitStatus = 2;

    /**
     * These are static, so each newly built dialog overwrites all three references, and
     * updateTaskSelection and checkTask read whichever buttons were built last.
     */
    public static JRadioButton allprojbutton;

    public static JRadioButton thislevelbutton;

    public static JRadioButton heredownbutton;

    private JCheckBox criticalPathCheck;

    private JCheckBox milestoneCheck;

    private JCheckBox lateCheck;

    private JCheckBox redCheck;

    private JCheckBox allTasksCheck;

    /**
     * Snapshot of resource names taken when the resource panel is built; list row i stands for
     * resourceNames[i].
     */
    private String[] resourceNames;
    /**
     * Constructor for TaskSelectionDialog
     */
    public TaskSelectionDialog() {
        // Modal with the console frame as owner, so showing the dialog blocks the caller until OK
        // or Cancel hides it.
        super(Gui.getConsoleFrame(), true);
        //create panels for both choices
        JPanel topPanel = new JPanel(new BorderLayout());

        JPanel northPanel = new JPanel(new BorderLayout());
        JPanel centerPanel = new JPanel(new BorderLayout());

        // The criteria sit at the left of the top section and the resource list fills the rest,
        // both under one titled border for step 1.
        northPanel.add(createSelectionPanel(), BorderLayout.WEST);
        northPanel.add(createResourcePanel(), BorderLayout.CENTER);
        Border border = new TitledBorder("1. Select Criteria For Tasks and Resources");
        northPanel.setBorder(border);

        // Steps 2 and 3 stack in the middle section, and the OK/Cancel row goes at the bottom.
        centerPanel.add(createTaskInfoSelectionPanel(), BorderLayout.NORTH);
        centerPanel.add(createCollabLevelSelectionPanel(), BorderLayout.SOUTH);


        topPanel.add(northPanel, BorderLayout.NORTH);
        topPanel.add(centerPanel, BorderLayout.CENTER);


        topPanel.add(createOKCancelPanel(), BorderLayout.SOUTH);

        Container pane = getContentPane();
        pane.add(topPanel);

        // pack must run before positioning, because CenterInApp is given the packed width and
        // height.
        pack();

        setLocation(WindowPosition.CenterInApp(getWidth(), getHeight()));
    }

    /**
     * Return the selection panel
     * 
     * @return JPanel
     */
    public JPanel createSelectionPanel() {
        // The four criteria boxes and All Tasks are stacked vertically; the boxes are kept in
        // fields so the All Tasks listener can clear and disable them.
        JPanel panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        criticalPathCheck = new JCheckBox("Critical Path ");
        // Each criterion listener copies its box state into the matching flag and unticks the All
        // Tasks box.
        criticalPathCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox check = (JCheckBox) ev.getSource();
                setCriticalTask(check.isSelected());
                allTasksCheck.setSelected(false);
            }
        });
        panel.add(criticalPathCheck);

        milestoneCheck = new JCheckBox("Milestones ");
        milestoneCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox check = (JCheckBox) ev.getSource();
                setMilestoneTask(check.isSelected());
                allTasksCheck.setSelected(false);
            }
        });
        panel.add(milestoneCheck);

        lateCheck = new JCheckBox("Late Tasks ");
        lateCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox check = (JCheckBox) ev.getSource();
                setLateTask(check.isSelected());
                allTasksCheck.setSelected(false);
            }
        });
        panel.add(lateCheck);

        redCheck = new JCheckBox("Red Tasks ");
        redCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox check = (JCheckBox) ev.getSource();
                setRedTask(check.isSelected());
                allTasksCheck.setSelected(false);
            }
        });
        panel.add(redCheck);

        // A blank label spaces All Tasks apart from the four specific criteria.
        panel.add(new JLabel(" "));

        allTasksCheck = new JCheckBox("All Tasks ");
        // Ticking All Tasks clears and disables the four criteria boxes and their flags, leaving
        // isAllTasks as the only criterion. Unticking it enables them again, still cleared, so the
        // criteria start afresh.
        allTasksCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox check = (JCheckBox) ev.getSource();
                boolean selected = check.isSelected();
                setAllTasks(selected);
                // setSelected on a checkbox does not fire its ActionListener, so the four
                // listeners above never run here and their flags must be reset by hand.
                redCheck.setSelected(false);
                lateCheck.setSelected(false);
                milestoneCheck.setSelected(false);
                criticalPathCheck.setSelected(false);
                // keep the criteria flags in step with the cleared boxes
                setRedTask(false);
                setLateTask(false);
                setMilestoneTask(false);
                setCriticalTask(false);
                // Example: ticking All Tasks gives selected = true, so every criteria box gets
                // setEnabled(false); unticking gives false and enables them again.
                redCheck.setEnabled(!selected);
                lateCheck.setEnabled(!selected);
                milestoneCheck.setEnabled(!selected);
                criticalPathCheck.setEnabled(!selected);
            }
        });
        panel.add(allTasksCheck);

        Border border = new TitledBorder("Tasks Criteria");
        panel.setBorder(border);
        return panel;
    }

    /**
     * Return the resource panel of available resources
     * 
     * @return JPanel
     */
    public JPanel createResourcePanel() {

        JPanel panel = new JPanel();

        // A new JList replaces the one made at field initialisation, so getResourceList returns
        // the list actually shown.
        resourceList = new JList();

        // Resource names are read once here from the pool, so resources added to the pool later do
        // not appear in this dialog.
        Vector resources = ResourceHandler.getResourcePool();
        List resName = new ArrayList();
        Iterator it = resources.iterator();
        while (it.hasNext()) {
            Resource res = (Resource) it.next();
            resName.add(res.getName());
        }

        // The array follows the pool's iteration order, and setListData shows the rows in that
        // same order.
        resourceNames = (String[]) resName.toArray(new String[resName.size()]);
        resourceList.setListData(resourceNames);
        JScrollPane listScrollPane = new JScrollPane();
        listScrollPane.getViewport().setView(resourceList);
        panel.add(listScrollPane);

        // The label is never added to the panel. It only measures the pixel width of its sample
        // text, and that width sizes the scroll pane, with a fixed height of 120 pixels.
        JLabel widthHelper = new JLabel("this is my width and a little more");
        int width = widthHelper.getPreferredSize().width;

        Border border = new TitledBorder("Resources");
        panel.setBorder(border);
        listScrollPane.setPreferredSize(new Dimension(width, 120));
        return panel;
    }

    /**
     * Return the panel of task attributes to publish
     * 
     * @return JPanel
     */
    public JPanel createTaskInfoSelectionPanel() {

        // Each box starts from the stored UserConfig value, and its flag is set to that same
        // value, so the flags are right even if the user clicks nothing.
        UserConfig uc = Gui.getConfig();

        JPanel tipanel = new JPanel();

        JCheckBox startbox = new JCheckBox("Start Date ");
        startbox.setSelected(uc.isPublishTaskStart());
        setStart(uc.isPublishTaskStart());
        startbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {

                JCheckBox check = (JCheckBox) ev.getSource();
                setStart(check.isSelected());

            }
        });
        tipanel.add(startbox);

        JCheckBox endbox = new JCheckBox("End Date ");
        endbox.setSelected(uc.isPublishTaskEnd());
        setEnd(uc.isPublishTaskEnd());
        endbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox check = (JCheckBox) ev.getSource();
                setEnd(check.isSelected());
            }
        });
        tipanel.add(endbox);

        JCheckBox durationbox = new JCheckBox("Duration ");
        durationbox.setSelected(uc.isPublishTaskDuration());
        setDuration(uc.isPublishTaskDuration());
        durationbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox check = (JCheckBox) ev.getSource();
                setDuration(check.isSelected());
            }
        });
        tipanel.add(durationbox);

        JCheckBox perCompleteBox = new JCheckBox("% Complete ");
        perCompleteBox.setSelected(uc.isPublishTaskPerComplete());
        setPerComplete(uc.isPublishTaskPerComplete());
        perCompleteBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox check = (JCheckBox) ev.getSource();
                setPerComplete(check.isSelected());
            }
        });
        tipanel.add(perCompleteBox);

        JCheckBox statusbox = new JCheckBox("Status ");
        statusbox.setSelected(uc.isPublishTaskStatus());
        setStatus(uc.isPublishTaskStatus());
        statusbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {

                JCheckBox check = (JCheckBox) ev.getSource();
                setStatus(check.isSelected());
            }
        });
        tipanel.add(statusbox);

        JCheckBox costbox = new JCheckBox("Cost ");
        costbox.setSelected(uc.isPublishTaskCost());
        setCost(uc.isPublishTaskCost());
        costbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox check = (JCheckBox) ev.getSource();
                setCost(check.isSelected());

            }
        });
        tipanel.add(costbox);

        JCheckBox pribox = new JCheckBox("Priority ");
        pribox.setSelected(uc.isPublishTaskPriority());
        setPriority(uc.isPublishTaskPriority());
        pribox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox check = (JCheckBox) ev.getSource();
                setPriority(check.isSelected());
            }
        });
        tipanel.add(pribox);

        JCheckBox riskbox = new JCheckBox("Risk ");
        riskbox.setSelected(uc.isPublishTaskRisk());
        setRisk(uc.isPublishTaskRisk());
        riskbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox check = (JCheckBox) ev.getSource();
                setRisk(check.isSelected());
            }
        });
        tipanel.add(riskbox);

        JCheckBox resourcebox = new JCheckBox("Resources ");
        resourcebox.setSelected(uc.isPublishTaskResources());
        setResources(uc.isPublishTaskResources());
        resourcebox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox check = (JCheckBox) ev.getSource();
                setResources(check.isSelected());
            }
        });
        tipanel.add(resourcebox);

        Border border = new TitledBorder("2. Select Task Attributes to Publish");
        tipanel.setBorder(border);
        // The layout is set after the nine boxes are added. makeCompactGrid then arranges them in
        // 3 rows by 3 columns, and rows times columns must equal the number of boxes (3 × 3 = 9).
        tipanel.setLayout(new SpringLayout());

        SpringUtilities.makeCompactGrid(tipanel, 3, 3, 3, 3, 6, 3); //init-x, init-y, xpad, ypad

        return tipanel;
    }

    /**
     * Return the panel of project levels to publish
     * 
     * @return JPanel
     */
    public JPanel createCollabLevelSelectionPanel() {

        // These strings equal the button labels, and a JRadioButton's action command defaults to
        // its text, so each listener's equals test holds for clicks on its own button.
        final String entireproj = "Entire Project";
        final String heredown = "Here Down";
        final String thislevel = "This Level";

        JPanel clpanel = new JPanel();
        clpanel.setLayout(new BoxLayout(clpanel, BoxLayout.X_AXIS));

        allprojbutton = new JRadioButton("Entire Project");
        // Entire Project starts selected, so if no level is clicked, updateTaskSelection starts at
        // the top-level project and descends through every level.
        allprojbutton.setSelected(true);
        allprojbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent u) {
                if (u.getActionCommand().equals(entireproj))
                    allprojbutton.setSelected(true);
                else
                    allprojbutton.setSelected(false);
            }
        });

        thislevelbutton = new JRadioButton("This Level");
        thislevelbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (ev.getActionCommand().equals(thislevel))
                    thislevelbutton.setSelected(true);
                else
                    thislevelbutton.setSelected(false);

            }
        });

        heredownbutton = new JRadioButton("Here Down");
        heredownbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (ev.getActionCommand().equals(heredown))
                    heredownbutton.setSelected(true);
                else
                    heredownbutton.setSelected(false);

            }
        });

        Border border = new TitledBorder("3. Select Project Levels To Publish");
        clpanel.setBorder(border);

        //add to group
        ButtonGroup group = new ButtonGroup();
        // The group makes the three buttons mutually exclusive, so only one level choice is on at
        // a time.
        group.add(allprojbutton);
        group.add(heredownbutton);
        group.add(thislevelbutton);

        //add to the panel
        clpanel.add(allprojbutton);
        clpanel.add(heredownbutton);
        clpanel.add(thislevelbutton);

        return clpanel;
    }

    /**
     * Return the panel with the OK and Cancel buttons
     * 
     * @return JPanel
     */
    public JPanel createOKCancelPanel() {

        JPanel panel = new JPanel();

        // add the OK button
        JButton okButton = new JButton("OK");
        // OK builds the task list before hiding, so the list is ready when the modal display
        // returns to the caller; the config is saved after the dialog is hidden.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateTaskSelection();
                setExitStatus(0);
                hide();
                storeConfigInfo();
            }
        });
        panel.add(okButton);

        // add the Cancel button
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Cancel discards the list, so getCurrentTaksList returns null, and marks the exit
                // status as 2.
                setCurrentTaksList(null);
                setExitStatus(2);
                hide();
            }
        });
        panel.add(cancelButton);
        return panel;
    }

    /**
     * Save the chosen task attributes to the user configuration
     */
    private void storeConfigInfo() {
        // Only the nine attribute flags are stored; the task criteria, the resource choice and the
        // level are not kept between dialogs.
        UserConfig uc = Gui.getConfig();
        uc.setPublishTaskStatus(isStatus);
        uc.setPublishTaskStart(isStart);
        uc.setPublishTaskRisk(isRisk);
        uc.setPublishTaskPriority(isPriority);
        uc.setPublishTaskPerComplete(isPerComplete);
        uc.setPublishTaskEnd(isEnd);
        uc.setPublishTaskResources(isResources);
        uc.setPublishTaskCost(isCost);
        uc.setPublishTaskDuration(isDuration);

        // A failed write is logged as a warning and not passed on, so OK still completes with exit
        // status 0.
        try {
            ConfigUtils.writeConfig();
        } catch (ProjectException e) {
            Log.getLogger().warning("cannot writeConfig in TaskSelectionDialog");
        }

    }

    /**
     * Returns the isAllTasks.
     * 
     * @return boolean
     */
    public boolean isAllTasks() {
        // checkTask reads this for every visited task; true makes every task pass the criteria
        // test.
        return isAllTasks;
    }

    /**
     * Sets the isAllTasks.
     * 
     * @param isAllTasks
     *            The isAllTasks to set
     */
    public void setAllTasks(boolean isAllTasks) {
        this.isAllTasks = isAllTasks;
    }

    /**
     * Returns the isCriticalTask.
     * 
     * @return boolean
     */
    public boolean isCriticalTask() {
        return isCriticalTask;
    }

    /**
     * Sets the isCriticalTask.
     * 
     * @param isCriticalTask
     *            The isCriticalTask to set
     */
    public void setCriticalTask(boolean isCriticalTask) {
        this.isCriticalTask = isCriticalTask;
    }

    /**
     * Returns the isLateTask.
     * 
     * @return boolean
     */
    public boolean isLateTask() {
        return isLateTask;
    }

    /**
     * Sets the isLateTask.
     * 
     * @param isLateTask
     *            The isLateTask to set
     */
    public void setLateTask(boolean isLateTask) {
        this.isLateTask = isLateTask;
    }

    /**
     * Returns the isMilestoneTask.
     * 
     * @return boolean
     */
    public boolean isMilestoneTask() {
        return isMilestoneTask;
    }

    /**
     * Sets the isMilestoneTask.
     * 
     * @param isMilestoneTask
     *            The isMilestoneTask to set
     */
    public void setMilestoneTask(boolean isMilestoneTask) {
        this.isMilestoneTask = isMilestoneTask;
    }

    /**
     * Returns the isRedTask.
     * 
     * @return boolean
     */
    public boolean isRedTask() {
        return isRedTask;
    }

    /**
     * Sets the isRedTask.
     * 
     * @param isRedTask
     *            The isRedTask to set
     */
    public void setRedTask(boolean isRedTask) {
        this.isRedTask = isRedTask;
    }

    /**
     * Rebuild the current task list from the selected criteria and project level
     */
    public void updateTaskSelection() {

        TaskGroup project = null;

        // The list is null after a Cancel, so it is recreated here before being cleared.
        if (null == currentTaksList)
            currentTaksList = new ArrayList();
        currentTaksList.clear();

        List resources = new ArrayList();
        //publish by resource
        if (isSelectByResource()) {
            //get the current selected resources
            int[] indices = resourceList.getSelectedIndices();
            if (null != indices) {
                for (int i = 0; i < indices.length; i++) {
                    Iterator iter = ResourceHandler.getResourcePool().iterator();
                    String name = null;
                    while (iter.hasNext()) {
                        String s = ((Resource) iter.next()).getName();
                        if (s != null && s.equals(resourceNames[indices[i]])) {
                            name = s;
                            break;
                        }
                    }
                    resources.add(ResourceHandler.getResource(name));
                }

            }
        }

        // Entire Project starts at Gui.getTopLevelProject(). Here Down and This Level both start
        // at Gui.getProject(), and checkTask alone decides whether to descend.
        if (allprojbutton.isSelected()) {
            project = Gui.getTopLevelProject();
        } else {
            project = Gui.getProject();
        }

        // Each top-level task of that project is checked, and checkTask recurses into subtasks as
        // far as the level buttons allow; matches build up in currentTaksList in visiting order.
        Iterator it = project.getTaskManager().iterator();
        while (it.hasNext()) {
            Task task = (Task) it.next();
            //ignore the first hidden tasks
            if (!task.isHiddenRoot()) {
                checkTask(task, currentTaksList);
            }
        }
    }

    /**
     * Add the task to the list if it matches the selected criteria,
     * then check its subtasks unless only this level is published
     * 
     * @param task
     * @param list
     */
    private void checkTask(Task task, List list) {
        // A criterion can only switch add on, so a task matching any one selected criterion is
        // kept. With no criterion selected, no task is added, though subtasks are still visited.
        boolean add = false;
        //by default add
        if (isAllTasks()) {
            add = true;
        }
        //critical tasks
        if (isCriticalTask() && task.isCriticalPathElement()) {
            add = true;
        }
        //milestone tasks
        if (isMilestoneTask() && task.isMilestone()) {
            add = true;
        }
        //late tasks
        if (isLateTask()) {
            // Example: a planned finish of yesterday with 80 complete counts as late. The same
            // task at 100 does not, and neither does one finishing tomorrow.
            Date expectedFinish = task.getPlannedFinish();
            Date today = new Date();
            if (expectedFinish.before(today) && task.getComplete() != 100) {
                add = true;
            }
        }
        //red tasks
        if (isRedTask() && task.getStatus() == TaskConstants.TASK_STATUS_RED) {
            add = true;
        }

        // When resources are chosen, a task that met the criteria is kept only if one of its
        // assignments names a chosen resource.
        if (add && null != task) {
            //no resources selected: add every matching task
            if (!isSelectByResource()) {
                list.add(task);
            } else {
                // The chosen resources are recomputed from the list selection for every task that
                // passes the criteria.
                List selectedResources = getChosenResources();
                Vector asgVector = task.getAssignments();
                List taskRes = new ArrayList();

                if (null != asgVector) {
                    Iterator it = asgVector.iterator();
                    while (it.hasNext()) {
                        Assignment asg = (Assignment) it.next();
                        // Example: with resources A and B selected and a task assigned to B and C,
                        // the B assignment matches, the task is added once, and break skips the
                        // rest.
                        if (null != selectedResources && selectedResources.contains(asg.getResource())) {
                            //task has one of the selected resources
                            list.add(task);
                            break;
                        }
                    }
                }

            }

        }
        //descend into subtasks unless only this level is published
        if (!thislevelbutton.isSelected()) {
            // Here Down and Entire Project both descend, while This Level stops at the tasks of
            // the starting project.
            if (task.isCompositeTask()) {
                // The composite task's own task manager can yield its hidden root and the task
                // itself. Both are skipped below, so the recursion visits only real children.
                Iterator it = task.getTaskManager().iterator();
                while (it.hasNext()) {
                    Task t2 = (Task) it.next();
                    if (!t2.isHiddenRoot()) { 
                        // don't weed the hidden root
                        if (t2 != task) { // don't be fooled by the loop
                            checkTask(t2, list);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the currentTaksList.
     * 
     * @return List
     */
    public List getCurrentTaksList() {
        // Null after Cancel; otherwise the list filled by the last OK.
        return currentTaksList;
    }

    /**
     * Sets the currentTaksList.
     * 
     * @param currentTaksList
     *            The currentTaksList to set
     */
    public void setCurrentTaksList(List currentTaksList) {
        this.currentTaksList = currentTaksList;
    }

    /**
     * Returns the exitStatus.
     * 
     * @return int
     */
    public int getExitStatus() {
        // Read after the modal display returns: 0 means OK was pressed, and 2 means the dialog was
        // cancelled or closed.
        return exitStatus;
    }

    /**
     * Sets the exitStatus.
     * 
     * @param exitStatus
     *            The exitStatus to set
     */
    public void setExitStatus(int exitStatus) {
        this.exitStatus = exitStatus;
    }

    /**
     * Returns the resourceList.
     * 
     * @return JList
     */
    public JList getResourceList() {
        return resourceList;
    }

    /**
     * Returns whether any resources are selected.
     * 
     * @return boolean
     */
    public boolean isSelectByResource() {

        // Recomputed from the live list selection on every call, so any selected row makes it
        // true; for example, two selected rows give size 2 and true.
        int size = getChosenResources().size();
        if (size == 0)
            return false;
        else
            return true;

    }

    /**
     * Sets the selectByResource.
     * 
     * @param selectByResource
     *            The selectByResource to set
     */
    public void setSelectByResource(boolean selectByResource) {
        this.selectByResource = selectByResource;
    }

    /**
     * Returns the isCost.
     * 
     * @return boolean
     */
    public boolean isCost() {
        return isCost;
    }

    /**
     * Sets the isCost.
     * 
     * @param isCost
     *            The isCost to set
     */
    public void setCost(boolean isCost) {
        this.isCost = isCost;
    }

    /**
     * Returns the isPerComplete.
     * 
     * @return boolean
     */
    public boolean isPerComplete() {
        return isPerComplete;
    }

    /**
     * Sets the isPerComplete.
     * 
     * @param isPerComplete
     *            The isPerComplete to set
     */
    public void setPerComplete(boolean isPerComplete) {
        this.isPerComplete = isPerComplete;
    }

    /**
     * Returns the isDuration.
     * 
     * @return boolean
     */
    public boolean isDuration() {
        return isDuration;
    }

    /**
     * Sets the isDuration.
     * 
     * @param isDuration
     *            The isDuration to set
     */
    public void setDuration(boolean isDuration) {
        this.isDuration = isDuration;
    }

    /**
     * Returns the isEnd.
     * 
     * @return boolean
     */
    public boolean isEnd() {
        return isEnd;
    }

    /**
     * Sets the isEnd.
     * 
     * @param isEnd
     *            The isEnd to set
     */
    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * Returns the isPriority.
     * 
     * @return boolean
     */
    public boolean isPriority() {
        return isPriority;
    }

    /**
     * Sets the isPriority.
     * 
     * @param isPriority
     *            The isPriority to set
     */
    public void setPriority(boolean isPriority) {
        this.isPriority = isPriority;
    }

    /**
     * Returns the isRisk.
     * 
     * @return boolean
     */
    public boolean isRisk() {
        return isRisk;
    }

    /**
     * Sets the isRisk.
     * 
     * @param isRisk
     *            The isRisk to set
     */
    public void setRisk(boolean isRisk) {
        this.isRisk = isRisk;
    }

    /**
     * Returns the isStart.
     * 
     * @return boolean
     */
    public boolean isStart() {
        return isStart;
    }

    /**
     * Sets the isStart.
     * 
     * @param isStart
     *            The isStart to set
     */
    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    /**
     * Returns the isStatus.
     * 
     * @return boolean
     */
    public boolean isStatus() {
        return isStatus;
    }

    /**
     * Sets the isStatus.
     * 
     * @param isStatus
     *            The isStatus to set
     */
    public void setStatus(boolean isStatus) {
        this.isStatus = isStatus;
    }

    /**
     * Maps each selected row to a resource. The row's name from resourceNames is searched for in
     * the current pool, the first resource with an equal name wins, and
     * ResourceHandler.getResource is asked for that name.
     */
    public List getChosenResources() {
        List resources = new ArrayList();
        int[] indices = resourceList.getSelectedIndices();
        // With nothing selected the index array is empty, so an empty list is returned.
        if (null != indices) {
            for (int i = 0; i < indices.length; i++) {
                Iterator iter = ResourceHandler.getResourcePool().iterator();
                String name = null;
                while (iter.hasNext()) {
                    String s = ((Resource) iter.next()).getName();
                    // If the pool no longer holds a resource with that name, name stays null, and
                    // null is what gets passed to getResource.
                    if (s != null && s.equals(resourceNames[indices[i]])) {
                        name = s;
                        break;
                    }
                }
                // One entry is added per selected row, in ascending row order, so the list's size
                // equals the number of selected rows.
                resources.add(ResourceHandler.getResource(name));
            }

        }
        return resources;
    }

    /**
     * Returns the isResources.
     * 
     * @return boolean
     */
    public boolean isResources() {
        return isResources;
    }

    /**
     * Sets the isResources.
     * 
     * @param isResources
     *            The isResources to set
     */
    public void setResources(boolean isResources) {
        // Changes only the flag; the Resources checkbox on screen is not updated to match.
        this.isResources = isResources;
    }

}
