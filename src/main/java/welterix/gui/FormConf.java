/*
 * Edits the search and map settings held in the controller's ParametroBusqueda: a map-source
 * choice, a search radius in km and a result limit. The constructor fills the fields from those
 * settings. The OK command (id 0) writes them back, hands the object to the controller with
 * cargarProperties and returns to the main form. The log command (id 1) only opens the LWUIT log.
 */
package welterix.gui;

import com.sun.lwuit.ButtonGroup;
import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.util.Log;

import welterix.appc.UIController;
import welterix.model.cproxy.ParametroBusqueda;

public final class FormConf extends Form implements ActionListener {

	private UIController uiController;
	private RadioButton mapsIgnRadio;
	private RadioButton mapsGoogleRadio;
	private TextField radiusField;
	private TextField maxResultsField;
	private ButtonGroup mapsGroup;
	private Command okCommand;
	private Command logCommand;
	private ParametroBusqueda properties;

	public FormConf(UIController uiController) {
		super();
		this.properties = uiController.getProperties();
		this.uiController = uiController;
		setTitle("Configuración");

		mapsIgnRadio = new RadioButton("Mapas IGN");
		mapsGoogleRadio = new RadioButton("Mapas Google");

		mapsGroup = new ButtonGroup();
		mapsGroup.add(mapsIgnRadio);
		mapsGroup.add(mapsGoogleRadio);

		// A stored map value of 0 selects Google and any other value selects IGN; the ButtonGroup
		// keeps just one of the two selected.
		mapsGoogleRadio.setSelected(properties.getMapas() == 0);
		mapsIgnRadio.setSelected(properties.getMapas() != 0);

		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		addComponent(new Label("Quero acceder a mapas de:"));
		addComponent(mapsIgnRadio);
		addComponent(mapsGoogleRadio);

		addComponent(new Label("Radio de busca (km):"));
		radiusField = new TextField(String.valueOf(properties
				.getRadioAccion()));
		radiusField.setInputMode("123");
		radiusField.setConstraint(radiusField.getConstraint()
				| TextArea.NUMERIC);
		radiusField.setInputModeOrder(new String[] { "123" });

		addComponent(radiusField);

		addComponent(new Label("Número máximo de resultados:"));
		maxResultsField = new TextField(String.valueOf(properties
				.getRetornoMaximo()));

		maxResultsField.setConstraint(maxResultsField.getConstraint()
				| TextArea.NUMERIC);
		maxResultsField.setInputModeOrder(new String[] { "123" });
		addComponent(maxResultsField);

		// Ids 0 and 1 are matched in actionPerformed below, because the form registers itself as
		// command listener at the end of the constructor.
		okCommand = new Command("OK", 0);
		logCommand = new Command("Ver LOG", 1);
		addCommand(okCommand);
		addCommand(logCommand);

		addCommandListener(this);
	}

	public final void actionPerformed(ActionEvent ev) {
		switch (ev.getCommand().getId()) {
		case 0:
			// The map choice is saved as 0 for Google and 1 for IGN, so a stored value such as 2
			// is shown as IGN and saved back as 1.
			if (mapsGoogleRadio.isSelected()) {
				properties.setMapas(0);
			} else {
				properties.setMapas(1);
			}
			// An empty or non-numeric field keeps its earlier value, shown again in the field.
			try {
				properties.setRetornoMaximo(Integer.valueOf(
						this.maxResultsField.getText()).intValue());
			} catch (NumberFormatException e) {
				maxResultsField.setText(String.valueOf(properties.getRetornoMaximo()));
			}
			try {
				properties
						.setRadioAccion(Integer.valueOf(this.radiusField.getText())
								.intValue());
			} catch (NumberFormatException e) {
				radiusField.setText(String.valueOf(properties.getRadioAccion()));
			}
			// Both fields are settled before the settings are handed on. A value too large for an
			// int, such as 9999999999, also fails parsing and so keeps the old value.
			this.uiController.cargarProperties(this.properties, false);
			this.uiController.mostrarFormPrincipal();

			break;
		case 1:
			Log.showLog();
			break;
		}
	}
}
