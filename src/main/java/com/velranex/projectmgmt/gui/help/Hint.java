/*
 * Shows hints to the user: a yes/no startup tip dialog, a quick-start window that displays an HTML
 * page loaded from a product-specific resource, and two prompts about the hosted server. showHint
 * and showProHint do their work on new threads and return at once. The quick-start window is kept
 * in the static frame and hintPane fields, which the button listeners also use. frame stays set
 * until the window's close event clears it, so a second showProHint call brings the open window
 * forward instead of building another. Answering No in the tip dialog or in the startup window
 * turns off the startup tip and saves the configuration.
 */
package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.file.print.HTMLParserCallback;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.parser.ParserDelegator;

public class Hint 
{
  /**
   * Non-null only while the quick-start window exists; set on the builder thread and cleared by
   * the windowClosed handler.
   */
  private static JFrame frame = null;
  /**
   * Holds the last loaded hint page; BrowserActionListener reads its HTML text, so it must be set
   * before that button can be pressed, which holds because the pane is built before the panels.
   */
  private static JEditorPane hintPane = null;
  
  
  /**
   * Asks whether to keep showing the tip; a No answer disables the startup tip and writes the
   * configuration, while any other answer changes nothing.
   */
  public void showHint(final String msg, final String title)
  {
    // spawn thread and pop up hint.
    Thread hintThread = new Thread()
    {
      public void run()
      {
        URL contentURL = Gui.class.getResource("images/VelraNex32.png");
        ImageIcon icon  = new ImageIcon(contentURL);

        // The dialog runs on hintThread, so the caller is not held up while the user answers.
        if (ConfirmDialog.dialogYorN (Gui.getConsoleFrame(), msg, title,icon) == ConfirmDialog.NO)
        {
          Gui.getConfig().setDisplayStartupTip(false);
     
          try 
          {   
            ConfigUtils.writeConfig();
          }
          catch (ProjectException ignore) 
          {
            // A failed write is only logged; the in-memory setting stays off for this session.
            Log.getLogger().severe("writing config file failed.");
          }
        }
      }
    };
    
    hintThread.start();
  }

  
  /** show the expanded hint */
  public static void showProHint(final boolean startup)
  {  
    // A window is already open, so it is restored if minimised and raised rather than built a
    // second time.
    if (frame != null)
    {
      frame.setState(Frame.NORMAL);
      frame.toFront();
      frame.requestFocus();
      return;
    }    
    
    Thread hintThread = new Thread()
    {
      public void run()
      {
        frame = new JFrame();
        frame.setTitle("VelraNex "+CurrentProduct.getName()+" QuickStart");
        frame.setIconImage(Gui.getVelraNexIcon());
        // DISPOSE_ON_CLOSE fires windowClosed, which clears frame; both the close box and the
        // buttons' dispose() go through that path.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener
        (
          new WindowAdapter()
          {
            public void windowClosed(WindowEvent e)
            {
              frame = null;
            }
          }
        );

        /* Links in the text are opened in the browser */
        hintPane = new JEditorPane();
        hintPane.addHyperlinkListener(new HintLinkListener());

        hintPane.setContentType("text/html");
        hintPane.setEditable(false);

        URL helpURL = makeUrl();
        // When loading fails, an error dialog is shown but the window is still built with an empty
        // pane.
        if (helpURL != null)
        {
          try
          {
            hintPane.setPage(helpURL);
          }
          catch (IOException e)
          {
            ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
                                        "Couldn't read Hint resource.",
                                        "Hint unavailable");
          }
        }
        else
        {
          ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
                                      "Couldn't find Hint resource.",
                                      "Hint unavailable");
        }

        //Put the editor pane in a scroll pane.
        JScrollPane editorScrollPane = new JScrollPane(hintPane);
        // Keeping the scrollbar always visible stops the text width from changing as content
        // grows.
        editorScrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // Insets are top 10, left 8, bottom 4, right 6 pixels between the pane's border and its
        // text.
        Insets margin = new Insets(10, 8, 4, 6);
        hintPane.setMargin(margin);
        hintPane.setAutoscrolls(true);
        
        editorScrollPane.setPreferredSize(new Dimension(550, 545));
        editorScrollPane.validate();
        
        frame.getContentPane().setLayout(new BorderLayout(3,3));
        frame.getContentPane().add(editorScrollPane,BorderLayout.CENTER);

        // At startup the user chooses Yes or No to keep the hints; from the menu the panel offers
        // Open in Browser and Close instead.
        if (!startup)
          frame.getContentPane().add(buildOKPanel(frame), BorderLayout.SOUTH); 
        else 
          frame.getContentPane().add(buildYorNPanel(frame), BorderLayout.SOUTH);  
        
        // Centering uses the scroll pane's 550x545 size, while pack() adds the button panel below
        // it, so the window ends up slightly taller than the centered box.
        frame.setLocation(WindowPosition.CenterInScreen(550, 545));

        frame.validate();
        frame.pack();
        frame.setVisible(true);
      }
    };
    hintThread.start();   
  }



  /**
   * Resolves the page relative to the Gui class's package, so a product name of X gives
   * file/resources/HintX.html; returns null when that resource is absent.
   */
  private static URL makeUrl()
  {
    return Gui.class.getResource(
      "file/resources/Hint" + CurrentProduct.getName() + ".html");
  }
 
  
  /** build the Yes/No panel */
  private static JPanel buildYorNPanel(JFrame frame)
  {
    // create a new panel
    JPanel okPanel = new JPanel();

    JLabel label = new JLabel("Show these hints next time? ");
    okPanel.add(label);
    
    // define buttons
    JButton okButton = new JButton("Yes");
    okButton.setPreferredSize (GuiConstants.BUTTON_SIZE);
    // Yes only closes the window, leaving the startup-tip setting as it is.
    okButton.addActionListener (new OKActionListener(frame));
    okPanel.add (okButton);

    JButton noButton = new JButton("No");
    noButton.setPreferredSize (GuiConstants.BUTTON_SIZE);
    noButton.addActionListener (new NoActionListener(frame));
    okPanel.add (noButton);

    return okPanel;
  }

  
  /** build the OK panel */
  private static JPanel buildOKPanel(JFrame frame)
  {
    // create a new panel
    JPanel okPanel = new JPanel();

    // define buttons
    JButton browserButton = new JButton("Open in Browser");
    browserButton.addActionListener (new BrowserActionListener());
    okPanel.add (browserButton);
    
    JButton okButton = new JButton("Close");
    okButton.addActionListener (new OKActionListener(frame));
    okPanel.add (okButton);

    return okPanel;
  }

 
  public static class HtmlPrinter implements Printable
  {
    private HTMLParserCallback parserCallback;
    private String htmlString;
        
    public HtmlPrinter(String htmlString)
    {
      this.htmlString = htmlString;
    }
    
    /**
     * Each call parses the whole HTML string again into a fresh callback bound to this page's
     * printable area, so every page index draws the same content.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
    {
          Graphics2D g2 = (Graphics2D) graphics;

          // the dimensions and location of the print page, referred to the 
          // ORIGIN, the printable page origin is referred to the PAPER
          int h = (int) pageFormat.getImageableHeight();
          int w = (int) pageFormat.getImageableWidth();
          int x = (int) pageFormat.getImageableX();
          int y = (int) pageFormat.getImageableY();

          HTMLParserCallback callback = new HTMLParserCallback(x,y,w,h,g2);
          Reader reader       = new StringReader(htmlString);
                            
          try
          {
            // The false argument means a charset declaration in the HTML is not ignored.
            new ParserDelegator().parse(reader,callback,false);
          }
          catch (IOException e)
          {
            // A parse failure is printed, and the page is still reported as existing.
            e.printStackTrace();
          }
          // Indices 0, 1 and 2 return PAGE_EXISTS and any index of 3 or more returns NO_SUCH_PAGE,
          // so the print job stops after three pages.
          return (pageIndex >= 3) ? Printable.NO_SUCH_PAGE : Printable.PAGE_EXISTS;
      }
  }

  public static class BrowserActionListener implements ActionListener
  {
    public BrowserActionListener(){}

    public void actionPerformed (ActionEvent e)
    {
      // Sends the pane's current HTML markup, not the page URL, to BrowserControl as a
      // StringBuffer.
      StringBuffer sb = (new StringBuffer(hintPane.getText()));
      (new BrowserControl()).displayURL(sb);
    }    
  }
  
  public static class OKActionListener implements ActionListener
  {
    private JFrame frame;
    
    public OKActionListener(JFrame f)
    {
      frame = f;
    }

    public void actionPerformed (ActionEvent e)
    {
      // Disposing fires the window's windowClosed handler, which clears the static frame so the
      // next showProHint builds a new window.
      frame.dispose();
    }
    
  }
  
  public static class NoActionListener implements ActionListener
  {
    private JFrame frame;
    
    public NoActionListener(JFrame f)
    {
      frame = f;
    }

    public void actionPerformed (ActionEvent e)
    {
      Gui.getConfig().setDisplayStartupTip(false);
      
      // The window is closed even if saving fails; the setting then stays off only until the
      // application exits.
      try {ConfigUtils.writeConfig();} catch (ProjectException e1)
      {Log.getLogger().severe("Failed to save config file in Hint.");}
      
      frame.dispose();
    }
    
  }

  public static class HintLinkListener implements HyperlinkListener {
    public HintLinkListener() {}

    public void hyperlinkUpdate(HyperlinkEvent e) {
      // Hover events (ENTERED and EXITED) are ignored; only a click opens the link, and it opens
      // in the external browser rather than inside the pane.
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        String path = e.getURL().toExternalForm();
        BrowserControl bc = new BrowserControl();
        bc.displayURL(path);
      }
    }
  }
  
  /**
   * Offers the hosted-server sign-up only when the stored user name or password is null or empty;
   * Yes opens the instructions page in the browser.
   */
  public static void showServerHint()
  {
    UserConfig uc = Gui.getConfig();
    
    // only do this if user hasn't already provided their central account info
    if (uc.getCentralUserName() == null || uc.getCentralUserName().length() == 0 ||
        uc.getCentralUserPassword() == null || uc.getCentralUserPassword().length() == 0)
    {
      String msg = 
      "VelraNex Central, our hosted project server, is an excellent complement to Pro."+PlatformInfo.getLineSeparator()+
      PlatformInfo.getLineSeparator()+
      "You may use it during the trial period to store projects and selectively"+PlatformInfo.getLineSeparator()+
      "allow others to access your projects, run reports, and track issues."+PlatformInfo.getLineSeparator()+
      PlatformInfo.getLineSeparator()+
      "Would you like to create your private account in the project server now?"+PlatformInfo.getLineSeparator()+
      "Click Yes and instructions will be presented in your browser.";
      String title = "Get the most from Pro!";
      int retval = ConfirmDialog.dialogYorN(Gui.getConsoleFrame(),msg,title);
      if (retval == ConfirmDialog.YES)
      {
        BrowserControl bc = new BrowserControl();
        bc.displayURL("http://www.vendor-site.example/private-server.html");
      }    
    }    
  }


  /**
   * Shows an informational dialog explaining how to connect to the hosted server; it offers no
   * choice and changes no settings.
   */
  public static void showCentralAccessHelp()
  {
    String title = CurrentProduct.getFullName() + ": Offline project access for VelraNex Central";
    String msg =
      "This version of VelraNex is intended to be used with VelraNex Central. (Standalone software"+PlatformInfo.getLineSeparator()+
      "for Mac OS X and Windows is available at http://www.vendor-site.example/get-software.html)"+PlatformInfo.getLineSeparator(2)+
      "If you and those you work with already have a Central account, your account administrator"+PlatformInfo.getLineSeparator()+
      "can provide you with your login information. If you don't have a Central account you can"+PlatformInfo.getLineSeparator()+
      "quickly create one at https://www.hosted-server.example"+PlatformInfo.getLineSeparator(2)+
      "Once you have your login information, just select Central->Central Connection Settings..."+PlatformInfo.getLineSeparator()+
      "and enter your login information there.";
    
    ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), msg, title);    
  }
  
}
