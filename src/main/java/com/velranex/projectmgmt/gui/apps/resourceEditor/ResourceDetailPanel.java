/*
 * Swing panel that shows one Resource's name, email, short name, type, accrual method, cost and
 * rate figures, max units and notes, and lets the user attach it to or detach it from a Central
 * server resource. load() copies the resource into the widgets with the change listeners detached.
 * After that, each key release in a text field or each new combo selection calls saveDetails(),
 * which forwards one shared SAVE_ONLY_RESOURCE event to the listeners registered through
 * addActionListener. getResource() works the other way, writing widget contents back into the same
 * Resource object and falling back to Resource defaults for numbers it cannot parse. The attach
 * button is routed to importResource(), which either runs an AttachResourceAction or posts an
 * undoable detach edit through the ResourcePoolManager.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor;

import com.velranex.projectmgmt.gui.apps.resourceEditor.edits.DetachServerResourceEdit;
import com.velranex.projectmgmt.gui.central.AttachResourceAction;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.RowLayout;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceConstants;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.util.Localization;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;

/**
 * A resource details panel.
 */
public class ResourceDetailPanel extends JPanel {

    /**
     * Button label used when the resource has no client-server identifier; load() also restores it
     * when no resource is set.
     */
    private static final String ATTACH_TO_SERVER_RESOURCE = "Attach to Server Resource...";
    /**
     * Button label used when the resource already carries a client-server identifier, so a click
     * in importResource() detaches instead of attaching.
     */
    private static final String DETACH_AS_SERVER_RESOURCE = "Detach as Server Resource";

    /**
     * HTML tooltip, so Swing renders each br tag as a line break, giving three lines.
     */
    private static final String ATTACH_TO_SERVER_RESOURCE_TOOLTIP = "<html>Associate this resource with a resource in the "
                                                                        + "Central repository.<br>" +
            "<i>Note:</i> this assumes that a Central account has been created and configured,<br>" +
            "and that resource packages have already been created in the repository.</html>";
    private static final String DETACH_AS_SERVER_RESOURCE_TOOLTIP =
            "Disassociate this resource from the resource in the Central repository";

    /**
     * Status texts for isAttachedLabel; load() picks between these two according to whether
     * getClientServerIdentifier() is null.
     */
    private static final String IS_ATTACHED_MESSAGE = "Currently attached to server";
    private static final String IS_NOT_ATTACHED_MESSAGE = "Currently not attached to server";
    /**
     * Used for the button whenever the resource type is anything other than people, where
     * attaching is not offered.
     */
    private static final String CANNOT_ATTACH_MESSAGE = "Cannot attach";
    private static final String CANNOT_ATTACH_TOOLTIP = "Cannot attach a non-user resource";


	/**
	 * The Resource being edited, possibly null; getResource(), setEditable() and importResource()
	 * all dereference it, so it must be set before they run.
	 */
	private Resource resource;
	private JLabel lCostPerUse;
    private JLabel lOverTimeCost;
    private JLabel lStandardRate;
    private JLabel lMaxUnits;
    private JLabel lAccrueAt;
	private JLabel lEmailAddress;
	private JLabel lName;
	private JLabel lType;
	private JLabel lNotes;
	private JLabel lInitials;
	
    private JTextField tCostPerUse;
    private JTextField tOverTimeCost;
    private JTextField tStandardRate;
    private JTextField tMaxUnits;
	private JTextField tEmailAddress;
	private JTextField tName;
	private JTextField tInitials;
	private JTextArea tNotes;

	/**
	 * Item indices, not strings, are exchanged with TaskConstants and ResourceConstants in load()
	 * and getResource(), so the order of added items has to agree with those helpers' numbering.
	 */
	private JComboBox bAccrualMethods;
	private JComboBox bResourceType;

    private JScrollPane tNotesPane;
	/**
	 * Caller-managed identifier; clear() and loadNew() assign -1, and it stays 0 until one of them
	 * or setPanelId() runs.
	 */
	private int panelId;

