/*
 * Receives map control callbacks and passes them to the UIController, through its static accessors
 * and its public methods. Adding a mark builds a location from the clicked coordinates and opens
 * the intro form in introduce mode. Without a valid GPS fix, the accuracy radius is first taken
 * from the map resolution at the current zoom. Choosing a mark opens the item form or the user
 * form, depending on the mark's type. A layer flag switches between loading the map items and
 * clearing them.
 */
package welterix.appc;

import welterix.galmapa.IMapMark;
import welterix.galmapa.mapControl.MapControl;
import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

final class MapEventHandler extends MapControl
{
  private final UIController controller;
  /**
   * Starts true, so the first showLayersSelector call loads the items.
   */
  private boolean layersHidden;

  MapEventHandler(UIController controller)
  {
    this.controller = controller;
    layersHidden = true;
  }

  public final void backClicked()
  {
    UIController.getMapControl(controller).hideMessage();
    UIController.getGui(controller).showMainForm();
  }

  public final void newMarkClicked(double latitude, double longitude) {
    Localizacion markLocation = new Localizacion();
    markLocation.setLatitude(latitude);
    markLocation.setLongitude(longitude);

    // Without a valid GPS fix, use the map resolution at the current zoom as accuracy
    if (!UIController.getUltimaLocalizacion(controller).isGPSValid()) {
      // The cast truncates the resolution, so a value of 12.7 becomes a radius of 12.
      int pixelRadium = (int)UIController.getMapModel(controller).getMapManager().getResolution(UIController.getMapModel(controller).getZoomlevel());

      UIController.getUltimaLocalizacion(controller).setAccuracyRadium(pixelRadium);
    }

    UIController.getGui(controller).initIntroForm(controller);
    UIController.setSearchMode(controller, false);
    UIController.setIntroduceMode(controller, true);
    UIController.getGui(controller).showIntroFormAt(markLocation);

    UIController.setSearchMode(controller, false);
    UIController.setIntroduceMode(controller, true);
  }

  public final void okPressedOverMark(IMapMark mark) {
    // A mark that is not a Recurso is cast to Usuario, so any other mark type throws
    // ClassCastException.
    if ((mark instanceof Recurso))
      controller.mostrarItem((Recurso)mark);
    else
      controller.mostrarFormUsuario((Usuario)mark);
  }

  public final void showLayersSelector()
  {
    if (layersHidden)
      UIController.cargarItemsMapa(controller);
    else {
      // Passes null as the item list instead of an empty list.
      UIController.getMapModel(controller).setItems(null);
    }

    // Flips on every call, so calls alternate between loading and clearing.
    layersHidden = (!layersHidden);
  }

  public final void userManualLocation(double latitude, double longitude) {
    Localizacion loc = new Localizacion();
    loc.setLatitude(latitude);
    loc.setLongitude(longitude);
    controller.actualizarLocalizacionManual(loc);
  }

  public final void searchHereClicked(double latitude, double longitude) {
    Localizacion localizacion = new Localizacion(latitude, longitude);
    UIController.setIntroduceMode(controller, false);
    // The modes are switched before the location update, so the controller is already in search
    // mode when it handles the update.
    UIController.setSearchMode(controller, true);
    controller.actualizarLocalizacionManual(localizacion);
  }
}
