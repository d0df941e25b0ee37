package com.velranex.projectmgmt.gui.file.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * A window showing how a Printable will come out on paper, page by page.
 * <br>
 * The pages are drawn in the constructor, in the calling thread, with the
 * saved page format (File - Page Setup) or else the printer's default page,
 * so that the caller's print settings (e.g. ThreadLocalOutputMode) apply.
 * The window then shows itself.
 * 
 */
public class PrintPreview extends JFrame {

	/**
	 * One image per page, in page order, all drawn once in the constructor. Navigation only
	 * switches between them and never asks the printable again.
	 */
	private ArrayList pages = new ArrayList();

	private int currentPage = 0;

	private JLabel pageView = new JLabel();

	private JLabel pageNumberLabel = new JLabel();

	private JButton previousButton = new JButton("Previous");

	private JButton nextButton = new JButton("Next");

	/**
	 * @param printable	what is to be printed
	 * @param title	the window title
	 */
	public PrintPreview(Printable printable, String title) {
		super(title);

		// Page Setup's saved format wins. The printer's default page is only a fallback, so the
		// preview matches what printing with the same settings uses.
		PageFormat pageFormat = PrintSetupAction.getSavedPageFormat();
		if (pageFormat == null) {
			pageFormat = PrinterJob.getPrinterJob().defaultPage();
		}
		drawPages(printable, pageFormat);

		// Set the first page, label and button states before buildWindow packs, so the window is
		// sized around the first page. With no pages the label reads "Page 0 of 0" and both
		// buttons are off.
		showPage(0);
		buildWindow();
		setVisible(true);
	}

	/*
	 * Draws every page of the printable into an image, until it answers
	 * NO_SUCH_PAGE (or fails).
	 */
	private void drawPages(Printable printable, PageFormat pageFormat) {
		// Page sizes are in points (1/72 inch) and may be fractional. Rounding up keeps the last
		// partial row and column. An A4 page of 595.27 x 841.89 becomes a 596 x 842 image, one
		// pixel per point.
		int width = (int) Math.ceil(pageFormat.getWidth());
		int height = (int) Math.ceil(pageFormat.getHeight());
		int pageIndex = 0;
		while (true) {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = image.createGraphics();
			// A new TYPE_INT_RGB image starts black, so it is painted white to look like paper.
			g2.setColor(Color.white);
			g2.fillRect(0, 0, width, height);
			g2.setColor(Color.black);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			// Drawing is clipped to the imageable area, so the margins stay blank as they would on
			// the printer.
			g2.clipRect((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(),
					(int) Math.ceil(pageFormat.getImageableWidth()),
					(int) Math.ceil(pageFormat.getImageableHeight()));
			int result;
			try {
				result = printable.print(g2, pageFormat, pageIndex);
			} catch (PrinterException e) {
				// A failing page ends the loop like NO_SUCH_PAGE. Pages drawn before it are kept
				// and the failed page is dropped.
				e.printStackTrace();
				result = Printable.NO_SUCH_PAGE;
			} finally {
				g2.dispose();
			}
			// Only PAGE_EXISTS adds a page. The loop has no other bound, so it stops only when the
			// printable answers something else.
			if (result != Printable.PAGE_EXISTS) {
				break;
			}
			pages.add(image);
			pageIndex++;
		}
	}

	private void buildWindow() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		previousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPage(currentPage - 1);
			}
		});
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPage(currentPage + 1);
			}
		});
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(previousButton);
		buttonPanel.add(nextButton);
		buttonPanel.add(pageNumberLabel);
		buttonPanel.add(closeButton);

		pageView.setHorizontalAlignment(SwingConstants.CENTER);
		pageView.setBorder(BorderFactory.createLineBorder(Color.darkGray));
		JPanel pageBackground = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 20));
		pageBackground.setBackground(Color.gray);
		pageBackground.add(pageView);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(buttonPanel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(pageBackground), BorderLayout.CENTER);

		pack();
		// Cap the packed size at 90% of the screen. On 1920 x 1080 that is at most 1728 x 972; the
		// scroll pane shows the rest.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(Math.min(getWidth(), screen.width * 9 / 10),
				Math.min(getHeight(), screen.height * 9 / 10));
		setLocationRelativeTo(null);
	}

	/*
	 * Shows the page with the given index (from 0), if there is one.
	 */
	private void showPage(int index) {
		// An index out of range leaves the current page unchanged, but the label and buttons are
		// still refreshed.
		if (index >= 0 && index < pages.size()) {
			currentPage = index;
			pageView.setIcon(new ImageIcon((BufferedImage) pages.get(index)));
		}
		pageNumberLabel.setText("Page " + (pages.isEmpty() ? 0 : currentPage + 1) + " of " + pages.size());
		previousButton.setEnabled(currentPage > 0);
		nextButton.setEnabled(currentPage < pages.size() - 1);
	}
}