    /**
     * Built in setUpFormats() before the formatted fields are created from them.
     */
    private NumberFormatter percentFormatter;
    private NumberFormat moneyFormat;

    /**
     * Mirrors the last value passed to setEditable(); false until it is first called.
     */
    private boolean isEditable;

    private JLabel isAttachedLabel;
    private JButton attachToServerResourceButton;
    /**
     * Holds the attach status label and button; created here and filled in layoutComponents().
     */
    private JPanel attachPanel = new JPanel();

    // Special action listener framework extension for when edits are made
    private List actionListeners = new ArrayList();

    // The action event sent to the registered listeners whenever the details change
    private final ActionEvent saveActionEvent = new ActionEvent(this,
            1,
            "SAVE_ONLY_RESOURCE");

	// Listeners which save after each change
    private KeyListener keyChangeListener = new KeyAdapter() {
        // By key release the keystroke has already been applied to the field, so listeners see the
        // new text; navigation keys also trigger a save because no key is filtered.
        public void keyReleased(KeyEvent event) {
            saveDetails();
        }
    };

    private ItemListener itemChangeListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            // A selection change fires DESELECTED for the old item and SELECTED for the new one,
            // so reacting only to SELECTED gives one save per change.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                saveDetails();
            }
        }
    };

    private ActionListener attachActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // The button's own ActionEvent is passed through, and importResource() hands it on to
            // AttachResourceAction.
            importResource(e);
        }
    };

    /**
     * Supplies the parent for the confirm dialog, the context for AttachResourceAction and the
     * undo dispatcher for detach edits.
     */
    private ResourcePoolManager manager;

	/**
	 * Builds the widgets without a resource; load() then only sets the attach button text and
	 * leaves the fields at their initial values.
	 */
	public ResourceDetailPanel(ResourcePoolManager manager) {
		resource = null;
		
		this.manager = manager;

		// initComponents() must come before load(), which writes into the widgets it creates.
		initComponents();
		load();
	}

    /**
     * The resource is assigned before initComponents() because that method reads its client-server
     * identifier to set the initial attach label.
     */
    public ResourceDetailPanel(Resource r, ResourcePoolManager manager) {
        resource = r;

        this.manager = manager;

        initComponents();
        load();
    }

    /**
     * Listeners receive saveActionEvent after each edit; the list keeps duplicates, so adding the
     * same listener twice makes it fire twice.
     */
    public void addActionListener(ActionListener al) {
        actionListeners.add(al);
    }

    public void removeActionListener(ActionListener al) {
        actionListeners.remove(al);
    }

    /**
     * Numeric fields get String.valueOf of the Resource defaults, text fields are blanked and both
     * combos go to their first entries (people, start); unlike load(), listeners stay attached, so
     * a combo not already at index 0 fires a save.
     */
    public void clear() {
        tCostPerUse.setText(""+Resource.getDefaulCostPerUse());
        tOverTimeCost.setText(""+Resource.getDefaultOvertimeCost());
        tStandardRate.setText(""+Resource.getDefaultStandardRate());
        tMaxUnits.setText(""+Resource.getDefaultMaxUnits());
        tEmailAddress.setText(null);
        tName.setText(null);
        tNotes.setText(null);
        tInitials.setText(null);
        bAccrualMethods.setSelectedIndex(0);
        bResourceType.setSelectedIndex(0);
        panelId = -1;
    }

    public void load() {
    	// With no resource there is nothing to show, so listener registration is left as it is and
    	// the button falls back to its attach text.
    	if (resource == null) {
            // Reset back to the default
            attachToServerResourceButton.setText(ATTACH_TO_SERVER_RESOURCE);
            attachToServerResourceButton.setToolTipText(ATTACH_TO_SERVER_RESOURCE_TOOLTIP);
    		return;
    	}

        // Temporarily remove listeners so we do not get into a loop with events and saves
        removeListeners();

        // Numbers are written as plain Java toString text, e.g. 12.5 shows as "12.5", which
        // getResource() parses back with Double.parseDouble.
        tCostPerUse.setText(""+resource.getCostPerUse());
        tOverTimeCost.setText(""+resource.getOverTimeCost());
        tStandardRate.setText(""+resource.getStandardRate());
        tMaxUnits.setText(""+resource.getMaxUnits());
        tEmailAddress.setText(resource.getEmailAddress());
        tName.setText(resource.getName());
        // An index of -1 clears the selection, and anything outside -1 to 2 makes setSelectedIndex
        // throw IllegalArgumentException.
        bResourceType.setSelectedIndex(ResourceConstants.getTypeAsInt(resource.getType()));
        bAccrualMethods.setSelectedIndex(TaskConstants.getAccrualTypeAsInt(resource.getAccrueAt()));
        tNotes.setText(resource.getNotes());
        tInitials.setText(resource.getInitials());

        // Attachment applies only to the people type, the same literal that is the first
        // bResourceType item.
        if ("people".equals(resource.getType())) {
            // Only set if resource is a user
            String csId = resource.getClientServerIdentifier();
            isAttachedLabel.setEnabled(true);
            isAttachedLabel.setText(csId == null ? IS_NOT_ATTACHED_MESSAGE : IS_ATTACHED_MESSAGE);
            // When attached, the tooltip adds the identifier so the user can see which server
            // resource is linked.
            isAttachedLabel.setToolTipText(csId == null ? IS_NOT_ATTACHED_MESSAGE :
                    IS_ATTACHED_MESSAGE + " with an ID of " + csId);

            // Button text follows the attachment state, and importResource() makes the same null
            // test to choose between attaching and detaching.
            attachToServerResourceButton.setText(csId == null ? ATTACH_TO_SERVER_RESOURCE :
                    DETACH_AS_SERVER_RESOURCE);
            attachToServerResourceButton.setToolTipText(csId == null ? ATTACH_TO_SERVER_RESOURCE_TOOLTIP :
                    DETACH_AS_SERVER_RESOURCE_TOOLTIP);
        } else {
            // The label is greyed out and the button shows Cannot attach; whether the button is
            // enabled is decided only in setEditable().
            isAttachedLabel.setEnabled(false);
            isAttachedLabel.setText(IS_NOT_ATTACHED_MESSAGE);
            attachToServerResourceButton.setText(CANNOT_ATTACH_MESSAGE);
            attachToServerResourceButton.setToolTipText(CANNOT_ATTACH_TOOLTIP);
        }

        // Re-adding here keeps exactly one registration per widget, since initComponents() added
        // them once and this method removed them at its start.
        addListeners();
    }
    /**
     * Shows the current resource, then marks the panel with the id -1 that clear() also uses.
     */
    public void loadNew() {
        load();
        setPanelId(-1);
    }
    
    /**
     * The resource must be replaced before load(), which reads the field.
     */
    public void loadResource(Resource r) {
        setResource(r);
        load();
    }


    /**
     * Update the resource object with the current details.
     *
     * @return resource
     */
    public Resource getResource() {
    	/*
    	 * Update the resource object with the GUI modifications
    	 */
    	resource.setName(tName.getText());
    	resource.setEmailAddress(tEmailAddress.getText());
    	// Combo indices are turned back into strings through the counterparts of the helpers
    	// load() used, so type and accrual are stored as strings again.
    	resource.setAccrueAt(TaskConstants.getAccrualTypeAsString(
    	                                bAccrualMethods.getSelectedIndex()));
    	resource.setType(ResourceConstants.getTypeAsString(bResourceType.getSelectedIndex()));
    	resource.setInitials(tInitials.getText());
    	resource.setNotes(tNotes.getText());
        
    	// Each number is parsed from the raw field text; on NumberFormatException the text is
    	// printed and the Resource default stored, e.g. an empty field or "abc" gives the default
    	// cost per use.
    	try {
    		resource.setCostPerUse(Double.parseDouble(tCostPerUse.getText()));
    	} catch (NumberFormatException n) {
    		System.out.println("ResourceDetailPanel: getResource the nfe in costperuse text = "
                    +tCostPerUse.getText());
    		resource.setCostPerUse(Resource.getDefaulCostPerUse());
    	}

        try {
            // Integer.parseInt rejects decimals, so "50" stores 50 while "50.5" falls back to the
            // default max units; parsing the raw text here does not go through percentFormatter's
            // 0-100 range.
            resource.setMaxUnits(Integer.parseInt(tMaxUnits.getText()));
        } catch (NumberFormatException n) {
            System.out.println("ResourceDetailPanel: getResource the nfe in maxunits text = "
                    +tMaxUnits.getText());
            resource.setMaxUnits(Resource.getDefaultMaxUnits());
        }

    	try {
    		resource.setStandardRate(Double.parseDouble(tStandardRate.getText()));
    	} catch (NumberFormatException n) {
    		System.out.println("ResourceDetailPanel: getResource the nfe in standardrate text = "
                    +tStandardRate.getText());
    		resource.setStandardRate(Resource.getDefaultStandardRate());
    	}

    	try {
    		resource.setOverTimeCost(Double.parseDouble(tOverTimeCost.getText()));
    	} catch (NumberFormatException n) {
    		System.out.println("ResourceDetailPanel: getResource the nfe in overtimecost text = "
                    +tOverTimeCost.getText());
    		resource.setOverTimeCost(Resource.getDefaultOvertimeCost());
    	}
        // The same instance held by the panel is returned, updated in place.
        return resource;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setResource(Resource res) {
        resource = res;
    }

    /**
     * All input widgets are toggled together; text components use setEditable so their content
     * stays readable, while the combos use setEnabled.
     */
    public void setEditable(boolean bEditable) {
        tCostPerUse.setEditable(bEditable);
        tOverTimeCost.setEditable(bEditable);
        tStandardRate.setEditable(bEditable);
        tMaxUnits.setEditable(bEditable);

        bAccrualMethods.setEnabled(bEditable);

        tEmailAddress.setEditable(bEditable);
        tName.setEditable(bEditable);

        bResourceType.setEnabled(bEditable);
        tNotes.setEditable(bEditable);
        tInitials.setEditable(bEditable);
        // Focus moves to the name field on every call, including when the panel is made read-only.
        tName.requestFocus();

        // Needs a resource set; the button is usable only while editing and only for the people
        // type, matching the attach rules in load().
        attachToServerResourceButton.setEnabled(bEditable &&
                "people".equals(resource.getType()));

        isEditable = bEditable;
    }
	
	
	/**
	 * Build the GUI components and layout the panel.
	 */
	private void initComponents() {
        // The formats must exist before the formatted fields below are constructed with them.
        setUpFormats();

        // The currency symbol is read once here, so these label texts stay fixed for the life of
        // the panel.
        lCostPerUse = new JLabel("Cost per use ("+Localization.getCurrencySymbol()+"/day) : ");
        lOverTimeCost = new JLabel("Overtime rate ("+Localization.getCurrencySymbol()+"/day) : ");
        lStandardRate = new JLabel("Standard rate ("+Localization.getCurrencySymbol()+"/day) : ");
        lMaxUnits = new JLabel("Max units (%, 0-100) : ");
        lAccrueAt = new JLabel("Accrual method : ");
		lEmailAddress = new JLabel("Email : ");
		lName = new JLabel("Name : ");
		lType = new JLabel("Type : ");
		lNotes = new JLabel("Notes : ");
		lInitials = new JLabel("Short name : ");

        // Each numeric field gets its own validator instance along with the shared currency
        // format.
        tCostPerUse = new JFormattedTextField(moneyFormat);
        tCostPerUse.setActionCommand("Cost per use : ");
        tCostPerUse.setHorizontalAlignment(JTextField.RIGHT);
        tCostPerUse.setInputVerifier(new CurrencyFieldValidator());

        tOverTimeCost = new JFormattedTextField(moneyFormat);
        tOverTimeCost.setActionCommand("Overtime rate : ");
        tOverTimeCost.setHorizontalAlignment(JTextField.RIGHT);
        tOverTimeCost.setInputVerifier(new CurrencyFieldValidator());

        tStandardRate = new JFormattedTextField(moneyFormat);
        tStandardRate.setActionCommand("Standard rate : ");
        tStandardRate.setHorizontalAlignment(JTextField.RIGHT);
        tStandardRate.setInputVerifier(new CurrencyFieldValidator());

        tMaxUnits = new JFormattedTextField(percentFormatter);
        tMaxUnits.setActionCommand("Max units : ");
        tMaxUnits.setHorizontalAlignment(JTextField.RIGHT);
        tMaxUnits.setInputVerifier(new PercentFieldValidator());
		tEmailAddress = new JTextField(20);
		tName = new JTextField(30);
        // Initial attach state comes from the resource given to the constructor; load() overwrites
        // text and enabled state once a non-null resource is shown.
        isAttachedLabel = new JLabel(IS_NOT_ATTACHED_MESSAGE);
        if (resource == null || resource.getClientServerIdentifier() == null) {
            isAttachedLabel.setEnabled(false);
        } else {
            isAttachedLabel.setText(IS_ATTACHED_MESSAGE);
        }
        attachToServerResourceButton = new JButton(ATTACH_TO_SERVER_RESOURCE);
		tNotes = new JTextArea(5, 20);
        tNotes.setWrapStyleWord(true);
        tNotes.setMargin(new Insets(2,2,2,2));
        tNotes.setLineWrap(true);
        // The notes area is wrapped in a scroll pane, and it is this pane that layoutComponents()
        // places, not tNotes itself.
        tNotesPane = new JScrollPane(tNotes);
		tNotes.setWrapStyleWord(true);
		tNotes.setLineWrap(true);
		tInitials = new JTextField(5);

		// Item order fixes the indices exchanged with TaskConstants: start 0, finish 1, prorated
		// 2.
		bAccrualMethods = new JComboBox();
	    bAccrualMethods.addItem("start");
	    bAccrualMethods.addItem("finish");
	    bAccrualMethods.addItem("prorated");
	    bAccrualMethods.setSelectedIndex(0);
        // Indices here are people 0, material 1, equipment 2 for ResourceConstants; load() and
        // setEditable() also compare the type against the people literal.
        bResourceType = new JComboBox();
        bResourceType.addItem("people");
        bResourceType.addItem("material");
        bResourceType.addItem("equipment");
        bResourceType.setSelectedIndex(0);
        bResourceType.setRenderer(new ListEntryRenderer());

        // Listeners are registered before load() first runs, so load()'s remove-then-add pair
        // always finds them in place.
        addListeners();

		layoutComponents();
	}

    /**
     * Must stay paired with removeListeners(); Swing accepts duplicate registrations, so an
     * unmatched extra call would make each edit save twice.
     */
    private void addListeners() {
        tCostPerUse.addKeyListener(keyChangeListener);
        tOverTimeCost.addKeyListener(keyChangeListener);
        tStandardRate.addKeyListener(keyChangeListener);
        tMaxUnits.addKeyListener(keyChangeListener);
		tEmailAddress.addKeyListener(keyChangeListener);
        tName.addKeyListener(keyChangeListener);
        tInitials.addKeyListener(keyChangeListener);
        tNotes.addKeyListener(keyChangeListener);

        bAccrualMethods.addItemListener(itemChangeListener);
        bResourceType.addItemListener(itemChangeListener);

        attachToServerResourceButton.addActionListener(attachActionListener);
    }

    /**
     * Mirrors addListeners() widget for widget, so nothing stays attached while load() fills the
     * fields.
     */
    private void removeListeners() {
        tCostPerUse.removeKeyListener(keyChangeListener);
        tOverTimeCost.removeKeyListener(keyChangeListener);
        tStandardRate.removeKeyListener(keyChangeListener);
        tMaxUnits.removeKeyListener(keyChangeListener);
		tEmailAddress.removeKeyListener(keyChangeListener);
        tName.removeKeyListener(keyChangeListener);
        tInitials.removeKeyListener(keyChangeListener);
        tNotes.removeKeyListener(keyChangeListener);

        bAccrualMethods.removeItemListener(itemChangeListener);
        bResourceType.removeItemListener(itemChangeListener);

        attachToServerResourceButton.removeActionListener(attachActionListener);
    }

    /**
     * Chooses by the identifier rather than by the button text: with no identifier, attaching is
     * delegated to AttachResourceAction; otherwise detaching is confirmed first.
     */
    private void importResource(ActionEvent e) {
        String csId = resource.getClientServerIdentifier();
        if (csId == null) {
            AttachResourceAction ara = new AttachResourceAction(manager, resource);
            ara.actionPerformed(e);
        } else {
            // Simply detach this resource from its associated server resource
            int result = ConfirmDialog.dialogYorN(manager, "Really detach this resource from its associated Central resource?",
                    "Confirm detach");
            // Only a dialog result of 0 proceeds; any other result leaves the resource attached.
            if (result == 0) {
                DetachServerResourceEdit edit = new DetachServerResourceEdit(resource);
                // redo() applies the detach at once, and the same edit is then posted to the
                // manager's undo dispatcher for undo handling.
                edit.redo();
                manager.getUndoDispatcher().postEdit(edit);
            }
        }
    }

	/**
	 * Lays out the panel; the widgets panel uses a RowLayout.
	 */
	private void layoutComponents() {
        // Holds the names, type and numbers sections in the order added; the whole panel later
        // sits in the BorderLayout NORTH region.
        JPanel widgetsPanel = new JPanel();
        widgetsPanel.setLayout(new RowLayout(true));

        // Shared spacing used for insets, borders and struts.
        int inset = 4;

        /*
         * The top panel is a GridBag with name & email address
         */
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel namesPanel = new JPanel(gbl);

        Insets normalInsets = new Insets(inset, inset, inset, inset);

        // Name & email address labels
        gbc.gridy = 0;
        // Column 0 holds the right-aligned labels: name on row 0, email on row 1.
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = normalInsets;
        gbl.setConstraints(lName, gbc);
        namesPanel.add(lName);

        gbc.gridy++;
        gbl.setConstraints(lEmailAddress, gbc);
        namesPanel.add(lEmailAddress);

        // Name & email address fields
        gbc.gridy = 0;
        // The name field spans columns 1-3 so it lines up with email plus the short name label and
        // field on row 1.
        gbc.gridwidth = 3;
        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(tName, gbc);
        namesPanel.add(tName);

        gbc.gridy++;
        // Width goes back to 1 so email occupies only column 1, leaving columns 2 and 3 for the
        // short name.
        gbc.gridwidth = 1;
        gbl.setConstraints(tEmailAddress, gbc);
        namesPanel.add(tEmailAddress);
        
        // Initials label and field on the same row as email address
        gbc.gridx++;
        // gridx is now 2 for the short name label and becomes 3 for its field.
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbl.setConstraints(lInitials, gbc);
        namesPanel.add(lInitials);
        
        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(tInitials, gbc);
        namesPanel.add(tInitials);

        widgetsPanel.add(namesPanel);

        /*
         * The type panel is a horizontal box layout with the combo boxes
         */
        JPanel typePanel = new JPanel();
        // Glue between the two label/combo pairs pushes accrual to the right edge, and the struts
        // keep a small gap after each label.
        BoxLayout bxl = new BoxLayout(typePanel, BoxLayout.X_AXIS);
        typePanel.setLayout(bxl);
        typePanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        typePanel.add(lType);
        typePanel.add(Box.createHorizontalStrut(inset));
        typePanel.add(bResourceType);
        typePanel.add(Box.createHorizontalGlue());
        typePanel.add(lAccrueAt);
        typePanel.add(Box.createHorizontalStrut(inset));
        typePanel.add(bAccrualMethods);
        widgetsPanel.add(typePanel);


        /*
         * Make a new section for the cost fields, another grid bag
         */
        GridBagLayout gbl2 = new GridBagLayout();

        JPanel numbersPanel = new JPanel(gbl2);

        /*
         * Set up the cost labels
         */
		gbc.gridy = 0;
		// gbc is reused from the names grid, so its insets and gridwidth of 1 carry over; only the
		// values set here change.
		gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbl2.setConstraints(lMaxUnits, gbc);
        numbersPanel.add(lMaxUnits);
        
		// Four columns: labels in 0 and 2, fields in 1 and 3; row 0 holds max units and cost per
		// use, row 1 standard rate and overtime.
		gbc.gridx = 2;
		gbl2.setConstraints(lCostPerUse, gbc);
		numbersPanel.add(lCostPerUse);
        
        gbc.gridx = 0;
        gbc.gridy++;
        gbl2.setConstraints(lStandardRate, gbc);
        numbersPanel.add(lStandardRate);
        
        gbc.gridx = 2;
        gbl2.setConstraints(lOverTimeCost, gbc);
        numbersPanel.add(lOverTimeCost);

        /*
         * Set up the cost fields
         */
        gbc.anchor = GridBagConstraints.WEST;
        // Only the field columns get weight, so extra width goes to the inputs while the labels
        // keep their preferred size.
        gbc.weightx = 0.9f;
        gbc.gridy = 0;
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl2.setConstraints(tMaxUnits, gbc);
        numbersPanel.add(tMaxUnits);
        
        gbc.gridx = 3;
        gbl2.setConstraints(tCostPerUse, gbc);
        numbersPanel.add(tCostPerUse);
        
        gbc.gridx = 1;
        gbc.gridy++;
        gbl2.setConstraints(tStandardRate, gbc);
        numbersPanel.add(tStandardRate);
        
        gbc.gridx = 3;
        gbl2.setConstraints(tOverTimeCost, gbc);
        numbersPanel.add(tOverTimeCost);
        
        // gridy reaches 2, a full-width row under the four numeric fields, with the attach status
        // and button anchored to the right.
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        attachPanel.add(isAttachedLabel);
        attachPanel.add(attachToServerResourceButton);
        numbersPanel.add(attachPanel, gbc);
        
        /*
         * Add the numbers panel to the widgets panel
         */
        widgetsPanel.add(numbersPanel);

        // A 1x1 GridLayout makes the scroll pane fill the titled border.
        JPanel notesPanel = new JPanel(new GridLayout(1,1));
        notesPanel.setBorder(new TitledBorder("Notes"));

        notesPanel.add(tNotesPane);
        add(notesPanel);

        /*
         * And put the widgets panel on top
         */
		this.setLayout(new BorderLayout());
		this.add(widgetsPanel, BorderLayout.NORTH);
        // Adding notesPanel again moves it into the CENTER region, where it takes all space left
        // below the widgets.
        this.add(notesPanel, BorderLayout.CENTER);
    }

	public int getPanelId() {
		return panelId;
	}

	public void setPanelId(int panelId) {
		this.panelId = panelId;
	}

    /**
     * Set up the number formats for the numeric fields
     */
    private void setUpFormats() {
        // Accepts Integers 0-100; invalid text may be typed, and the value is committed only on an
        // explicit commit such as Enter or focus loss, not on each valid edit.
        percentFormatter = new NumberFormatter();
        percentFormatter.setMaximum(new Integer(100));
        percentFormatter.setMinimum(new Integer(0));
        percentFormatter.setCommitsOnValidEdit(false);
        percentFormatter.setValueClass(Integer.class);
        percentFormatter.setAllowsInvalid(true);

        // Minimum and maximum fraction digits are both 2, so 12.5 formats as 12.50 and 3.456
        // rounds to 3.46.
        moneyFormat = Localization.getCurrencyFormat();
        moneyFormat.setMaximumFractionDigits(2);
        moneyFormat.setMinimumFractionDigits(2);
    }

    /**
     * Sends the same saveActionEvent instance to each listener in registration order; with no
     * listeners registered it does nothing.
     */
    private void saveDetails() {
        Iterator iter = actionListeners.iterator();
        while (iter.hasNext()) {
            ActionListener al = (ActionListener)iter.next();
            al.actionPerformed(saveActionEvent);
        }
    }


}
