/*
 * Opens the theme resource file, applies its first theme and passes the resources to the
 * controller. It then sets three named fonts on the controller. Any failure prints the stack trace
 * and shows a plain LCDUI form with the error text.
 */
package welterix.appc;

import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.Resources;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

final class ThemeLoader
  implements Runnable
{
  private final UIController controller;

  ThemeLoader(UIController controller)
  {
    this.controller = controller;
  }

  public final void run() {
    try {
      Resources ui = Resources.open("/Tema.res");
      Hashtable theme = ui.getTheme(ui.getThemeResourceNames()[0]);
      UIManager.getInstance().setThemeProps(theme);
      controller.initUI(ui);
      UIController.setNameFont(controller, ui.getFont("Name"));
      UIController.setSubFont(controller, ui.getFont("Sub"));
      UIController.setCalFont(controller, ui.getFont("Calibri"));
    } catch (Exception ex) {
      ex.printStackTrace();
      // Fall back to a plain LCDUI form showing the error
      Form form = new Form("Erro");
      form.append(ex.toString());
      // Display.getDisplay takes a MIDlet, so the controller must be the running MIDlet.
      Display.getDisplay(controller).setCurrent(form);
    }
  }
}
