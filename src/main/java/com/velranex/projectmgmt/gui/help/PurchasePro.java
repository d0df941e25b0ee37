/*
 * Creating an instance is the whole action: the constructor opens the purchase page in the
 * browser.
 */
package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

public class PurchasePro 
{
  public PurchasePro()
  {
    BrowserControl bc = new BrowserControl();
    bc.displayURL("http://www.vendor-site.example/sales/ProPurchase.html");
  }
}
