/*
 * Hosts the CompIntroducirImpl used to enter a new resource, with Back and a finish command whose
 * events go to the controller's hermes listener. The form itself does not scroll; the inner
 * component scrolls only vertically. Data flows through that component: a location and a chosen
 * file path are pushed in, and getParametrosNovoRecurso reads the entered resource out.
 */
package welterix.gui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.layouts.BorderLayout;

import welterix.appc.Hermes;
import welterix.appc.UIController;
import welterix.gui.atomicos.CompIntroducirImpl;
import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Recurso;

public final class FormIntroducir extends Form {

	private Label label;

	private CompIntroducirImpl introComponent;

	private Command finishCommand;

	private String title;

	public FormIntroducir(UIController uiController, String title) {
		super(title);
		this.title = title;
		this.finishCommand = new Command(uiController
				.getString("finalizar_crear"), Hermes.NOVO_RECURSO_FEITO);

		addCommandListener(uiController.hermes());

		addCommand(uiController.hermes().getBackCMD());
		addCommand(finishCommand);

		setTransitionInAnimator(CommonTransitions.createSlide(
				CommonTransitions.SLIDE_HORIZONTAL, true, 750));
		setLayout(new BorderLayout());

		setScrollable(false);

		this.introComponent = new CompIntroducirImpl(uiController);
		this.introComponent.setScrollableY(true);
		this.introComponent.setScrollableX(false);

		// Starts with the controller's last known location, which setLocalizacion can replace
		// later.
		this.introComponent.setLocalizacion(uiController
				.obterUltimaLocalizacion());
		this.label = new Label();

		this.label.setAlignment(Label.CENTER);
		addComponent(BorderLayout.CENTER, this.introComponent);
		setScrollable(false);
	}

	public final void notificarNomeRecursoObrigatorio() {
		this.introComponent.notificarNomeRecursoObrigatorio();
	}

	public final void show() {
		// The title is set again after super.show, and the component is asked to change its icon,
		// on every show and not only the first.
		super.show();
		setTitle(this.title);
		this.introComponent.cambiarIcono();

	}

	public final Recurso getParametrosNovoRecurso() {
		return this.introComponent.getParametrosNovoRecurso();
	}

	public final void setLocalizacion(Localizacion loc) {
		this.introComponent.setLocalizacion(loc);
	}

	public final void setRutaSeleccionada(String path) {
		this.introComponent.setTextoEngadirFicheiro(path);
		// refreshTheme reapplies the theme to the form after the path text has changed.
		refreshTheme();
	}
}
